/*
 * Fetches a word book's details from the server and starts downloads of its data, audio and web
 * packages. Replaces the current member's local progress with a cloud snapshot, then serves the
 * learning, review and spelling flow. loadBookInfo and loadCloudUserData hand network work to
 * requestExecutor, and the callbacks report the outcome with CloudSyncFailEvent or
 * CloudUpdateFinishEvent on EventBus. Local reads and writes run on dbExecutor, and results go to
 * observers through LiveData fields. loadReviewWord and buildReviewData also share the static id
 * lists, which loadReviewWord refills and clearIdLists empties between sessions.
 */
package app.wordbook;

import app.model6.BlockItem;
import app.model6.BookItem;
import app.model6.LearnedWord;
import app.model6.WordEntry;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.parse.ResponseParser;
import app.parse.ApiCallback;
import network.UserApi;

import org.json.JSONObject;

import app.bookview.BookItemHelper;

import app.prefs.AppPreferences;

import app.bookmeta.Book;
import app.bookmeta.BookDetail;

import base.BaseBook;

import app.study.BlockDao;
import app.study.ReviewDao;
import app.study.UserDataDao;
import app.study.PreferenceDao;
import app.study.VersionDao;

import app.core.CommonUtil;
import app.core.TrialManager;
import app.core.DateUtils;
import app.log.AppLogger;

import app.welnorex.WordDataControl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.greenrobot.eventbus.EventBus;
import wordevent.CloudUpdateFinishEvent;
import wordevent.CloudSyncFailEvent;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.model6.BlockEntity;
import app.model6.LearnRecord;
import app.model6.ProgressRecord;
import app.model6.WordEntity;

/**
 * Every public load method returns at once and hands its work to an executor or a new thread.
 * Callers therefore observe the LiveData returned by the getters, or the EventBus events, instead
 * of reading return values. loadWordList is the exception: it queries on the calling thread.
 */
public class WordBookViewModel2 extends BaseBook {

    /**
     * TAG labels platform Log output and some AppLogger errors, while DATA_TAG labels most
     * download and sync logging. Both tags must be filtered to follow one flow end to end.
     */
    private static String TAG = "Pader_wmHtmlViewModel";
    private static final String DATA_TAG = "DataUpdatesTools";

    /**
     * These lists are static, so all instances and the dbExecutor thread share them.
     * loadReviewWord reassigns four of them to fresh query results and appends to forgetIdList.
     * Any reference to a list taken before a refill keeps pointing at the old object.
     */
    public static ArrayList<String> reviewIdList = new ArrayList<>();
    public static ArrayList<String> forgetIdList = new ArrayList<>();
    public static ArrayList<String> learnDoneIdList = new ArrayList<>();
    public static ArrayList<String> reviewDoneIdList = new ArrayList<>();
    public static ArrayList<String> spellIdList = new ArrayList<>();
    public static ArrayList<String> spellDoneIdList = new ArrayList<>();
    public static ArrayList<String> spellNeedIdList = new ArrayList<>();
    public static ArrayList<String> pendingIdList = new ArrayList<>();


    /**
     * spellResultLiveData receives loadReviewWord payloads when isLearn is true.
     * reviewResultLiveData receives them otherwise, and it also receives every finish marker.
     * learnResultLiveData is fed only by refreshWordStat.
     */
    private MutableLiveData<com.alibaba.fastjson.JSONObject> spellResultLiveData = new MutableLiveData<>();
    private MutableLiveData<com.alibaba.fastjson.JSONObject> learnResultLiveData = new MutableLiveData<>();
    private MutableLiveData<com.alibaba.fastjson.JSONObject> reviewResultLiveData = new MutableLiveData<>();
    /**
     * These list holders are filled only by loadWordList, one per list name; the first case also
     * posts to allWordListLiveData.
     */
    private MutableLiveData<List<BookItem>> newWordListLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BookItem>> masteredWordListLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BlockItem>> unlearnedWordListLiveData = new MutableLiveData<>();
    private MutableLiveData<List<WordEntry>> learnedWordListLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BlockItem>> allWordListLiveData = new MutableLiveData<>();
    /**
     * learnedCountLiveData and unlearnedCountLiveData are posted together by loadLearnedCount.
     * pendingCountLiveData gets the same unlearned count from loadUnlearnedCount.
     */
    private MutableLiveData<Integer> learnedCountLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> unlearnedCountLiveData = new MutableLiveData<>();
    /**
     * Holds the timestamp that createWordGroup stamped on the new block and on every word row it
     * inserted for that group.
     */
    private MutableLiveData<Long> lastGroupTimeLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> pendingCountLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> hasReviewLiveData = new MutableLiveData<>();
    /**
     * Raw-typed. This class posts to it only once: null, when the data package already exists on
     * disk and no download is forced.
     */
    private MutableLiveData updateLiveData = new MutableLiveData<>();



    /**
     * 根据type 下载资源文件
     */
    private void downloadHtmlResource(String resUrl, int type) {
        // Each of the three wrappers passes the file name stored in AppPreferences for its kind as
        // lastName, with force true. The book id arrives as type and ends up as a directory
        // segment in downloadResource.
        downloadResourceIfNeeded(resUrl, toPath(AppPreferences.getWmH5()), true, type, type_web);
    }

    private void downloadAudioResource(String resUrl, int type) {
        downloadResourceIfNeeded(resUrl, toPath(AppPreferences.getWmAudio()), true, type, type_audio);
    }

    /**
     * Only the data variant can notify updateLiveData, and only when its archive is already
     * present.
     */
    private void downloadDataResource(String resUrl, int type) {
        downloadResourceIfNeeded(resUrl, toPath(AppPreferences.getWmData()), true, type, type_data);
    }


    /**
     * 比较当前资源文件名和配置表文件名是否相同，不同则强制走下载流程
     */

    private void downloadResourceIfNeeded(String fileUrl, String lastName, boolean force, int type, int fileType) {
        // A missing stored name, or one that differs from the server's, forces a fresh download. A
        // matching name lets downloadResource skip the download if the file exists. For example,
        // stored "a1.zip" against server "a2.zip" forces; "a2.zip" against "a2.zip" does not.
        // fileUrl must be non-null because equals is called on it.
        if (isEmptyString(lastName) || !fileUrl.equals(lastName)) {
            downloadResource(fileUrl, force, type, fileType);
        } else {
            downloadResource(fileUrl, false, type, fileType);
        }
    }

    /**
     * These codes select the directory suffix, extension and entry name in the helper methods
     * below. Any other value makes those helpers return null, which string concatenation would
     * embed as the text "null".
     */
    private static final int type_data = 0;
    private static final int type_audio = 1;
    private static final int type_web = 2;

