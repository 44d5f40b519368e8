/*
 * Moves word data between a JSON file, the per-book word database and the server. loadWordData
 * reads and parses the file on the calling thread. On the application executor it then replaces
 * the preference rows with one row per item and posts WordsInitFinishEvent, or posts
 * ErrorViewEvent when there are no items. uploadUserData queues an UploadTask on the same
 * executor. That task turns five user-data lists into JSON strings, hashes them together, and
 * sends nothing when the hash matches the one saved after the last successful upload. Of the
 * public static fields, only ready is written in this file.
 */
package app.welnorex;

import android.content.Context;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;
import com.bravano.vvportal.wordmemory.tools.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.TrialManager;
import app.parse.ApiCallback;
import network.UserApi;
import app.bookmeta.Book;
import app.model6.LearnRecord;
import app.model6.WordEntity;
import app.model6.WordInfoEntity;
import wordevent.ErrorViewEvent;
import wordevent.WordsInitFinishEvent;
import prefs.SyncPreferences;
import app.model6.WordEntry;
import app.study.PreferenceDao;
import app.study.UserDataDao;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/*********************************
 *  Use: 管理，维护与用户相关的上传到服务器的数据
 ***/
public class WordDataControl {

    /**
     * Tag for this class's Logcat and Logger output; some failure and success messages use the
     * "DataUpdatesTools" tag instead.
     */
    static String logTag = "Pader_DataControl";
    /** The open word book's id and identifier (they name its word database and server folder). */
    public static String userId;
    public static String token;
    public static Book syncConfig;
    /** The open word book's title. */
    public static String sessionId;
    // false while the "word data ready" event is being dispatched
    public static boolean ready = true;
    public static boolean syncing;
    /** Title of the word list tab last selected. */
    public static String pendingKey;
    public static int syncVersion;
    public static int retryCount = 1;
    /** Set when the new-word list is the one being learned, so it is uploaded. */
    public static boolean uploading;

    /**
     * Returns at once, so the caller gets no result or error. The queued task's MD5 check decides
     * whether any request is actually sent.
     */
    public void uploadUserData(Context context, String dbId, String dbKey, boolean isForce) {
        BaseApplication.instance.executor.execute(new UploadTask(context, dbId, dbKey));
    }