    private void downloadResource(String fileUrl, boolean force, int type, int fileType) {

        // The remote address is built as speedUrl + "/files/" + companyIdentifier + "/wordbook/" +
        // token + "/" + fileUrl. It therefore depends on WordDataControl.token being set before
        // the download starts.
        String url = BaseApplication.instance.appConfig.speedUrl + "/files/" + BaseApplication.instance.appConfig.companyIdentifier + "/wordbook/" + WordDataControl.token + "/" + fileUrl;

        // Files are kept per book and per member under external storage:
        // .../book/<bookId>/<memberId>. Two members or two books never share a folder.
        // getExternalFilesDir may return null when external storage is unavailable, which would
        // throw here.
        String targetDir = BaseApplication.instance.getExternalFilesDir(null).getPath() + "/book/" + type + "/" + BaseApplication.instance.getMember().id;
        String fileExt = getFileExtension(fileType);
        // tempDir is where the existence check looks, and dir is where the download goes. For
        // audio with book 7 and member 3, the check probes ".../book/7/3/audio/a" for "a.mp3", and
        // the download targets ".../book/7/3/audio". For web the pair is ".../web/dist" with
        // "index.html", downloading to ".../web".
        String tempDir = targetDir + getBookDirSuffix(fileType);
        String fileName = getEntryFileNameOrDefault(fileType);
        // The data archive is probed under its server file name, not a fixed one. An archive with
        // a new name therefore counts as absent even on a non-forced call.
        if (fileType == type_data) fileName = fileUrl;
        String dir = targetDir + getEntryFileName(fileType);

        // A forced call skips the existence check entirely and always re-downloads.
        if (!force) {
            boolean exists = CommonUtil.containsFile(tempDir, fileName, fileExt);
            if (exists) {
                AppLogger.debug(DATA_TAG, " 无需更新资源包. Type== " + fileType + "FileType== " + fileExt);
                if (fileType == type_data) updateLiveData.postValue(null);
                return;
            }
        }

        AppLogger.verbose(DATA_TAG, " 下载资源包.Type== " + fileType + "FileType== " + fileExt);
        //开始下载
        CommonUtil.downloadWordBook(BaseApplication.instance, url, dir, fileUrl, fileType, fileUrl);
    }

    /**
     * Gives the directory probed for an existing file. For data it equals getEntryFileName; for
     * web and audio it is one level deeper than the download target.
     */
    private String getBookDirSuffix(int type) {
        if (type == type_data) {
            return "/wordsdata";
        } else if (type == type_web) {
            return "/web/dist";
        } else if (type == type_audio) {
            return "/audio/a";
        }
        return null;
    }

    private String getFileExtension(int fileType) {
        if (fileType == type_data) {
            return ".zip";
        } else if (fileType == type_audio) {
            return ".mp3";
        } else if (fileType == type_web) {
            return ".html";
        }
        return null;
    }

    /**
     * Gives the download target relative to the book folder; downloadResource appends it to
     * targetDir.
     */
    private String getEntryFileName(int fileType) {
        if (fileType == type_data) {
            return "/wordsdata";
        } else if (fileType == type_web) {
            return "/web";
        } else if (fileType == type_audio) {
            return "/audio";
        }
        return null;
    }

    /**
     * Returns its argument unchanged, so the stored preference value is compared as-is.
     */
    private String toPath(String s) {
        return s;
    }

    /**
     * Gives the file name to probe. For data this value is always replaced by fileUrl in
     * downloadResource.
     */
    private String getEntryFileNameOrDefault(int type) {
        if (type == type_data) {
            return "/wordsdata";
        } else if (type == type_web) {
            return "index.html";
        } else if (type == type_audio) {
            return "a.mp3";
        }
        return null;
    }