    /**
     * Reading and JSON.parseObject run before the task is queued, so malformed text throws in the
     * caller rather than on the executor. If parsing yields null, items is null and the task posts
     * ErrorViewEvent.
     */
    public void loadWordData(Context context, String fileName, String dbId, String dbKey) throws IOException {
        Log.e(logTag, " 装填单词数据 ");
        long startTime = System.currentTimeMillis();
        TimeUtils.millis2String(startTime, "yyyy-MM-dd HH:mm:ss");
        String json = FileIOUtils.readFile2String(fileName);
        long readEndTime = System.currentTimeMillis();
        TimeUtils.millis2String(readEndTime, "yyyy-MM-dd HH:mm:ss");
        TimeUtils.millis2String(readEndTime - startTime, "yyyy-MM-dd HH:mm:ss");
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(json);
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The database is opened inside the task, so every DAO call here stays off the
                // caller's thread.
                WordsDatabase database = WordsDatabase.getInstance(context, dbId, dbKey);
                PreferenceDao preferenceDao = database.preferenceDao();
                UserDataDao userDataDao = database.userDataDao();
                JSONArray items = data == null ? null : data.getJSONArray("items");
                // An empty items array leaves the existing preference rows untouched and posts
                // ErrorViewEvent instead of the ready event.
                if (items != null && !items.isEmpty()) {
                    // Clearing before the insert keeps rows from an earlier file from lingering
                    // beside the new ones. Clear and insert are two separate DAO calls.
                    preferenceDao.clearAll();
                    long insertStartTime = System.currentTimeMillis();
                    TimeUtils.millis2String(insertStartTime, "yyyy-MM-dd HH:mm:ss");
                    // Each row gets the item's id, its name, the whole item serialised again by
                    // String.valueOf, and false. For example, item {"id":"7","name":"x"} gives
                    // WordInfoEntity("7", "x", that JSON text, false).
                    List<WordInfoEntity> list = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = items.getJSONObject(i);
                        String id = item.getString("id");
                        String name = item.getString("name");
                        list.add(new WordInfoEntity(id, name, String.valueOf(item), false));
                    }
                    // All rows go to the DAO in a single batch call after the loop has built the
                    // list.
                    preferenceDao.insertAll(list);
                    long insertEndTime = System.currentTimeMillis();
                    TimeUtils.millis2String(insertEndTime, "yyyy-MM-dd HH:mm:ss");
                    TimeUtils.millis2String(insertEndTime - insertStartTime, "yyyy-MM-dd HH:mm:ss");
                    // The user's learned word ids are read back once every row is inserted (the
                    // result is not used).
                    userDataDao.getLearnedWordIds(new Integer[]{BaseApplication.instance.getMember().id}, true);
                    // ready stays false for the whole synchronous dispatch, so handlers that
                    // run inside the dispatch see false.
                    ready = false;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new WordsInitFinishEvent());
                    ready = true;
                } else {
                    Log.v("DataUpdatesTools", " 单词DB更新/初始化异常.  word.json 中数据为空.");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ErrorViewEvent());
                }
            }
        });
    }

    /**
     * Builds the sync payload from the local word database and uploads it,
     * unless its MD5 matches the last successful upload.
     */
    class UploadTask implements Runnable {
        /**
         * dbId and dbKey both open the word database. dbId also keys the saved upload MD5, and
         * dbKey is sent with the server request.
         */
        final Context context;
        final String dbId;
        final String dbKey;

        UploadTask(Context context, String dbId, String dbKey) {
            this.context = context;
            this.dbId = dbId;
            this.dbKey = dbKey;
        }

        @Override
        public void run() {
            // The five sections are built the same way. The task queries one list for the current
            // member and turns it into a JSON object keyed by word id. If building throws, that
            // section stays null, is sent as null, and adds the text "null" to the hashed string.
            WordsDatabase database = WordsDatabase.getInstance(context, dbId, dbKey);
            UserDataDao userDataDao = database.userDataDao();

            // Each familiar word becomes word_id → {"l": seconds}, with the milliseconds divided
            // by 1000 (86400000 becomes 86400). A repeated word_id keeps only its last entry,
            // because put overwrites the key.
            List<WordEntity> familiarWords = userDataDao.queryBlocksByUser(BaseApplication.instance.getMember().id);
            String famValues = null;
            try {
                JSONObject object = new JSONObject();
                for (WordEntity word : familiarWords) {
                    JSONObject entry = new JSONObject();
                    entry.put("l", word.getLast_learn_day() / 1000L);
                    object.put(word.word_id, entry);
                }
                famValues = object.toString();
                Log.d(logTag, "famValus== " + famValues);
            } catch (Exception e) {
                Log.d(logTag, "famValus Error " + e.getMessage());
            }

            // New words carry no fields: each id maps to an empty object, as in {"w1":{}}. An
            // empty list gives "{}".
            List<String> newWordIds = userDataDao.getNewWordIds(BaseApplication.instance.getMember().id);
            String newValues = null;
            try {
                JSONObject object = new JSONObject();
                for (String wordId : newWordIds) {
                    object.put(wordId, new JSONObject());
                }
                newValues = object.toString();
                Log.d(logTag, "newValus== " + newValues);
            } catch (Exception e) {
                Log.d(logTag, "newValus Error " + e.getMessage());
            }

            // Learned records use the same shape as familiar words, taking the key from wid and
            // the seconds from getTime.
            List<WordEntry> learnRecords = userDataDao.getLearnedWords(BaseApplication.instance.getMember().id);
            String learnValues = null;
            try {
                JSONObject object = new JSONObject();
                for (WordEntry record : learnRecords) {
                    JSONObject entry = new JSONObject();
                    entry.put("l", record.getTime() / 1000L);
                    object.put(record.wid, entry);
                }
                learnValues = object.toString();
                Log.d(logTag, "learnValus== " + learnValues);
            } catch (Exception e) {
                Log.d(logTag, "learnValus Error " + e.getMessage());
            }

            // Review ids use the same empty-object shape as new word ids.
            List<String> reviewWordIds = userDataDao.getReviewWordIds(BaseApplication.instance.getMember().id);
            String reviewValues = null;
            try {
                JSONObject object = new JSONObject();
                for (String wordId : reviewWordIds) {
                    object.put(wordId, new JSONObject());
                }
                reviewValues = object.toString();
                Log.d(logTag, "reviewValus== " + reviewValues);
            } catch (Exception e) {
                Log.d(logTag, "reviewValus Error " + e.getMessage());
            }

            // This list is the only one read through reviewDao; the other four come from
            // userDataDao.
            List<LearnRecord> reviewStages = database.reviewDao().getReviewsByUser(BaseApplication.instance.getMember().id);
            String reviewStageValues = null;
            try {
                JSONObject object = new JSONObject();
                for (LearnRecord stage : reviewStages) {
                    JSONObject entry = new JSONObject();
                    // The review level is sent as a string (the download reads "e" as the level),
                    // while the two day fields are sent as seconds.
                    entry.put("e", String.valueOf(stage.eb_level));
                    entry.put("l", stage.last_review_day / 1000L);
                    entry.put("n", stage.next_level_day / 1000L);
                    object.put(stage.getWid(), entry);
                }
                reviewStageValues = object.toString();
                Log.d(logTag, "reviewstageValus== " + reviewStageValues);
            } catch (Exception e) {
                Log.d(logTag, "reviewstageValus Error " + e.getMessage());
            }

            Log.d(logTag, "=========================================");
            Log.d(logTag, "上传的同步数据: fam==" + famValues);
            Log.d(logTag, "上传的同步数据: new==" + newValues);
            Log.d(logTag, "上传的同步数据: learn==" + learnValues);
            Log.d(logTag, "上传的同步数据: review==" + reviewValues);
            Log.d(logTag, "上传的同步数据: review_stage==" + reviewStageValues);
            // The same five strings are repeated through Logger.writeLog after going to Logcat.
            Logger.writeLog(logTag, "=========================================");
            Logger.writeLog(logTag, "上传的同步数据: fam==" + famValues);
            Logger.writeLog(logTag, "上传的同步数据: new==" + newValues);
            Logger.writeLog(logTag, "上传的同步数据: learn==" + learnValues);
            Logger.writeLog(logTag, "上传的同步数据: review==" + reviewValues);
            Logger.writeLog(logTag, "上传的同步数据: review_stage==" + reviewStageValues);
            try {
                // The hash covers the five strings joined in fixed order with no separator, so any
                // change in a section's text gives a new hash. The stored value is keyed by member
                // id and dbId, so each user and book pair compares only against its own last
                // upload.
                String md5 = TrialManager.md5(famValues + newValues + learnValues + reviewValues + reviewStageValues);
                if (SyncPreferences.isUploadMd5Same(String.valueOf(BaseApplication.instance.getMember().id), dbId, md5)) {
                    Log.d(logTag, "上传的同步数据: 无新增数据，不上传<MD5相同>");
                    Logger.writeLog(logTag, "上传的同步数据: 无新增数据，不上传<MD5相同>");
                    return;
                }
                // The MD5 travels into the callback and is saved only from onResponse. A failed
                // request therefore leaves the old hash, and the next run sends the same data
                // again.
                UserApi.requestSaveUserWord(false, dbKey, BaseApplication.instance.getMember().identifier,
                        famValues, newValues, learnValues, reviewValues, reviewStageValues, null, new UploadCallback(md5));
            } catch (Exception e) {
                Log.d("DataUpdatesTools", "保存用户数据失败. E== " + e.getMessage());
            }
        }

        /**
         * A non-static inner class, so it reads dbId from the enclosing task when it saves the
         * hash.
         */
        class UploadCallback implements ApiCallback {
            final String md5;

            UploadCallback(String md5) {
                this.md5 = md5;
            }

            @Override
            public void onResponse(String response, Map<String, String> params) {
                // Saved for any call to onResponse; the response text is not inspected. A later
                // run with unchanged data then stops at the MD5 check.
                SyncPreferences.saveUploadMd5(String.valueOf(BaseApplication.instance.getMember().id), dbId, md5);
                Log.d("DataUpdatesTools", "上传云端数据成功.");
                Logger.writeLog("DataUpdatesTools", "上传云端数据成功.");
            }

            @Override
            public void onError(Throwable e) {
                // No hash is saved here, so the same payload is uploaded again on the next call.
                Log.d("DataUpdatesTools", "保存用户数据异常. ");
            }
        }
    }
}