    /**
     * Treats only null and "" as empty; whitespace-only text counts as present.
     */
    private boolean isEmptyString(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 异步获取查单词书信息（book）
     * @param user_id  用户id
     * @param user_token  用户token
     * @param bookId  bookId
     * @param deviceId 设备id
     */

    private void fetchBookInfo(int user_id, String user_token, int bookId, String deviceId) {
        // Only exceptions thrown while issuing the request reach the outer catch. Those are logged
        // and post no event. Failures reported through onError or in the handlers post
        // CloudSyncFailEvent instead.
        try {
            UserApi.requestBookInfoWithRetry(user_id, user_token, bookId, deviceId, new ApiCallback() {
                @Override
                public void onError(Throwable e) {
                    AppLogger.error(DATA_TAG, " >>>>> getBookInfo Error. ");
                    EventBus.getDefault().post(new CloudSyncFailEvent());
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response, Map<String, String> headers) {
                    try {
                        JSONObject responseJSON = new JSONObject(response);
                        // Parsing happens on the callback thread, and the database work and thread
                        // start-up move to requestExecutor. Malformed JSON fails here and posts
                        // CloudSyncFailEvent before any session is opened.
                        BaseApplication.instance.requestExecutor.execute(() -> handleBookInfo(responseJSON, response));
                    } catch (Exception e) {
                        Log.v(TAG, "onResponse: " + e.toString());
                        AppLogger.error(DATA_TAG, "onResponse: " + e.getMessage());
                        e.printStackTrace();
                        EventBus.getDefault().post(new CloudSyncFailEvent());
                    }
                }

                private void handleBookInfo(JSONObject responseJSON, String responseContent) {
                    // Both sessions are opened before the try, and the finally closes them whether
                    // parsing succeeds, fails or takes an error branch.
                    ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                    AppSession appSession = AppDatabase.getInstance().getSession();
                    try {
                        // isNull is true both for a missing key and for an explicit JSON null.
                        // Either case takes the error branch and posts CloudSyncFailEvent.
                        if (!responseJSON.isNull("book")) {
                            JSONObject bookJSON = responseJSON.getJSONObject("book");
                            if (bookJSON != null) {
                                AppLogger.verbose(DATA_TAG, " >>>>> parames bookInfo....  ");
                                // The parser receives the whole response text rather than
                                // bookJSON. Its book becomes WordDataControl.syncConfig, a static
                                // value other code reads after this point.
                                BookDetail bookDetail = ResponseParser.parseBookDetail(appSession, readerSession, responseContent, true);

                                WordDataControl.syncConfig = bookDetail.book;
                                AppLogger.verbose(DATA_TAG, " >>>>> bookFreeType【Detail】==  " + BookItemHelper.getPurchaseType(bookDetail.book));

                                final Book book = bookDetail.book;

                                //试读获取book_guid
                                String bookId = book.identifier;
                                // An empty identifier leaves TrialManager.bookId at whatever an
                                // earlier call stored.
                                if (!TextUtils.isEmpty(bookId)) {
                                    TrialManager.bookId = bookId;
                                    AppLogger.debug(DATA_TAG, " bookGuid==  " + TrialManager.bookId);
                                }
                                //试读时长
                                String trialTime = bookJSON.getString("book_trial");
                                if (!TextUtils.isEmpty(trialTime) && trialTime != null && !"null".equals(trialTime)) {
                                    AppLogger.debug(DATA_TAG, " 试读时长== " + trialTime);
                                    TrialManager.trialHours = trialTime;
                                }

                                // book_parse_file_name holds JSON encoded as a string, so it is
                                // parsed a second time. It needs the keys "data", "audio" and
                                // "style". Each key is read only after the previous download
                                // thread has started. A missing "audio", for example, leaves the
                                // data download running while audio and style never start, and
                                // CloudSyncFailEvent is still posted.
                                String bookParseName = bookJSON.getString("book_parse_file_name");

                                JSONObject bookParseNameJson = new JSONObject(bookParseName);
                                String bookParseNameHTML = bookParseNameJson.getString("data");

                                // Each package downloads on its own new thread rather than an
                                // executor, so the three run concurrently and finish in no fixed
                                // order. The "style" value feeds the web download.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadDataResource(bookParseNameHTML, book.id);
                                    }
                                }).start();

                                String bookParseNameAudio = bookParseNameJson.getString("audio");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadAudioResource(bookParseNameAudio, book.id);
                                    }
                                }).start();

                                String bookParseNameData = bookParseNameJson.getString("style");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadHtmlResource(bookParseNameData, book.id);
                                    }
                                }).start();


                            } else {
                                AppLogger.error(TAG, " 获取查单词书信息成功，但是book为空");
                                EventBus.getDefault().post(new CloudSyncFailEvent());
                            }
                        } else {
                            AppLogger.error(DATA_TAG, " get book info Error. book is null.");
                            EventBus.getDefault().post(new CloudSyncFailEvent());
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                        EventBus.getDefault().post(new CloudSyncFailEvent());
                    } finally {
                        ReaderDatabase.getInstance().closeSession();
                        AppDatabase.getInstance().closeSession();
                    }
                }
            });
        } catch (Exception e1) {
            // A synchronous failure from the request call posts no EventBus event, so listeners
            // waiting for a sync outcome receive nothing.
            Log.v(TAG, "获取Book信息成功失败: " + e1.toString());
        }
    }

    /**
     * 异步获取用户的云端数据（user_data）
     * @param userId 用户id
     * @param userToken 用户token
     */
    private void fetchCloudUserData(String userId, String userToken) {
        try {
            //读取本地记录的云端API时间
            WordsDatabase wDB = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
            VersionDao dao = wDB.versionDao();
            String apiTimeNum = String.valueOf(dao.getApitime(BaseApplication.instance.getMember().id));

            //拉取云端数据
            UserApi.requestUserWord(false, userId, userToken, apiTimeNum, null, new ApiCallback() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    AppLogger.info(DATA_TAG, " <API>get Words Book User Data error. ");
                    EventBus.getDefault().post(new CloudSyncFailEvent());
                }

                @Override
                public void onResponse(String response, Map<String, String> headers) {
                    try {
                        JSONObject responseJSON = new JSONObject(response);
                        // "time" is read before "word", so a reply without it fails with
                        // CloudSyncFailEvent even when word data is present.
                        String timeStr = responseJSON.getString("time");
                        // optJSONObject returns null for a value that is not an object. A missing
                        // or non-object "word" therefore ends the sync with CloudUpdateFinishEvent
                        // without touching the database. A finish event alone does not mean local
                        // data was replaced.
                        if (responseJSON.has("word")) {
                            JSONObject wordJSON = responseJSON.optJSONObject("word");

                            if (wordJSON != null) {
                                //如果拉取的数据不为空，开始处理数据

                                syncUserData(wordJSON, timeStr);

                            } else {
                                AppLogger.info(DATA_TAG, " cloud data is empty. stop Update user data.. ");
                                EventBus.getDefault().post(new CloudUpdateFinishEvent());
                            }


                        } else {
                            AppLogger.info(DATA_TAG, " cloud data is empty. stop Update user data.. ");
                            EventBus.getDefault().post(new CloudUpdateFinishEvent());
                        }
                    } catch (Exception e) {
                        Log.v(TAG, "onResponse: " + e.toString());
                        Log.v(DATA_TAG, "onResponse: " + e.getMessage());
                        e.printStackTrace();
                        EventBus.getDefault().post(new CloudSyncFailEvent());
                    }
                }
            });
        } catch (Exception e1) {
            // Reached when opening the database or reading the API time throws. It only logs, and
            // no EventBus event is posted.
            AppLogger.error(TAG, "获取用户云端数据失败: " + e1.toString());
            AppLogger.error(DATA_TAG, "获取用户云端数据失败: " + e1.toString());
        }
    }

    /**
     * Comparator key for the statistics sort in buildReviewData. Every entry built there has
     * "times" set from an int, so getBigDecimal always has a value to convert.
     */
    private static BigDecimal getTimesValue(Object o) {
        return ((com.alibaba.fastjson.JSONObject) o).getBigDecimal("times");
    }

    /**
     * Runs on a new thread in a fixed order. First it updates the API time. Then it deletes the
     * member's block and user word rows and rebuilds user words from "fam", "learn", "new" and
     * "review". Then it deletes review rows and rebuilds them from "review_stage". The deletes and
     * inserts are separate DAO calls.
     */
    private void syncUserData(JSONObject wordJSON, String timeStr) {
        AppLogger.info(DATA_TAG, " >>>>>  begin Update user data......  ");

        new Thread(new Runnable() {
            @Override
            public void run() {
                //将拉取到服务器的数据解析

                WordsDatabase wDB = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                UserDataDao uDao = wDB.userDataDao();
                ReviewDao rDao = wDB.reviewDao();
                wDB.preferenceDao();
                VersionDao dao = wDB.versionDao();
                BlockDao statusD = wDB.blockDao();
                try {
                    //给更新时间赋值
                    try {
                        AppLogger.info(DATA_TAG, " >>>>>   Update get api time......  " + timeStr);
                        // Updates the stored API time when one exists, and otherwise inserts the
                        // first ProgressRecord for the member. A timeStr above 2147483647 or not
                        // numeric fails Integer.parseInt. The local catch only logs that failure,
                        // and the sync continues with the old time.
                        if (dao.getApitime(BaseApplication.instance.getMember().id) > 0) {
                            dao.updateApitime(Integer.parseInt(timeStr), BaseApplication.instance.getMember().id);
                        } else {
                            dao.insertVer(new ProgressRecord(System.currentTimeMillis(), System.currentTimeMillis(), 1, 1, BaseApplication.instance.getMember().id, Integer.parseInt(timeStr)));
                        }

                    } catch (Exception ex) {
                        AppLogger.error(DATA_TAG, "更新数据更新时间失败" + ": " + ex.toString());
                    }

                    //开始更新用户数据
                    statusD.deleteByUser(BaseApplication.instance.getMember().id);
                    uDao.deleteByUser(BaseApplication.instance.getMember().id);

                    //fam熟词
                    HashMap<String, WordEntity> tempWordMap = new HashMap<>();
                    String familiar = wordJSON.optString("fam");
                    com.alibaba.fastjson.JSONObject tempfamiliar = JSON.parseObject(familiar);
                    for (String key : tempfamiliar.keySet()) {
                        boolean learn_flag = false;
                        boolean review_flag = false;
                        com.alibaba.fastjson.JSONObject temp = tempfamiliar.getJSONObject(key);
                        // The "l" value is multiplied by 1000 before storing. For example,
                        // 1700000000 becomes 1700000000000.
                        long lastTime = temp.getLongValue("l");
                        int repeat = 0;
                        WordEntity wordEntity = tempWordMap.get(key);
                        if (wordEntity == null) {
                            wordEntity = new WordEntity(BaseApplication.instance.getMember().id, -1, key, 1, learn_flag, lastTime * 1000, true, review_flag, repeat);
                        } else {
                            wordEntity.familiar_flag = false;
                            wordEntity.last_learn_day = lastTime * 1000;
                        }
                        tempWordMap.put(key, wordEntity);
                    }
                    //learn单词本
                    String learn = wordJSON.optString("learn");
                    com.alibaba.fastjson.JSONObject templearn = JSON.parseObject(learn);
                    for (String key : templearn.keySet()) {
                        boolean review_flag = false;
                        com.alibaba.fastjson.JSONObject temp = templearn.getJSONObject(key);
                        long lastTime = temp.getLongValue("l");
                        int repeat = 0;
                        WordEntity wordEntity = tempWordMap.get(key);
                        if (wordEntity == null) {
                            wordEntity = new WordEntity(BaseApplication.instance.getMember().id, -1, key, 1, true, lastTime * 1000, false, review_flag, repeat);
                            tempWordMap.put(key, wordEntity);
                        } else {
                            // A word already seen in "fam" keeps its entity, but learn_flag is set
                            // and last_learn_day is overwritten with this section's scaled "l".
                            wordEntity.learn_flag = true;
                            wordEntity.last_learn_day = lastTime * 1000;
                            tempWordMap.put(key, wordEntity);
                        }
                    }

                    //new 新词本
                    String newWord = wordJSON.optString("new");
                    com.alibaba.fastjson.JSONObject tempNewWord = JSON.parseObject(newWord);
                    for (String key : tempNewWord.keySet()) {
                        boolean learn_flag = false;
                        boolean review_flag = false;
                        // Entries in "new" and "review" carry no time, so a word first seen in
                        // these sections gets the current clock value unscaled.
                        long lastTime = System.currentTimeMillis();
                        WordEntity wordEntity = tempWordMap.get(key);
                        if (wordEntity == null) {
                            wordEntity = new WordEntity(BaseApplication.instance.getMember().id, -1, key, 1, learn_flag, lastTime, false, review_flag, 1);
                            tempWordMap.put(key, wordEntity);
                        } else {
                            // An existing entity only has new_count set to 1; its flags and time
                            // from earlier sections stay.
                            wordEntity.new_count = 1;
                            tempWordMap.put(key, wordEntity);
                        }
                    }

                    //review复习本
                    String reviewWord = wordJSON.optString("review");
                    com.alibaba.fastjson.JSONObject tempReviewWord = JSON.parseObject(reviewWord);
                    for (String key : tempReviewWord.keySet()) {
                        boolean new_flag = false;
                        boolean review_flag = true;
                        long lastTime = System.currentTimeMillis();
                        WordEntity wordEntity = tempWordMap.get(key);
                        if (wordEntity == null) {
                            wordEntity = new WordEntity(BaseApplication.instance.getMember().id, -1, key, 1, new_flag, lastTime, false, review_flag, 1);
                        } else {
                            wordEntity.review_flag = true;
                        }
                        tempWordMap.put(key, wordEntity);
                    }
                    // insertAll runs only when at least one section named a word. With all four
                    // sections empty, the member ends the sync with no user word rows.
                    if (tempWordMap != null && !tempWordMap.isEmpty() && tempWordMap.size() > 0) {
                        List<WordEntity> entitiesList = new ArrayList<>(tempWordMap.values());
                        if (entitiesList != null && !entitiesList.isEmpty()) {
                            uDao.insertAll(entitiesList);
                        }
                    }
                    //清空复习表
                    rDao.deleteByUser(BaseApplication.instance.getMember().id);

                    //更新复习列表
                    HashMap<String, LearnRecord> tempMap = new HashMap<>();
                    String list = wordJSON.optString("review_stage");
                    com.alibaba.fastjson.JSONObject learnJSON = JSON.parseObject(list);
                    for (String key : learnJSON.keySet()) {

                        String wordId = key;
                        com.alibaba.fastjson.JSONObject temp = learnJSON.getJSONObject(key);
                        // "e" is parsed from a string. A non-numeric value throws, aborts the
                        // whole sync and posts CloudSyncFailEvent. By then the earlier deletes and
                        // inserts have already run.
                        int ebLv = Integer.parseInt(temp.getString("e"));
                        long nextTime = temp.getLongValue("n");
                        long lastTime = temp.getLongValue("l");
                        LearnRecord learnRecord = tempMap.get(key);
                        // Every review record restored from the cloud gets type 4, and its "n" and
                        // "l" values are scaled by 1000 like the user word times.
                        int type = 4;
                        if (learnRecord == null) {
                            learnRecord = new LearnRecord(BaseApplication.instance.getMember().id, wordId, type, ebLv, nextTime * 1000, lastTime * 1000);
                        } else {
                            learnRecord.eb_level = ebLv;
                            learnRecord.next_level_day = nextTime * 1000;
                            learnRecord.last_review_day = lastTime * 1000;
                        }
                        tempMap.put(key, learnRecord);
                    }
                    if (tempMap != null && !tempMap.isEmpty() && tempMap.size() > 0) {
                        List<LearnRecord> learnlist = new ArrayList<>(tempMap.values());
                        if (learnlist != null && !learnlist.isEmpty()) {
                            rDao.insertReviews(learnlist);
                        }
                    }
                    // CloudUpdateFinishEvent is posted only after both user words and review records are
                    // written.
                    EventBus.getDefault().post(new CloudUpdateFinishEvent());

                } catch (Exception e) {
                    // 处理解析 JSON 时可能发生的异常
                    AppLogger.error(TAG, "云端数据同步失败. Error--- " + e.getMessage());
                    EventBus.getDefault().post(new CloudSyncFailEvent());
                }
            }
        }).start();
    }

    /**
     * The getters return the same LiveData instance on every call, so observers attached once keep
     * receiving later posts.
     */
    public MutableLiveData<List<BlockItem>> getAllWordListLiveData() {
        return allWordListLiveData;
    }

    /**
     * Without a network connection, nothing runs and no EventBus event is posted, so a listener
     * waiting for a sync outcome gets none. The lambda reorders the arguments into fetchBookInfo's
     * parameter order.
     */
    public void loadBookInfo(int bookId, String deviceId, int user_id, String user_token) {
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.requestExecutor.execute(() -> fetchBookInfo(user_id, user_token, bookId, deviceId));
        }
    }

    public MutableLiveData getUpdateLiveData() {
        return updateLiveData;
    }

    /**
     * Same connection gate as loadBookInfo: offline calls are dropped silently, with no failure
     * event.
     */
    public void loadCloudUserData(String userId, String userToken) {
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.requestExecutor.execute(() -> fetchCloudUserData(userId, userToken));
        }
    }


    public MutableLiveData<com.alibaba.fastjson.JSONObject> getSpellResultLiveData() {
        return spellResultLiveData;
    }

    public MutableLiveData<Integer> getPendingCountLiveData() {
        return pendingCountLiveData;
    }

    public MutableLiveData<Boolean> getHasReviewLiveData() {
        return hasReviewLiveData;
    }

    public MutableLiveData<List<WordEntry>> getLearnedWordListLiveData() {
        return learnedWordListLiveData;
    }


    public MutableLiveData<Integer> getLearnedCountLiveData() {
        return learnedCountLiveData;
    }

    /**
     * Posts two independent values in order: learned words counted from user data, then unlearned
     * words counted from the preference table. An observer of both may briefly see the new learned
     * count next to the old unlearned one.
     */
    public void loadLearnedCount() {
        BaseApplication.instance.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wDB = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                UserDataDao uDao = wDB.userDataDao();
                int learnCout = uDao.countLearnedWords(BaseApplication.instance.getMember().id);
                Log.e(TAG, " 用户 " + BaseApplication.instance.getMember().id + " 已学单词数量为：" + learnCout);
                learnedCountLiveData.postValue(learnCout);

                PreferenceDao pDao = wDB.preferenceDao();
                int unCount = pDao.countUnlearnedWords(BaseApplication.instance.getMember().id);
                Log.e(TAG, " 用户 " + BaseApplication.instance.getMember().id + " 未学单词数量为：" + unCount);
                unlearnedCountLiveData.postValue(unCount);
            }
        });
    }

    public MutableLiveData<Long> getLastGroupTimeLiveData() {
        return lastGroupTimeLiveData;
    }

    public MutableLiveData<List<BlockItem>> getUnlearnedWordListLiveData() {
        return unlearnedWordListLiveData;
    }


    public MutableLiveData<Integer> getUnlearnedCountLiveData() {
        return unlearnedCountLiveData;
    }


    public MutableLiveData<com.alibaba.fastjson.JSONObject> getReviewResultLiveData() {
        return reviewResultLiveData;
    }

    public MutableLiveData<com.alibaba.fastjson.JSONObject> getLearnResultLiveData() {
        return learnResultLiveData;
    }




    public MutableLiveData<List<BookItem>> getMasteredWordListLiveData() {
        return masteredWordListLiveData;
    }

    public MutableLiveData<List<BookItem>> getNewWordListLiveData() {
        return newWordListLiveData;
    }


    /**
     * Clears the list objects the fields currently point to. After a refill in loadReviewWord,
     * those are the freshly queried lists.
     */
    public void clearIdLists() {
        reviewIdList.clear();
        forgetIdList.clear();
        learnDoneIdList.clear();
        reviewDoneIdList.clear();
        spellIdList.clear();
        spellDoneIdList.clear();
        spellNeedIdList.clear();
        pendingIdList.clear();
    }


    /**
     * Chooses the next word and posts either a word payload or a finish marker. In review mode the
     * priority is reviewIdList, then forgetIdList, then learnDoneIdList, where it either finishes
     * or moves to spelling. When all three are empty it refills from the review table. Outside
     * review mode it asks for the group's next word. The chosen id is never removed from
     * reviewIdList or forgetIdList here.
     */
    public void loadReviewWord(long groupId, boolean isLearn, ArrayList<LearnedWord> learnedWordsStatList, boolean isReview, boolean isSpellClick) {
        BaseApplication.instance.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wDB = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                UserDataDao uDao = wDB.userDataDao();
                PreferenceDao preferenceDao = wDB.preferenceDao();
                ReviewDao rDao = wDB.reviewDao();
                String wId = null;
                boolean isForget = false;
                boolean reviewFinish = false;
                if (isReview) {
                    long todayTime = DateUtils.getTodayEndTime();
                    DateUtils.getTimeAfterDays(System.currentTimeMillis(), "5");
                    AppLogger.info(DATA_TAG, "ReviewIdList: " + reviewIdList.isEmpty());
                    AppLogger.info(DATA_TAG, "ForgetIdLis: " + forgetIdList.isEmpty());
                    AppLogger.info(DATA_TAG, "LearnDoneIdList: " + learnDoneIdList.isEmpty());
                    AppLogger.info(DATA_TAG, "SpillBeNeedList: " + spellNeedIdList.isEmpty());

                    AppLogger.info(DATA_TAG, "ReviewIdList Size== " + reviewIdList.size());
                    AppLogger.info(DATA_TAG, "ForgetIdLis  Size==" + forgetIdList.size());
                    AppLogger.info(DATA_TAG, "LearnDoneIdList  Size==" + learnDoneIdList.size());
                    AppLogger.info(DATA_TAG, "SpillBeNeedList  Size==" + spellNeedIdList.size());

                    //需要复习
                    if (!reviewIdList.isEmpty()) {
                        //随机取一个复习单词
                        int index_1 = new Random().nextInt(reviewIdList.size());
                        wId = reviewIdList.get(index_1);
                        // isProcessed keeps saveWordDetail from rewriting a word's detail more
                        // than once. A word picked again is served from the already-filled detail.
                        boolean isReviewFinish = preferenceDao.isProcessed(wId);
                        if (!isReviewFinish) saveWordDetail(wId, wDB);
                    }
                    //如果复习结束了，且遗忘表单不为空
                    else if (!forgetIdList.isEmpty()) {
                        //随机取一个遗忘单词
                        int index_2 = new Random().nextInt(forgetIdList.size());
                        wId = forgetIdList.get(index_2);
                        isForget = true;
                        boolean isForgetFinish = preferenceDao.isProcessed(wId);
                        if (!isForgetFinish) {
                            saveWordDetail(wId, wDB);
                        }
                    }
                    //如果复习结束了，且遗忘表单为空，读取学习表单数据
                    else if (!learnDoneIdList.isEmpty()) {
                        // Once learnDoneIdList has entries, a spelling request serves
                        // spellNeedIdList until it is empty and then finishes with marker type 4.
                        // A non-spelling call finishes at once with type 2.
                        if (isSpellClick) {
                            if (!spellNeedIdList.isEmpty() && spellNeedIdList.size() >= 1) {
                                //随机取一个需要拼写的单词
                                AppLogger.info(DATA_TAG, " 本组词汇复习完成，开始准备拼写测试 " + spellNeedIdList.size());

                                int index_3 = new Random().nextInt(spellNeedIdList.size());
                                wId = spellNeedIdList.get(index_3);
                                boolean isSpellFinish = preferenceDao.isProcessed(wId);
                                if (!isSpellFinish) {
                                    saveWordDetail(wId, wDB);
                                }
                            } else {
                                reviewFinish = true;
                                AppLogger.info(DATA_TAG, " >>> 本组词汇 拼写 完成 <<< " + spellNeedIdList.size());
                            }
                        } else {
                            reviewFinish = true;
                            //结束复习
                            AppLogger.info(DATA_TAG, " 本组词汇复习完成 " + learnDoneIdList.size());
                        }
                    } else {
                        //复习表单和学习表单都没有数据，重新从复习表读取单词
                        spellNeedIdList = (ArrayList<String>) rDao.getDueWordIds(BaseApplication.instance.getMember().id, todayTime, 10);
                        spellIdList = (ArrayList<String>) rDao.getDueWordIds(BaseApplication.instance.getMember().id, todayTime, 10);
                        reviewDoneIdList = (ArrayList<String>) rDao.getDueWordIds(BaseApplication.instance.getMember().id, todayTime, 10);
                        reviewIdList = (ArrayList<String>) rDao.getDueWordIds(BaseApplication.instance.getMember().id, todayTime, 10);
                        //检索进入复习的单词中，等级小于4的，直接放入遗忘表单
                        for (int i_1 = 0; i_1 < reviewIdList.size(); i_1++) {
                            int num = rDao.getEbLevel(BaseApplication.instance.getMember().id, reviewIdList.get(i_1));
                            if (num < 4) {
                                forgetIdList.add(reviewIdList.get(i_1));
                                reviewIdList.remove(i_1);
                                i_1--;
                            }
                        }

                        //随机取一个复习单词
                        if (reviewIdList.size() > 0) {
                            int index_1 = new Random().nextInt(reviewIdList.size());
                            wId = reviewIdList.get(index_1);
                        } else if (reviewIdList.size() == 0 && forgetIdList.size() > 0) {
                            //进入遗忘列表流程
                            int index_2 = new Random().nextInt(forgetIdList.size());
                            wId = forgetIdList.get(index_2);
                            isForget = true;
                        }
                        boolean isReviewFinish = preferenceDao.isProcessed(wId);
                        if (!TextUtils.isEmpty(wId) && !isReviewFinish) saveWordDetail(wId, wDB);
                    }
                } else {
                    // Learning mode takes the group's next word from user data. An empty result
                    // skips the detail update and leads to a payload with an empty word.
                    wId = uDao.getNextWordId(BaseApplication.instance.getMember().id, groupId);
                    boolean isLearnFinish = preferenceDao.isProcessed(wId);
                    if (!TextUtils.isEmpty(wId) && !isLearnFinish) {
                        saveWordDetail(wId, wDB);
                    }
                }
                AppLogger.info(DATA_TAG, "isReviewFinish: " + reviewFinish);
                AppLogger.info(DATA_TAG, "isSpellClick: " + isSpellClick);
                AppLogger.info(DATA_TAG, "isReview: " + isReview);
                // A finish marker contains only "type": 4 after spelling, 2 after review. It
                // always goes to reviewResultLiveData, whatever isLearn is.
                if (reviewFinish) {
                    com.alibaba.fastjson.JSONObject jUpdate = new com.alibaba.fastjson.JSONObject();
                    jUpdate.put("type", isSpellClick ? 4 : 2);
                    AppLogger.info(DATA_TAG, "" + jUpdate.toString());
                    reviewResultLiveData.postValue(jUpdate);
                } else {
                    String wordDetail = null;
                    if (!TextUtils.isEmpty(wId)) {
                        wordDetail = preferenceDao.getWordDetail(wId);
                        long time = System.currentTimeMillis();
                        // Only learning mode records the learn time for the word. It also calls
                        // insertVer with a ProgressRecord carrying the currently stored API time,
                        // once per served word.
                        if (!isReview) {
                            uDao.updateLearnTime(BaseApplication.instance.getMember().id, groupId, wId, time);
                            VersionDao dao = wDB.versionDao();
                            ProgressRecord p = new ProgressRecord(System.currentTimeMillis(), System.currentTimeMillis(), 1, 1, BaseApplication.instance.getMember().id, dao.getApitime(BaseApplication.instance.getMember().id));
                            dao.insertVer(p);
                        }
                    }
                    com.alibaba.fastjson.JSONObject jResult = new com.alibaba.fastjson.JSONObject();
                    // Builds the multiple-choice options. pickRandom is asked for 3 entries from
                    // "sim", the correct answer is added, and the order is shuffled. With 3
                    // picked, the word ends up with four options. The correct answer's text comes
                    // from formatSimilarWords, in the same "prop+ch;prop+ch" form that
                    // fillWordValues gave the other options.
                    if (!TextUtils.isEmpty(wordDetail)) {
                        jResult = JSON.parseObject(wordDetail);
                        JSONArray sims = CommonUtil.pickRandom(jResult.getJSONArray("sim"), 3);
                        String id = jResult.getString("id");
                        String name = jResult.getString("name");
                        JSONArray expressions = jResult.getJSONArray("exp");
                        String displayWord = formatSimilarWords(expressions);
                        com.alibaba.fastjson.JSONObject rightAnswer = new com.alibaba.fastjson.JSONObject();
                        rightAnswer.put("id", id);
                        rightAnswer.put("name", name);
                        rightAnswer.put("value", displayWord);

                        //组装成四个选项
                        sims.add(rightAnswer);

                        //打乱选项顺序
                        Collections.shuffle(sims);
                        jResult.remove("sim");
                        jResult.put("sim", sims);
                    }
                    // isReview is passed in buildReviewData's isLearn position, so that method's
                    // review and spelling branches run in review mode.
                    com.alibaba.fastjson.JSONObject jUpdate = buildReviewData(wDB, jResult, groupId, learnedWordsStatList, isReview, isForget, isSpellClick);
                    //获取当前单词用户匹配次数
                    int repeat = uDao.getRepeatCount(BaseApplication.instance.getMember().id, wId);
                    //获取当前单词用户是否新增生词
                    int isNew = uDao.getNewCount(BaseApplication.instance.getMember().id, wId);
                    if (isNew > 0) isNew = 1;
                    try {
                        com.alibaba.fastjson.JSONObject jData = jUpdate.getJSONObject("data");
                        jData.put("fam", repeat);
                        jData.put("new", isNew);
                    } catch (Exception e) {
                        AppLogger.info(DATA_TAG, "" + e.getMessage());
                    }

                    // Payloads go to spellResultLiveData when isLearn is true and to
                    // reviewResultLiveData otherwise.
                    if (isLearn) spellResultLiveData.postValue(jUpdate);
                    else reviewResultLiveData.postValue(jUpdate);
                }
            }
        });
    }


    /**
     * Posts the same unlearned count as loadLearnedCount, but into pendingCountLiveData, so the
     * two can be observed separately.
     */
    public void loadUnlearnedCount(Integer[] id) {
        //加载未背词数量
        BaseApplication.instance.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wDB = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                wDB.userDataDao();
                PreferenceDao pDao = wDB.preferenceDao();
                int unCount = pDao.countUnlearnedWords(BaseApplication.instance.getMember().id);
                Log.e(TAG, " 用户 " + BaseApplication.instance.getMember().id + " 未学单词数量为：" + unCount);
                pendingCountLiveData.postValue(unCount);
            }
        });
    }

    /**
     * Counts reviews due by the end of today, using the same limit argument 10 as the due-id
     * query. It posts true when at least one is due.
     */
    public void checkHasReview() {
        //检查待复习数量
        BaseApplication.instance.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wDB = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                ReviewDao rDao = wDB.reviewDao();
                long todayTime = DateUtils.getTodayEndTime();
                DateUtils.getTimeAfterDays(System.currentTimeMillis(), "5");
                int reviewCount = rDao.countDueReview(BaseApplication.instance.getMember().id, todayTime, 10);
                hasReviewLiveData.postValue(reviewCount > 0);
            }
        });
    }


    /**
     * Updates the caller's jUpdate in place and posts that same object. jUpdate must contain a
     * "data" object; otherwise the put throws on the executor thread and nothing is posted.
     */
    public void refreshWordStat(String wordId, com.alibaba.fastjson.JSONObject jUpdate) {
        //刷新单词的匹配次数与生词标记
        BaseApplication.instance.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wDB = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                UserDataDao uDao = wDB.userDataDao();
                int repeat = uDao.getRepeatCount(BaseApplication.instance.getMember().id, wordId);
                int isNew = uDao.getNewCount(BaseApplication.instance.getMember().id, wordId);
                if (isNew > 0) isNew = 1;

                com.alibaba.fastjson.JSONObject jData = jUpdate.getJSONObject("data");
                jData.put("fam", repeat);
                jData.put("new", isNew);

                learnResultLiveData.postValue(jUpdate);
            }
        });
    }

    /**
     * Joins each entry's prop and ch into "prop+ch" pieces separated by ";". For example, [{prop
     * "n.", ch "书"}, {prop "v.", ch "预订"}] gives "n.书;v.预订". An empty list gives "". A null list
     * or a non-object entry is caught, and the method returns null.
     */
    private String formatSimilarWords(JSONArray list) {
        try {
            String string = "";
            for (int i = 0; i < list.size(); i++) {
                com.alibaba.fastjson.JSONObject mean = (com.alibaba.fastjson.JSONObject) list.get(i);
                String ch = mean.getString("ch");
                String prop = mean.getString("prop");
                ch = prop + ch;
                if (string.isEmpty()) {
                    string = ch;
                } else {
                    string += (";" + ch);
                }
            }
            return string;
        } catch (Exception e) {
            Log.e(TAG, "ERROR !!!" + e);
        }
        return null;
    }

    /**
     * Top-level "type" starts as WordDataControl.retryCount, and "data" holds the word, its type
     * and page progress. The word type is the review level, 5 while spelling, or the group word
     * type when isLearn is false. A failed type lookup leaves 1, and a failed total lookup leaves
     * 0. The num lookup sits outside any try, so its failures reach the caller's runnable.
     */
    @SuppressLint("NewApi")
    private com.alibaba.fastjson.JSONObject buildReviewData(WordsDatabase wordsDatabase, com.alibaba.fastjson.JSONObject jWord, long groupId, ArrayList<LearnedWord> learnedWordsStatList, boolean isLearn, boolean isForget, boolean isSpillClick) {
        com.alibaba.fastjson.JSONObject jResult = new com.alibaba.fastjson.JSONObject();
        jResult.put("type", WordDataControl.retryCount);
        com.alibaba.fastjson.JSONObject jData = new com.alibaba.fastjson.JSONObject();
        String wordId = jWord.getString("id");
        UserDataDao uDao = wordsDatabase.userDataDao();
        ReviewDao rDao = wordsDatabase.reviewDao();
        PreferenceDao lDao = wordsDatabase.preferenceDao();
        int type = 1;
        try {
            if (isLearn) {
                if (isForget) {
                    //遗忘单词
                    type = rDao.getEbLevel(BaseApplication.instance.getMember().id, wordId);
                } else if (isSpillClick) {
                    //拼写阶段
                    type = 5;
                } else {
                    //正常复习单词
                    type = rDao.getEbLevel(BaseApplication.instance.getMember().id, wordId);
                }
            }
            else {
                type = uDao.getWordType(BaseApplication.instance.getMember().id, groupId, wordId);
            }
        } catch (Exception ignore) {
        }
        jData.put("type", type);

        com.alibaba.fastjson.JSONObject page = new com.alibaba.fastjson.JSONObject();

        int total = 0;
        try {
            if (isLearn) {
                if (isSpillClick) {
                    total = spellIdList.size();
                    Log.v(TAG, " (拼写总数) total== " + total);
                } else {
                    total = reviewDoneIdList.size();
                    Log.v(TAG, " (复习总数) total== " + total);
                }
            } else {
                total = uDao.countGroupWords(BaseApplication.instance.getMember().id, groupId);
            }

        } catch (Exception ignore) {
        }

        // Progress in review mode compares done lists against the refill snapshots:
        // spellDoneIdList against spellIdList, and learnDoneIdList against reviewDoneIdList.
        int num = isLearn ? ((isSpillClick ? spellDoneIdList.size() : learnDoneIdList.size())) : uDao.countGroupLearnedWords(BaseApplication.instance.getMember().id, groupId);

        page.put("total", total);
        page.put("num", num);


        com.alibaba.fastjson.JSONObject jSim = new com.alibaba.fastjson.JSONObject();
        jData.put("word", jWord);
        jData.put("page", page);
        jResult.put("data", jData);
        // Equal counts mean the round is complete. The member's blocks are deleted, a
        // ProgressRecord is inserted, and the payload is rebuilt as "type" syncVersion plus
        // statArry. With no due words, total and num are both 0, so this branch also runs.
        if (num == total) {
            wordsDatabase.blockDao().deleteByUser(BaseApplication.instance.getMember().id);

            VersionDao dao = wordsDatabase.versionDao();
            ProgressRecord p = new ProgressRecord(System.currentTimeMillis(), System.currentTimeMillis(), 1, 1, BaseApplication.instance.getMember().id, dao.getApitime(BaseApplication.instance.getMember().id));
            dao.insertVer(p);

            jResult.clear();
            jResult.put("type", WordDataControl.syncVersion);

            com.alibaba.fastjson.JSONObject statJSON = new com.alibaba.fastjson.JSONObject();
            statJSON.put("num", total);
            JSONArray staArray = new JSONArray();
            // The statistics list the caller's words with their counts. When that list has fewer
            // entries than total, it adds the group's other words with times 0. For example, total
            // 10 with 7 counted words adds the names of up to 3 remaining words. Entries are then
            // sorted by times, highest first. An empty caller list gives an empty array.
            if (!learnedWordsStatList.isEmpty()) {

                //将该分组内单词的练习次数传出去
                int length = learnedWordsStatList.size();
                for (int i = 0; i < length; i++) {
                    com.alibaba.fastjson.JSONObject jStat = new com.alibaba.fastjson.JSONObject();
                    jStat.put("name", learnedWordsStatList.get(i).getName());
                    jStat.put("times", learnedWordsStatList.get(i).getCount());
                    staArray.add(jStat);
                }
                //查找用户在此单词本下该组内未学词汇的单词
                ArrayList<String> learnedWordList = new ArrayList<>();
                if (length < total) {
                    for (int i = 0; i < length; i++) {
                        learnedWordList.add(learnedWordsStatList.get(i).getWordId());
                    }
                    learnedWordList = (ArrayList<String>) uDao.getUnlearnedWordIds(BaseApplication.instance.getMember().id, learnedWordList, groupId);
                    length = learnedWordList.size();
                    for (int i = 0; i < length; i++) {
                        com.alibaba.fastjson.JSONObject jStat = new com.alibaba.fastjson.JSONObject();
                        jStat.put("name", lDao.getWordName(learnedWordList.get(i)));
                        jStat.put("times", 0);
                        staArray.add(jStat);
                    }
                }
                //根据单词本次数进行降序排序
                staArray.sort(Comparator.comparing(o -> getTimesValue(o)
                ).reversed());
            }
            statJSON.put("arry", staArray);
            jResult.put("statArry", statJSON);
        }

        return jResult;
    }

    /**
     * Fills the value text of each option in the word's "sim" list, writes the detail back, and
     * marks the word processed. The detail must exist and parse to an object; any failure
     * propagates to loadReviewWord's runnable.
     */
    private void saveWordDetail(String wId, WordsDatabase wordsDatabase) {
        PreferenceDao preferenceDao = wordsDatabase.preferenceDao();
        String nextWordDetail = preferenceDao.getWordDetail(wId);
        com.alibaba.fastjson.JSONObject jResult = JSON.parseObject(nextWordDetail);
        JSONArray sim = jResult.getJSONArray("sim");
        fillWordValues(wordsDatabase, sim);
        nextWordDetail = jResult.toString();
        preferenceDao.updateDetail(nextWordDetail, wId);
        preferenceDao.setProcessed(true, wId);
    }


    /**
     * Builds the same "prop+ch;..." text as formatSimilarWords from the stored detail of word id
     * v. An empty id, a missing detail or malformed JSON is caught, and the method returns null.
     */
    private String buildExplainText(WordsDatabase wordsDatabase, String v) {
        PreferenceDao preferenceDao = wordsDatabase.preferenceDao();
        String nextWordDetail = null;
        if (!TextUtils.isEmpty(v)) nextWordDetail = preferenceDao.getWordDetail(v);
        try {
            com.alibaba.fastjson.JSONObject jResult = JSON.parseObject(nextWordDetail);
            JSONArray jMeanList = jResult.getJSONArray("exp");
            String string = "";
            for (int i = 0; i < jMeanList.size(); i++) {
                com.alibaba.fastjson.JSONObject mean = (com.alibaba.fastjson.JSONObject) jMeanList.get(i);
                String ch = mean.getString("ch");
                String prop = mean.getString("prop");
                ch = prop + ch;
                if (string.isEmpty()) {
                    string = ch;
                } else {
                    string += (";" + ch);
                }
            }
            return string;
        } catch (Exception e) {
            Log.e(TAG, "ERROR !!!" + e);
        }
        return null;
    }

    /**
     * An option keeps any existing value when its own detail yields no text. Otherwise the value
     * is replaced by the built meaning text.
     */
    private void fillWordValues(WordsDatabase wordsDatabase, JSONArray sim) {
        int count = sim.size();
        for (int i = 0; i < count; i++) {
            String v = sim.getJSONObject(i).getString("id");
            com.alibaba.fastjson.JSONObject jWord = sim.getJSONObject(i);
            String s = buildExplainText(wordsDatabase, v);
            if (!TextUtils.isEmpty(s) && s.length() > 0) {
                jWord.put("value", s);
            }
        }
    }

    /**
     * Runs on dbExecutor, so the deletes finish after the call returns. The review, block and user
     * word rows go first, then the preference table.
     */
    public void clearUserData() {
        BaseApplication.instance.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wordsDatabase = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                ReviewDao rDao = wordsDatabase.reviewDao();
                UserDataDao uDao = wordsDatabase.userDataDao();
                BlockDao sDao = wordsDatabase.blockDao();
                PreferenceDao pDao = wordsDatabase.preferenceDao();
                rDao.deleteByUser(BaseApplication.instance.getMember().id);
                sDao.deleteByUser(BaseApplication.instance.getMember().id);
                uDao.deleteByUser(BaseApplication.instance.getMember().id);
                // The words' learned flags are reset for all users, while the other tables are
                // cleared only for the current member.
                pDao.deleteAll();
            }
        });
    }

    /**
     * setValue is LiveData's main-thread setter. From another thread it throws, the catch discards
     * the exception, and the old list stays.
     */
    public void clearLearnedList() {
        try {
            // After this, the list value is null, while the field and its observers stay in place.
            learnedWordListLiveData.setValue(null);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Same main-thread rule and silent catch as clearLearnedList.
     */
    public void clearUnlearnedList() {
        try {
            unlearnedWordListLiveData.setValue(null);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Queries run on the calling thread, and postValue delivers the results to observers later. A
     * name matching no case posts nothing.
     */
    public void loadWordList(String listName) {
        WordsDatabase wordsDatabase = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
        UserDataDao uDao = wordsDatabase.userDataDao();
        PreferenceDao pDao = wordsDatabase.preferenceDao();
        switch (listName) {
            case "全部单词":
                List<BlockItem> itemSet = pDao.getAllWords();
                allWordListLiveData.postValue(itemSet);
                // 不中断，继续加载已学单词
            case "已学单词":
                learnedWordListLiveData.postValue(uDao.getLearnedWords(BaseApplication.instance.getMember().id));
                break;
            case "未学单词":
                unlearnedWordListLiveData.postValue(pDao.getUnlearnedWords(BaseApplication.instance.getMember().id));
                break;
            case "生词本":
                newWordListLiveData.postValue(uDao.getNewWords(BaseApplication.instance.getMember().id));
                break;
            case "熟词本":
                masteredWordListLiveData.postValue(uDao.getFamiliarWords(BaseApplication.instance.getMember().id));
                break;
            default:
        }
    }


    /**
     * Works only when id has at least one element, since id[0] is read for the log and as the row
     * owner. A group is created only if the member already has learned words. In that case up to
     * 10 names from getNamesRange become rows sharing the block's timestamp, and a word already
     * known to user data keeps its new count.
     */
    public void createWordGroup(Integer[] id) {
        //创建新分组
        BaseApplication.instance.dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wordsDatabase = WordsDatabase.getInstance(BaseApplication.instance, WordDataControl.userId, WordDataControl.token);
                UserDataDao uDao = wordsDatabase.userDataDao();
                List<String> list = uDao.getLearnedWordIds(id, true);
                Log.e(TAG, " 当前用户已经学习过的词汇 " + list.toString() + " : userId==" + id[0]);
                PreferenceDao pDao = wordsDatabase.preferenceDao();

                List<String> idList = new ArrayList<>();
                if (!list.isEmpty()) {
                    idList = pDao.getNamesRange(BaseApplication.instance.getMember().id, 10);
                }

                if (!idList.isEmpty()) {
                    long time = System.currentTimeMillis();
                    int uId = id[0];
                    int isSucc = idList.size();
                    BlockDao statusD = wordsDatabase.blockDao();
                    if (isSucc > 0) {
                        statusD.insertBlock(new BlockEntity(uId, time));

                        if (!idList.isEmpty()) {
                            int length = idList.size();
                            for (int i = 0; i < length; i++) {
                                String wId = idList.get(i).toString();
                                WordEntity wEntity;
                                if (TextUtils.isEmpty(uDao.queryStringByName(BaseApplication.instance.getMember().id, wId))) {
                                    wEntity = new WordEntity(uId, time, wId, 1, false, 0, false, false, 0);
                                } else {
                                    int num = uDao.getNewCount(BaseApplication.instance.getMember().id, wId);
                                    wEntity = new WordEntity(uId, time, wId, 1, false, 0, false, false, num);
                                }

                                uDao.insertBlock(wEntity);
                            }
                            // The posted time equals the block's timestamp, so observers can
                            // identify the group just created.
                            lastGroupTimeLiveData.postValue(time);
                        }

                        // Each created group calls insertVer with a ProgressRecord carrying the
                        // stored API time, as the learning path does.
                        VersionDao dao = wordsDatabase.versionDao();
                        ProgressRecord p = new ProgressRecord(System.currentTimeMillis(), System.currentTimeMillis(), 1, 1, BaseApplication.instance.getMember().id, dao.getApitime(BaseApplication.instance.getMember().id));
                        dao.insertVer(p);

                    } else {
                        Log.e(TAG, " 创建分组失败，数据不合法 ");
                    }
                }
            }
        });
    }


}
