/*
 * Loads a course's card group, its card or slide list and the HTML for each page, and keeps
 * per-page handwriting and display settings, publishing results through LiveData and EventBus
 * events. loadCardGroup runs on an io thread and follows this path: it loads the course and book
 * detail, then finds the group linked to the lesson in the card database. It then lists items from
 * the database or, failing that, from an index zip whose JSON entries are parsed and stored; with
 * no stored group it fetches one remotely, saves it and reloads. Page HTML is read as a byte range
 * from a detail zip, decrypted and unzipped, cached in a 2 MB LRU, and wrapped in header and
 * footer text held in memory per zip name. Missing zips are downloaded when the network is up,
 * otherwise an ErrorEvent is posted. Page preparation runs under a static lock, and drawings live
 * in a per-page map that is written to or deleted from the drawing database on the database
 * executor.
 */
package com.bravano.vvportal.course;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import network.UserApi;
import app.parse.ResponseParser;

import base.BaseBook;

import dao.ContentDao;

import app.bookmeta.Book;

import org.greenrobot.eventbus.EventBus;

import android.util.LruCache;

import carddata.CardItemRef;
import carddata.CardItemRefDao;
import carddata.CourseCardGroup;
import carddata.CourseCardGroupDao;
import carddata.CourseCardGroupKey;
import carddata.CourseCardGroupKeyDao;
import carddata.CourseCardItem;
import carddata.CourseCardItemDao;
import carddata.CourseSettings;
import carddata.FavCardDao;
import carddata.FavCardItem;
import dao.PptDrawingDao;
import carddata.PptItem;
import carddata.PptItemDao;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.datasource.local.PPTDatabase;
import com.bravano.vvportal.course.datasource.local.PPTDrawingPath;
import com.bravano.vvportal.course.datasource.local.PPTPageDrawing;
import com.bravano.vvportal.database.CourseCardDatabase;

import app.localbook.BookDataDao;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import io.reactivex.disposables.Disposable;

import net.ZipDownloader;

import courseevent.CardChangedEvent;
import courseevent.CardDetailEvent;
import events.ErrorEvent;
import courseevent.PageDrawingEvent;
import courseevent.PptPageLoadedEvent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.log.AppLogger;

import menu.Course;
import menu.LessonItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.CompletableEmitter;
import io.reactivex.Completable;
import io.reactivex.SingleEmitter;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.FileUtils;
import app.util.StringUtils;

/**
 * Every Rx subscription made below is added to disposables.
 */
public class CourseCardViewModel extends BaseBook {

    /*
     * 单个 卡片集内 目前的缓存规则是:
     * 无论 卡片detail 是否存在, 都会读取 h&f 文件一次, 来获得文本信息.
     * 因为加载 卡片 HTML 时, 目的都是一样的 h& f
     */

    private MutableLiveData<Integer> pageMode = new MutableLiveData<>(null);

    /**
     * Filled by initCourse; its id keys the lesson's group link and the index file, so
     * loadLocalCardGroup, queryCardItemList and saveRemoteCardGroup read it after initCourse.
     */
    private Course course;
    /**
     * Book detail for courseId; its id is the bookId under which drawings are saved and deleted,
     * so saveAllDrawings and clearDrawings need initCourse to have filled it.
     */
    private Book userConfig;
    /**
     * Group for the current lesson; once set, loadLocalCardGroup does not look it up again, and
     * index, detail URLs, refs and parsed items all take their base URL and owner from it.
     */
    private CourseCardGroup cardGroup;

    /*
     * 页面传入值
     * courseId:   书籍 id
     * isOffline:  是否离线模式
     */
    private int courseId;
    /**
     * Passed to the remote group request; groupCode is also parsed as an int in initCourse, so a
     * non-numeric value throws inside that try and leaves course unset.
     */
    private String appToken;
    private String deviceKey;
    private String groupCode;
    /**
     * Offline lists favourite cards: no group lookup, no remote refresh, and each card's group is
     * looked up from its favourite row.
     */
    private boolean isOffline;
    /**
     * Chooses slides (PptItem, one byte range) over cards (CourseCardItem, front and back ranges)
     * in parsing, listing, HTML building and the event posted.
     */
    private boolean isPpt;
    /**
     * Lesson whose lessonId keys the group link and the saved drawings.
     */
    private LessonItem currentCourse;

    private MutableLiveData<Course> courseData = new MutableLiveData<>();
    private MutableLiveData<Book> userData = new MutableLiveData<>();
    /**
     * initCourse loads again while this is null or FALSE, or while course or userConfig is
     * missing.
     */
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>(Boolean.FALSE);
    private MutableLiveData<CourseCardGroup> cardGroupData = new MutableLiveData<>();
    /**
     * Card list shown on screen; online, loadFavList reuses its current value so only the
     * favourite marks change.
     */
    private MutableLiveData<List<CourseCardItem>> cardItemsData = new MutableLiveData<>();
    private MutableLiveData<List<PptItem>> pptItemsData = new MutableLiveData<>();
    /**
     * Starts from initSettings defaults; each update method changes this object in place, posts
     * it, then saves it on the database executor.
     */
    private MutableLiveData<CourseSettings> settingsData = new MutableLiveData<>();

    /*
     * 手写板数据
     */
    private HashMap<Integer, PPTPageDrawing> pageDrawings = new HashMap<>();

    /*
     * 记录一个文件是否需要下载, 避免重复下载 相同的文件
     */
    private HashMap<File, Boolean> downloadingFiles = new HashMap<>();
    /**
     * Static, so page preparation is serialised across every instance of this class, not only
     * within one.
     */
    private static final Object LOCK = new Object();

    /*
     * header & footer zip 文本内容
     */
    private HashMap<String, String> headerZipPaths = new HashMap<>();
    /**
     * Together with headerZipPaths, holds the text read from each header and footer zip, keyed by
     * zip name; a missing or empty entry makes prepareCardHtml load that zip again.
     */
    private HashMap<String, String> footerZipPaths = new HashMap<>();
    /*
     * html 内容的 LRU 缓存, 上限 2MB
     */
    private LruCache<String, byte[]> htmlCache = new LruCache<String, byte[]>(2 * 1024 * 1024) {
        // Size is counted in bytes, so the 2 MB limit bounds the total HTML held; a single entry
        // larger than the limit is evicted right after it is put.
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    /**
     * Call before loadCardGroup or any page load, since every query, request and file path uses
     * these values.
     */
    public void setCourseParams(int courseId, String appToken, String groupCode, String deviceKey, LessonItem currentCourse, boolean isOffline, boolean isPpt) {
        this.courseId = courseId;
        this.appToken = appToken;
        this.groupCode = groupCode;
        this.deviceKey = deviceKey;
        this.currentCourse = currentCourse;
        this.isOffline = isOffline;
        this.isPpt = isPpt;
    }

    public MutableLiveData<Book> getUserData() {
        return userData;
    }

    public void resetDrawings() {
        clearDrawings();
    }

    public void setPageMode(int mode) {
        pageMode.postValue(mode);
    }

    /**
     * Drops only the in-memory page; the saved copy stays, so a later loadPageDrawing for that
     * position reads it back from the database.
     */
    public void removeDrawing(int position) {
        pageDrawings.remove(position);
    }

    public MutableLiveData<CourseCardGroup> getCardGroupData() {
        return cardGroupData;
    }

    /**
     * Mutates the current settings object, posts it so observers see the change, then saves that
     * same object off the main thread; the other update methods follow this pattern.
     */
    public void updateTextPosition(int textPosition) {
        CourseSettings settings = settingsData.getValue();
        if (settings != null) {
            settings.setTextPosition(textPosition);
        }
        settingsData.postValue(settings);
        BaseApplication.instance.dbExecutor.execute(() -> persistTextPosition(settings));
    }


    /**
     * Keeps page pos's paths in memory, creating a PPTPageDrawing for bid, sid and pos when none
     * is cached; an empty list leaves any cached page unchanged. Nothing reaches the database
     * until saveAllDrawings.
     */
    public void cacheDrawingPaths(List<PPTDrawingPath> paths, int bid, int sid, int pos) {
        PPTPageDrawing pageDrawing = pageDrawings.get(pos);
        if (!paths.isEmpty()) {
            if (pageDrawing != null) {
                pageDrawing.setPaths(paths);
            } else {
                pageDrawing = new PPTPageDrawing(bid, sid, pos, null);
                pageDrawing.setPaths(paths);
                pageDrawings.put(pos, pageDrawing);
            }
        }
    }

    public void updateFingerContact(int fingerContact) {
        CourseSettings settings = settingsData.getValue();
        if (settings != null) {
            settings.setFingerContact(fingerContact);
        }
        settingsData.postValue(settings);
        BaseApplication.instance.dbExecutor.execute(() -> persistFingerContact(settings));
    }

    public MutableLiveData<Course> getCourseData() {
        return courseData;
    }

    public MutableLiveData<Integer> getPageModeData() {
        return pageMode;
    }

    public void updateToggles(boolean primary, boolean secondary) {
        CourseSettings settings = settingsData.getValue();
        if (settings != null) {
            settings.setPrimaryToggle(primary);
            settings.setSecondaryToggle(secondary);
        }
        settingsData.postValue(settings);
        BaseApplication.instance.dbExecutor.execute(() -> persistToggles(settings));
    }

    public MutableLiveData<List<PptItem>> getPptItemsData() {
        return pptItemsData;
    }

    /**
     * Reads the card's favourite row on an io thread, stores it on item.favorite, then posts
     * CardChangedEvent on the main thread with TRUE, or with null if the read throws.
     */
    public void fetchCardFavorite(CourseCardItem item) {
        disposables.add(Single.<Boolean>create(emitter -> loadCardFavorite(item, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((ok, err) -> postCardChanged(item, ok, err)));
    }

    public MutableLiveData<CourseSettings> getSettingsData() {
        return settingsData;
    }

    public void updateTalkMode(int talkMode) {
        CourseSettings settings = settingsData.getValue();
        if (settings != null) {
            settings.setTalkMode(talkMode);
        }
        settingsData.postValue(settings);
        BaseApplication.instance.dbExecutor.execute(() -> persistTalkMode(settings));
    }

    public MutableLiveData<List<CourseCardItem>> getCardItemsData() {
        return cardItemsData;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Online, downloads the favourite list, replaces this course's rows for the current member,
     * then re-marks the card list. With no network, a request exception, null data or a parse
     * failure it re-marks from the stored favourites.
     */
    public void fetchFavList() {
        BaseApplication.instance.networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (UserApi.isNetworkConnected()) {
                    try {
                        // The early return below skips the fallback because this subscriber calls
                        // loadFavList itself once the request settles; the request error is not
                        // inspected.
                        disposables.add(UserApi.requestCardCollectList(courseId).subscribeOn(Schedulers.io()).subscribe((data, throwable) -> {
                            try {
                                if (data != null) {
                                    List<FavCardItem> favList = ResponseParser.parseCollectList(data, courseId);

                                    FavCardDao favCardDao = CourseCardDatabase.getInstance(BaseApplication.instance).favDao();

                                    // Delete before insert so favourites removed on the server
                                    // also disappear locally.
                                    favCardDao.deleteByCourse(courseId, BaseApplication.instance.getMember().id);
                                    favCardDao.insertAll(favList);
                                }
                                loadFavList(false);
                            } catch (JSONException e) {
                                loadFavList(false);
                                e.printStackTrace();
                            }
                        }));
                        return;
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
                loadFavList(false);
            }
        });
    }

    /*
     * 根据页码 加载PPT 课件 数据 和 手写板内容
     */
    public void loadPageDrawingAsync(PptItem pptItem, int page, int bookId, int lessonId) {
        // Builds the slide HTML and then posts the page's drawing on an io thread, both under
        // LOCK; results arrive as events, and errors are only logged.
        disposables.add(Completable.create(callback -> prepareCardHtmlSync(pptItem, page, bookId, lessonId, callback)).subscribeOn(Schedulers.io()).subscribe(CourseCardViewModel::onDrawingSaved, AppLogger::logException));
    }

    /*
     * 根据页码 加载课件 数据
     */
    public void loadCardHtmlAsync(CourseCardItem item, int pos) {
        // Builds card HTML on an io thread under LOCK; the result arrives as CardDetailEvent, not
        // through this Completable.
        disposables.add(Completable.create(callback -> prepareCardHtmlForItem(item, pos, callback)).subscribeOn(Schedulers.io()).subscribe(CourseCardViewModel::onLoadDone, AppLogger::logException));
    }

    /*
     * 保存所有手写板数据到 数据库
     */
    public void saveAllDrawings() {
        // The values are copied into a new list, so the executor iterates a snapshot while
        // pageDrawings may keep changing; the drawing objects themselves are shared.
        if (pageDrawings != null && pageDrawings.size() > 0) {
            // Needs currentCourse and userConfig set, both read here on the calling thread.
            int lessonId = currentCourse.lessonId;
            int bookId = userConfig.id;

            ArrayList<PPTPageDrawing> drawings = new ArrayList<>(pageDrawings.values());
            BaseApplication.instance.dbExecutor.execute(() -> saveDrawings(drawings, bookId, lessonId));
        }
    }

    /**
     * Swaps modes 1 and 2; mode 0 or an unset value is left as is.
     */
    public void togglePageMode() {
        Integer currentMode = pageMode.getValue();
        if (currentMode != null) {
            if (currentMode == 1) {
                setPageMode(2);
            } else if (currentMode == 2) {
                setPageMode(1);
            }
        }
    }

    /**
     * Mode 0 becomes 1 and any other mode becomes 0, so 2 goes to 0 and then back to 1; nothing
     * happens while unset.
     */
    public void toggleSimpleMode() {
        Integer currentMode = pageMode.getValue();
        if (currentMode != null) {
            setPageMode(currentMode == 0 ? 1 : 0);
        }
    }

    /*
     * 加载 本地 卡片组 数据
     */
    public void loadCardGroup(boolean showError) {
        AppLogger.logVvp("获取本地 卡片集 数据，失败时是否远程获取：" + showError);
        // The remote refresh runs only when loadCardGroupLocal completes, that is when course
        // loaded and it did not hand off to a first-time remote fetch.
        disposables.add(Completable.create(callback -> loadCardGroupLocal(showError, callback)).subscribeOn(Schedulers.io()).subscribe(
                () -> refreshRemoteCardGroup(),
                AppLogger::logException));
    }

    /**
     * Posts default settings from the database executor; nothing saved is read.
     */
    public void initSettingsAsync() {
        BaseApplication.instance.dbExecutor.execute(this::initSettings);
    }

    public boolean hasPageDrawings() {
        return pageDrawings.size() > 0;
    }
    /**
     * Empties the in-memory pages at once and deletes this lesson's saved drawings on the database
     * executor; needs currentCourse and userConfig.
     */
    public void clearDrawings() {
        pageDrawings.clear();
        int lessonId = currentCourse.lessonId;
        int bookId = userConfig.id;
        BaseApplication.instance.dbExecutor.execute(()->deleteDrawings(bookId,lessonId));
    }

    /**
     * Passes no slide, so the card fields drive the HTML build; shares LOCK with slide
     * preparation.
     */
    private void prepareCardHtmlForItem(CourseCardItem item, int pos, CompletableEmitter callback) {
        synchronized (LOCK) {
            prepareCardHtml(item, null, pos);
        }
    }


    /**
     * Holds the lock across both steps; when the detail zip is already on disk the slide event is
     * posted before the drawing event for the same page.
     */
    private void prepareCardHtmlSync(PptItem pptItem, int pos, int bookId, int lessonId, CompletableEmitter callback) {
        synchronized (LOCK) {
            prepareCardHtml(null, pptItem, pos);
            loadPageDrawing(pos,bookId,lessonId);
        }
    }

    /**
     * 处理 下载好的 index.zip 包
     * 从 这个 zip 包里面读取 item_id 和 下载链接
     *
     * @param zipFile zip 文件
     * @param result  下载结果
     * @param err     错误信息
     */
    private void onIndexZipDownloaded(File zipFile, String result, Throwable err) {
        // ZipDownloader reports success with the string OK; any other value, including null when
        // the download fails, posts ErrorEvent.
        if (result != null && result.equals("OK")) {
            processIndexZip(zipFile);
        } else {
            notifyError();
        }
    }

    /*
     * 确认 index.zip 是否存在
     * 不存在则下载
     * 存在 则从里面读取 卡片信息
     */
    private void ensureIndexZip(String indexZipUrl, File indexFile) {
        if (!indexFile.exists()) {
            AppLogger.logVvp("index zip 不存在---下载");
            if (UserApi.isNetworkConnected()) {
                // The download finishes later, so the item list is stored and posted from the
                // download callback rather than here.
                disposables.add(ZipDownloader.download(indexZipUrl, indexFile.getAbsolutePath()).subscribe((err, th) -> onIndexZipDownloaded(indexFile, err, th)));
            } else {
                notifyError();
            }
        } else {
            AppLogger.logVvp("index zip 存在");
            processIndexZip(indexFile);
        }
    }

    /*
     * 确认 zip 文件是否存在
     * 存在则从中读取 html 文本数据存到内存中
     */
    private void ensureZipLoaded(String headerZipUrl, File zipFile, boolean isHeader, CourseCardGroup cardGroup) {
        // Downloads the header or footer zip when missing; processing happens in the download
        // callback, so a page built meanwhile has no header or footer text yet.
        if (!zipFile.exists()) {
            if (UserApi.isNetworkConnected()) {
                disposables.add(ZipDownloader.download(headerZipUrl, zipFile.getAbsolutePath()).subscribe((err, th) -> onHeaderZipDownloaded(zipFile, isHeader, cardGroup, err, th)));
            } else {
                notifyError();
            }
        } else {
            processZipFile(zipFile, isHeader, cardGroup);
        }
    }

    /**
     * 处理 header 或 footer 的 下载结果
     *
     * @param zipFile    zip 文件
     * @param err        错误信息
     * @param isHeader   true 为 header ，false 为 footer
     * @param cardGroup  卡片集
     */
    private void onHeaderZipDownloaded(File zipFile, boolean isHeader, CourseCardGroup cardGroup, String err, Throwable th) {
        if (err != null && err.equals("OK")) {
            processZipFile(zipFile, isHeader, cardGroup);
        } else {
            notifyError();
        }
    }

    /**
     * 处理 单个 html zip的 下载结果
     * 如果下载成功, 则去读取 zip 文件, 将卡片显示
     *
     * @param zipFile   zip文件
     * @param cardGroup 卡片集
     * @param cardItem  卡片项 (两者只会存在一个)
     * @param wb        课件集
     * @param pages     指示页数
     * @param err       错误信息
     * @param th        throws
     */
    private void onDetailZipDownloaded(File zipFile, CourseCardGroup cardGroup, CourseCardItem cardItem, PptItem wb, int pages, String err, Throwable th) {
        if (err != null && err.equals("OK")) {
            processDetailZip(zipFile, cardGroup, cardItem, wb, pages);
        } else {
            notifyError();
        }
        // Clears the in-progress mark whether or not the download worked, so a later request for
        // the same file can download it again.
        downloadingFiles.put(zipFile, Boolean.FALSE);
    }

    private static void onDrawingSaved() {

    }

    private static void onLoadDone() {

    }

    /**
     * Every failure path reports through this one ErrorEvent, which carries no detail.
     */
    private void notifyError() {
        EventBus.getDefault().post(new ErrorEvent());
    }

    /**
     * Offline refreshes favourites from the server and then marks them; online lists the group's
     * items from the database or the index zip.
     */
    private void loadCardList() {
        if (isOffline) {
            loadFavList(true);
        } else {
            queryCardItemList();
        }
    }

    /*
     * 完成 本地 卡片集 数据的 获取
     * 1. 从 数据库 选出 当前课程 对应的 卡片集 id
     * 2. 返回 本地 卡片集 info
     */
    private void loadLocalCardGroup() {
        // Skips the lookup when a group is already held, when offline, or with no lesson; of the
        // stored links for course and lesson, the first returned is used.
        if (cardGroup != null || isOffline || currentCourse == null)
            return;
        CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
        CourseCardGroupKeyDao keyDao = db.groupKeyDao();

        List<CourseCardGroupKey> groupList = keyDao.find(course.id, currentCourse.lessonId);
        if (StringUtils.isNotEmpty(groupList)) {
            CourseCardGroupKey kId = groupList.get(0);

            CourseCardGroupDao gDao = db.groupDao();
            AppLogger.logVvp(" getCCG ");
            // The group row may be missing for the link, in which case null is held and posted.
            cardGroup = gDao.find(kId.groupId, kId.ownerId);
            cardGroupData.postValue(cardGroup);
        }
    }

    /*
     * 处理 zip 文本结果
     * isHeader, 存入 header
     * 反之存入 footer
     */
    private void processZipFile(File zipFile, boolean isHeader, CourseCardGroup group) {
        AppLogger.logVvp("zip 处理中 isHeader " + isHeader);
        // Reads the whole file as text and stores it under the group's zip name, so groups naming
        // the same zip share one entry.
        String content = CourseCardHelper.readFileText(zipFile.getAbsolutePath());
        if (isHeader) {
            putHeaderZipPath(group.headerZipName, content);
        } else {
            putFooterZipPath(group.footerZipName, content);
        }
    }

    /**
     * Reads length bytes from offset start of the detail zip, then decrypts and unzips them with
     * the group's settings. For example start 120, length 4096 reads bytes 120 to 4215. Start -1
     * or length 0 skip the read and pass null on; an IOException is logged.
     */
    private byte[] readCardContent(File zipFile, CourseCardGroup cardGroup, int start, int length) {
        byte[] encryptContent = null;
        if (start != -1 && length != 0) {
            try (RandomAccessFile raf = new RandomAccessFile(zipFile, "r")) {
                encryptContent = new byte[length];
                raf.seek(start);
                raf.readFully(encryptContent);
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }

        /*
         * ZIP Path
         */
        AppLogger.logVvp("从文件获取卡片内容:  ZIP Path== " + zipFile.getAbsolutePath());
        /*
         * Entry 的起始位置和长度
         */
        AppLogger.logVvp("从文件获取卡片内容: " + start + " - " + length);

        AppLogger.logVvp("从文件获取卡片内容<解密前>: encrypt size: " + (encryptContent == null ? 0 : encryptContent.length));
        byte[] decryptContent = CourseCardHelper.decryptAndUnzip(cardGroup, encryptContent);
        AppLogger.logVvp("从文件获取卡片内容<解密后>: decrypt size: " + (decryptContent == null ? 0 : decryptContent.length));
        return decryptContent;
    }

    /**
     * Serialises each page's paths, then deletes the lesson's saved rows and inserts the given
     * pages, so the saved set becomes exactly the pages held in memory.
     */
    private static void saveDrawings(ArrayList<PPTPageDrawing> drawings, int bookId, int lessonId) {
        for (PPTPageDrawing drawing : drawings) {
            drawing.serializePaths();
        }

        PptDrawingDao paintDao = PPTDatabase.getInstance(BaseApplication.instance).getPaintDao();
        paintDao.delete(bookId, lessonId);
        paintDao.insertAll(drawings);
    }

    /**
     * Always posts a fresh default settings object, never one read from storage.
     */
    private void initSettings() {
        CourseSettings settings = new CourseSettings(CourseSettings.DEFAULT_TYPE, CourseSettings.TYPE_OPTIONS[0], 0, false, false);
        settingsData.postValue(settings);
    }

    /**
     * Builds one item from an index entry and appends it to the list for the current mode;
     * position is the range text from buildPositionString and id the entry's item_id.
     */
    private void parseCardItem(List<CourseCardItem> itemList, List<PptItem> itemPPTList, JSONObject obj, String position, int id) {
        CourseCardItem item;
        PptItem itemPPT;
        if (isPpt) {
            // In slide mode zip_url is an index into the group's zipUrls; a failed lookup is
            // caught and leaves the empty string as the suffix.
            int zipUrlIndex = obj.optInt("zip_url");
            String thisZipUrl = "";
            try {
                thisZipUrl = cardGroup.zipUrls.get(zipUrlIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Optional func block: paint and flower default to 0, and audio and video keep their
            // JSON array text, or the empty string when absent.
            JSONObject funcObj = obj.optJSONObject("func");
            String thumbImg = obj.optString("thumb_img");
            int sublibId = obj.optInt("sublib_id");

            int drawStatus = 0;
            int flowerAward = 0;
            String audio = "";
            String video = "";
            if (funcObj != null) {
                drawStatus = funcObj.optInt("paint");
                flowerAward = funcObj.optInt("flower");

                JSONArray audios = funcObj.optJSONArray("audio");
                if (audios != null) {
                    audio = audios.toString();
                }
                JSONArray videos = funcObj.optJSONArray("video");
                if (videos != null) {
                    video = videos.toString();
                }
            }
            itemPPT = new PptItem(cardGroup.ownerId, id, obj.optString("item_name"), obj.optString("item_identify"),
                    obj.optString("sign_idf"), position, thisZipUrl, cardGroup.baseUrl, thumbImg, sublibId,
                    drawStatus, flowerAward, audio, video);
            itemPPTList.add(itemPPT);
        } else {
            // In card mode zip_url is kept as a path string, and the front and reverse listening
            // fields come straight from the entry.
            item = new CourseCardItem(cardGroup.ownerId, id, obj.optString("item_name"), obj.optString("item_identify"),
                    obj.optString("sign_idf"), position, obj.optString("zip_url"),
                    obj.optInt("front_listen_status"),
                    obj.optInt("front_record_time"),
                    obj.optString("front_listen_file"),
                    obj.optInt("reverse_listen_status"),
                    obj.optInt("reverse_record_time"),
                    obj.optString("reverse_listen_file"),
                    obj.optInt("front"),
                    obj.optInt("reverse"),
                    cardGroup.baseUrl,
                    cardGroup.id);
            itemList.add(item);
        }
    }

    /**
     * Checks memory first, then the database, where stored paths are parsed and cached; the event
     * is posted even when no drawing exists, carrying null for the page.
     */
    private void loadPageDrawing(int pos, int bookId, int lessonId) {
        PPTPageDrawing pageDrawing = pageDrawings.get(pos);
        if (pageDrawing == null) {
            pageDrawing = PPTDatabase.getInstance(BaseApplication.instance).getPaintDao().find(bookId, lessonId, pos);
            if (pageDrawing != null) {
                pageDrawing.parsePaths();
                pageDrawings.put(pos, pageDrawing);
            }
        }
        EventBus.getDefault().post(new PageDrawingEvent(pageDrawing, pos));
    }

    /**
     * 准备卡片集中单个卡片的 html
     * 无论是否存在, 都先读取一次 h&f zip 文件
     * 如果没有则(生成路径), 尝试下载 zip 再读取
     *
     * @param item  课件项
     * @param ppt   课件项
     * @param index 卡片项索引
     */
    private void prepareCardHtml(CourseCardItem item, PptItem ppt, int index) {
        // Starts from the lesson's group; offline, each card's group is looked up from its own
        // favourite row instead.
        CourseCardGroup thisCardGroup = cardGroup;

        AppLogger.logVvp("单个 卡片 准备 html 数据 " + index);
        if (isOffline && item.favorite != null) {
            CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
            CourseCardGroupDao gDao = db.groupDao();
            thisCardGroup = gDao.find(item.favorite.groupId, item.favorite.ownerId);
        }
        if (thisCardGroup != null) {
            AppLogger.logVvp("卡片集 != null " + index);
            //加载 header zip 里面的信息
            String thisHeaderZipUrl = thisCardGroup.baseUrl + thisCardGroup.headerZipName;
            AppLogger.logVvp("headerZipUrl==  " + thisHeaderZipUrl);
            // Header, footer and detail files map to local files by course id, URL and a
            // one-letter kind.
            File headerZipFile = FileUtils.getCourseFile(courseId, thisHeaderZipUrl, "h");
            // A missing or empty entry triggers loading: with the file on disk it is read at once,
            // otherwise it is downloaded in the background.
            if (TextUtils.isEmpty(getHeaderZipPath(thisCardGroup.headerZipName))) {
                AppLogger.logVvp("内存 header 无效" + index);
                ensureZipLoaded(thisHeaderZipUrl, headerZipFile, true, thisCardGroup);
            } else {
                AppLogger.logVvp("内存 header 有效" + index);
            }

            //加载 footer zip 里面的信息
            String thisFooterZipUrl = thisCardGroup.baseUrl + thisCardGroup.footerZipName;
            AppLogger.logVvp("footerZipUrl==  " + thisFooterZipUrl);
            File footerZipFile = FileUtils.getCourseFile(courseId, thisFooterZipUrl, "f");
            if (TextUtils.isEmpty(getFooterZipPath(thisCardGroup.footerZipName))) {
                AppLogger.logVvp("内存 footer 无效" + index);
                ensureZipLoaded(thisFooterZipUrl, footerZipFile, false, thisCardGroup);
            } else {
                AppLogger.logVvp("内存 footer 有效" + index);
            }

            //读取 detail zip 的信息
            String suffix = isPpt ? ppt.zipUrl : item.zipUrl;
            String thisZipUrl = thisCardGroup.baseUrl + suffix;
            AppLogger.logVvp("zipUrl==  " + thisZipUrl);
            AppLogger.logVvp("isPPT==  " + isPpt);
            File zipFile = FileUtils.getCourseFile(courseId, thisZipUrl, "d");

            if (!zipFile.exists()) {
                AppLogger.logVvp("大文件不存在 " + index);

                if (UserApi.isNetworkConnected()) {
                    // downloadLargeZip keeps a second download of the same file from starting.
                    downloadLargeZip(zipFile, thisZipUrl, thisCardGroup, item, ppt, index);
                } else {
                    notifyError();
                }

            } else {
                AppLogger.logVvp("大文件存在 " + index);
                processDetailZip(zipFile, thisCardGroup, item, ppt, index);
            }
        }
    }

    /**
     * Builds page HTML from the item's byte ranges and posts one event for the page even when a
     * step fails; any part that is absent or failed is sent as null.
     */
    private void processDetailZip(File zipFile, CourseCardGroup cardGroup, CourseCardItem cardItem,
                                  PptItem wb, int pages) {
        AppLogger.logVvp("------------- 处理 detail zip 内容 ---------------" + pages);
        String result1 = null;
        String result2 = null;
        try {
            String headerText = getHeaderZipPath(cardGroup.headerZipName);
            String footerText = getFooterZipPath(cardGroup.footerZipName);
            if (isPpt) {
                // A slide has one range, start then length: {120, 4096} reads 4096 bytes from
                // offset 120.
                int[] wbRange = wb.ranges;
                if (wbRange != null && wbRange.length == 2) {
                    result1 = getHtmlPage(zipFile, cardGroup, pages, headerText, footerText, wbRange[0], wbRange[1]);
                }
            } else {
                // A card has four values, front start and length then back start and length; each
                // face is read only if the card has it, so a front-only card posts null as its
                // back.
                int[] range = cardItem.ranges;
                if (range != null && range.length == 4) {
                    if (cardItem.hasFront()) {
                        AppLogger.logVvp("获取 card HTML 内容 front" + pages);
                        result1 = getHtmlPage(zipFile, cardGroup, pages, headerText, footerText, range[0], range[1]);
                    }
                    if (cardItem.hasBack()) {
                        AppLogger.logVvp("获取 card HTML 内容 back" + pages);
                        result2 = getHtmlPage(zipFile, cardGroup, pages, headerText, footerText, range[2], range[3]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("------------- 处理 detail zip 内容 ----完成-----------" + pages);
        if (isPpt) {
            EventBus.getDefault().post(new PptPageLoadedEvent(pages, result1));
        } else {
            EventBus.getDefault().post(new CardDetailEvent(pages, result1, result2));
        }
    }

    private String getHtmlPage(File zipFile, CourseCardGroup cardGroup, int pages, String header,
                               String footer, int start, int length) {
        // The key is the file path plus the start offset, as path + "/120"; the length is not part
        // of the key.
        String key = zipFile.getAbsolutePath() + "/" + start;
        byte[] bytes = getCachedHtml(key);
        if (bytes == null) {
            AppLogger.logVvp("HTML lru 缓存没有 从大文件取 " + pages);
            // Only non-null content is cached, so a failed read is tried again on the next
            // request.
            bytes = readCardContent(zipFile, cardGroup, start, length);
            if (bytes != null) {
                cacheHtml(key, bytes);
            }
        } else {
            AppLogger.logVvp("HTML lru 找到缓存 " + pages);
        }
        /*
         * 把header和footer插入到detail中
         */
        if (bytes != null) {
            // The body is wrapped between the header and footer text read from the h and f zips (none
            // while they are still loading). A failed read returns null instead of a page.
            return (header != null ? header : "") + new String(bytes) + (footer != null ? footer : "");
        }
        return null;
    }

    private byte[] getCachedHtml(String key) {
        return htmlCache.get(key);
    }

    private void cacheHtml(String key, byte[] bytes) {
        htmlCache.put(key, bytes);
    }

    /**
     * When the file is marked as downloading or already exists, processes it at once; otherwise
     * marks it and starts the download, whose callback processes the zip and clears the mark.
     */
    private void downloadLargeZip(File zipFile, String thisZipUrl, CourseCardGroup cardGroup, CourseCardItem chosenCardItem, PptItem wb, int pages) {
        Boolean downloading = downloadingFiles.get(zipFile);
        if (downloading != null && downloading || zipFile.exists()) {
            processDetailZip(zipFile, cardGroup, chosenCardItem, wb, pages);
        } else {
            downloadingFiles.put(zipFile, Boolean.TRUE);
            Disposable disposable = ZipDownloader.download(thisZipUrl, zipFile.getAbsolutePath()).subscribe((err, th) -> onDetailZipDownloaded(zipFile, cardGroup, chosenCardItem, wb, pages, err, th));
            disposables.add(disposable);
        }
    }

    /**
     * Needs cardGroup and course. With the index file present, the group's stored items are
     * posted; if none are stored, or the file is missing, the index is processed or downloaded to
     * rebuild them.
     */
    private void queryCardItemList() {
        AppLogger.logVvp("开始查询 card Item List");
        String indexZipUrl = cardGroup.baseUrl + cardGroup.indexZipName;
        File indexFile = FileUtils.getCourseFile(course.id, indexZipUrl, "i");
        String errorMsg = "";
        if (indexFile.exists()) {
            AppLogger.logVvp("indexZip 存在，开始查询 item list");
            CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
            List<CourseCardItem> itemList = null;
            List<PptItem> itemPPTList = null;
            if (isPpt) {
                PptItemDao itemDao = db.pptItemDao();
                itemPPTList = itemDao.findByGroup(cardGroup.ownerId, cardGroup.id);
            } else {
                CourseCardItemDao itemDao = db.cardItemDao();
                itemList = itemDao.findByGroup(cardGroup.ownerId, cardGroup.id);
            }

            // Both lists are checked because only the one for the current mode was queried; the
            // other is still null.
            if (StringUtils.isNotEmpty(itemList) || StringUtils.isNotEmpty(itemPPTList)) {
                if (isPpt) {
                    AppLogger.logVvp("查询 item list 有效 size=" + itemPPTList.size());
                    pptItemsData.postValue(itemPPTList);
                } else {
                    AppLogger.logVvp("查询 item list 有效 size=" + itemList.size());
                    logCardItems(itemList);
                    cardItemsData.postValue(itemList);
                }
            } else {
                errorMsg = "查询 item list 无效";
                AppLogger.logVvp(errorMsg);

                ensureIndexZip(indexZipUrl, indexFile);
            }

        } else {
            errorMsg = "index zip 无效 ==> 需要更新 index zip";
            AppLogger.logVvp(errorMsg);

            ensureIndexZip(indexZipUrl, indexFile);
        }
    }

    /*
     * 必须 内部会使用 数据库
     */
    private void loadFavList(boolean enableRefresh) {
        AppLogger.logVvp("开始查询 fav list");

        // With refresh, goes through fetchFavList, which calls back here with refresh off once the
        // fetch settles.
        if (enableRefresh) {
            fetchFavList();
        } else {
            CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
            CourseCardItemDao itemDao = db.cardItemDao();
            // Offline the deck is the favourite cards; online it stays the group's deck and only its marks change.
            List<CourseCardItem> cardItems = isOffline || cardItemsData.getValue() == null
                    ? itemDao.findByCourse(courseId, BaseApplication.instance.getMember().id) : cardItemsData.getValue();
            FavCardDao collectDao = db.favDao();
            List<FavCardItem> favItemList = collectDao.findByCourse(courseId, BaseApplication.instance.getMember().id);


            // Each card is cleared, then matched by owner and item id. A matched favourite leaves
            // the working list, so it marks one card only: cards (1,5) and (1,6) with favourite
            // (1,6) leave the first unmarked, mark the second and empty the list.
            for (CourseCardItem item : cardItems) {
                item.favorite = null;
                for (FavCardItem fav : favItemList) {
                    if (item.ownerId == fav.ownerId && item.itemId == fav.cardId) {
                        item.favorite = fav;
                        break;
                    }
                }
                if (item.favorite != null) {
                    favItemList.remove(item.favorite);
                }
            }
            AppLogger.logVvp("完成查询 fav list");
            cardItemsData.postValue(cardItems);
        }

    }

    private void logCardItems(List<CourseCardItem> itemList) {
        if (itemList.isEmpty()) return;
        for (CourseCardItem item : itemList) {
            AppLogger.error("CourseCardItem", "<DB>dataUrl== " + item.zipUrl);
            AppLogger.info("CourseCardItem", "<DB>dataName== " + item.name);
            AppLogger.info("CourseCardItem", "<DB>dataId== " + item.itemId);
            AppLogger.info("CourseCardItem", " <DB>=============================== ");
        }
        AppLogger.info("CourseCardItem", " <DB>--------------------------------- ");
    }

    /*
     * 处理 下载好的 index.zip 包
     * 从 这个 zip 包里面读取 item_id 和 下载链接
     *
     * @param indexFile zip 文件
     */
    private void processIndexZip(File indexFile) {
        AppLogger.logVvp("处理 index zip");
        String content = CourseCardHelper.readZipText(cardGroup, indexFile, true);
        // A file that fails to read or decrypt gives null: no items, as for an unreadable list.
        if (content == null) return;
        List<CourseCardItem> itemList = new ArrayList<>();
        List<PptItem> itemPPTList = new ArrayList<>();
        List<CardItemRef> refs = new ArrayList<>();
        try {
            // A JSON error stops the loop but keeps the items parsed so far, which are still
            // stored and posted below.
            JSONArray array = new JSONArray(content);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);

                //直接取 front
                JSONObject positionObj = obj.optJSONObject("position");
                JSONObject positionFrontObj = positionObj.optJSONObject("front");

                String position = buildPositionString(positionObj, positionFrontObj, "");
                int cardItemId = obj.optInt("item_id");

                parseCardItem(itemList, itemPPTList, obj, position, cardItemId);

                // A ref linking group and item is kept for every parsed entry, in both modes.
                refs.add(new CardItemRef(cardGroup.ownerId, cardGroup.id, cardItemId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Items are stored and posted only when at least one was parsed; the refs are replaced at
        // the same time.
        CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
        if (isPpt) {
            AppLogger.logVvp("index zip 处理完毕 itemList Size :" + itemPPTList.size());
            if (StringUtils.isNotEmpty(itemPPTList)) {

                AppLogger.logVvp("index zip 处理完毕 itemPPTList 有效");

                PptItemDao itemDao = db.pptItemDao();
                itemDao.insertAll(itemPPTList);

                insertCardGroupRefs(refs, db);

                pptItemsData.postValue(itemPPTList);
            }
        } else {
            AppLogger.logVvp("index zip 处理完毕 itemList Size :" + itemList.size());
            if (StringUtils.isNotEmpty(itemList)) {
                AppLogger.logVvp("index zip 处理完毕 itemCardList 有效");

                CourseCardItemDao itemDao = db.cardItemDao();
                itemDao.insertAll(itemList);

                insertCardGroupRefs(refs, db);

                cardItemsData.postValue(itemList);
            }
        }
    }

    /**
     * Builds the range text stored on an item. Slides take "start,length" from the position object
     * itself: start 120, length 4096 gives "120,4096". Cards take front and reverse objects:
     * "0,300;300,250". Without both faces the passed value, here empty, is returned.
     */
    private String buildPositionString(JSONObject p, JSONObject front, String posString) {
        if (isPpt) {
            if (p != null) {
                long start = p.optLong("start");
                long end = p.optLong("length");
                posString = start + "," + end;
            }
        } else {
            JSONObject reverse = p.optJSONObject("reverse");
            if (front != null && reverse != null) {
                long frontStart = front.optLong("start");
                long frontLength = front.optLong("length");

                long reverseStart = reverse.optLong("start");
                long reverseLength = reverse.optLong("length");
                posString = frontStart + "," + frontLength + ";" + reverseStart + "," + reverseLength;
            }
        }
        return posString;
    }

    /**
     * 加载 卡片集 数据
     * 如果 本地没有 这个卡片集的数据
     * 则 远程 请求 这个卡片集的数据
     *
     * @param showError 本地没有数据时 是否远程获取, 否则显示错误
     * @param callback  完成回调
     */
    private void loadCardGroupLocal(boolean showError, CompletableEmitter callback) {
        // initCourse runs first because the group lookup and the item list use course.
        initCourse();
        loadLocalCardGroup();
        if (course != null) {
            // Offline continues without a group because the list comes from favourites.
            if (cardGroup != null || isOffline) {
                AppLogger.logVvp("查询到本地 卡片集 信息，获取卡片 list");
                loadCardList();
            } else {
                AppLogger.logVvp("未查询到本地 卡片集 信息");
                if (showError) {
                    // Returning without completing keeps the refresh from running; after the
                    // fetch, onRemoteFetched calls loadCardGroup(false), and that pass posts
                    // ErrorEvent if there is still no group.
                    fetchRemoteCardGroup(false);
                    return;
                } else {
                    notifyError();
                }
            }
            callback.onComplete();
        }
    }

    /**
     * 远程 查询 卡片集 数据，(updateOnly) 保证 本地 卡片集数据的 更新
     *
     * @param updateOnly true:  updateOnly
     *                   false: 方便加载本地数据
     */
    private void fetchRemoteCardGroup(boolean updateOnly) {
        // With updateOnly false, saves the group and its lesson link and then reloads; with true,
        // only rewrites the group row. With no network, no lesson or a request exception it goes
        // straight to onRemoteFetched.
        AppLogger.logVvp("远程获取 卡片集 是否是更新的调用：" + updateOnly);
        BaseApplication.instance.networkExecutor.execute(new Runnable() {

            // Parse and request errors are logged, and the reload step still runs afterwards.
            private void handleGroupResponse(boolean updateOnly1, Pair data, Throwable throwable) {
                try {
                    if (data != null) {
                        CourseCardGroup group = ResponseParser.fetchGroupInfo(data);
                        if (group != null) {
                            AppLogger.logVvp("远程获取 卡片集 数据解析完成");
                            if (!updateOnly1) {
                                AppLogger.logVvp("远程获取 卡片集 不是更新调用的，说明本地原本没有数据，会执行额外的数据库插入");
                                saveRemoteCardGroup(group);
                            } else {
                                AppLogger.logVvp("远程获取 卡片集 是自动更新调用的，正常更新数据库");
                                CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
                                CourseCardGroupDao cardGroupDao = db.groupDao();
                                cardGroupDao.insert(group);
                            }
                        }
                    }
                    if (throwable != null) {
                        AppLogger.logException(throwable);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
                onRemoteFetched(updateOnly1);
            }

            @Override
            public void run() {
                if (UserApi.isNetworkConnected()) {
                    try {
                        if (currentCourse != null) {
                            // Ids are sent as strings; the response arrives later, so run returns
                            // before it is handled.
                            disposables.add(UserApi.requestGroupCard(currentCourse.courseId + "", course.id + "", appToken, currentCourse.categoryId + "", groupCode, deviceKey).subscribe((data, throwable) -> handleGroupResponse(updateOnly, data, throwable)));
                            return;
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
                onRemoteFetched(updateOnly);
            }
        });
    }

    private void refreshRemoteCardGroup() {
        if (!isOffline) {
            AppLogger.logVvp("远程 更新 group 数据<updateCardGroup>");
            fetchRemoteCardGroup(true);
        }
    }

    /**
     * Replaces the course and lesson link with one to the new group, so the reload in
     * loadLocalCardGroup finds it.
     */
    private void saveRemoteCardGroup(CourseCardGroup group) {
        AppLogger.logVvp("获取到远程 group 数据，更新数据库");
        CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
        CourseCardGroupDao cardGroupDao = db.groupDao();
        //插入 卡片集 信息
        cardGroupDao.insert(group);

        //插入 课程 和 卡片集 的关系
        CourseCardGroupKeyDao gKeyDao = db.groupKeyDao();
        gKeyDao.delete(course.id, currentCourse.lessonId);
        gKeyDao.insert(new CourseCardGroupKey(course.id, currentCourse.lessonId, group.id, group.ownerId));
    }

    /**
     * Only a first-time fetch reloads; an update-only fetch leaves the group held in memory
     * unchanged.
     */
    private void onRemoteFetched(boolean updateOnly) {
        if (!updateOnly) {
            loadCardGroup(false);
        }
    }

    private static void postCardChanged(CourseCardItem item, Boolean ok, Throwable err) {
        EventBus.getDefault().post(new CardChangedEvent(ok, item));
    }

    /**
     * Stores whatever the lookup by course, member, owner and item returns on item.favorite, and
     * emits TRUE unless the lookup throws.
     */
    private void loadCardFavorite(CourseCardItem item, SingleEmitter emitter) {
        CourseCardDatabase db = CourseCardDatabase.getInstance(BaseApplication.instance);
        FavCardDao favCardDao = db.favDao();
        item.favorite = favCardDao.find(courseId, BaseApplication.instance.getMember().id, item.ownerId, item.itemId);
        emitter.onSuccess(Boolean.TRUE);
    }

    /**
     * Loads the course and book detail inside reader and app database sessions, released in
     * finally even when loading throws, then posts both and sets loading TRUE. It skips only when
     * course and userConfig are set and isLoading already reads TRUE.
     */
    private void initCourse() {
        Boolean isCourseLoading = isLoading.getValue();
        if (course == null || userConfig == null || isCourseLoading == null || !isCourseLoading) {
            AppLogger.logVvp(" initCourse ");
            ReaderSession session = ReaderDatabase.getInstance().getSession();
            AppSession appSession = AppDatabase.getInstance().getSession();
            try {
                course = BookDataDao.getInstance().loadCourse(session, courseId, 10, false, false, false, Integer.parseInt(groupCode));
                userConfig = ContentDao.getInstance().queryBookDetail(appSession, session, courseId);
                courseData.postValue(course);
                userData.postValue(userConfig);
                isLoading.postValue(Boolean.TRUE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ReaderDatabase.getInstance().release();
                AppDatabase.getInstance().release();
            }
        }
    }

    /**
     * 删除 所有 卡片集 和 卡片组的关系
     * 插入 新的 刷新数据
     *
     * @param refs index zip 里面的所有卡片id
     * @param db   数据库helper
     */
    private void insertCardGroupRefs(List<CardItemRef> refs, CourseCardDatabase db) {
        // The group's refs are deleted before inserting, so the stored refs match the latest index
        // exactly.
        CardItemRefDao itemRefDao = db.itemRefDao();
        itemRefDao.delete(cardGroup.id, cardGroup.ownerId);

        itemRefDao.insertAll(refs);
    }


    private static void deleteDrawings(int bookId, int lessonId) {
        PPTDatabase.getInstance(BaseApplication.instance)
                .getPaintDao()
                .delete(bookId, lessonId);
    }

    private String getHeaderZipPath(String key) {
        return headerZipPaths.get(key);
    }

    private void putHeaderZipPath(String key, String content) {
        headerZipPaths.put(key, content);
    }

    private String getFooterZipPath(String key) {
        return footerZipPaths.get(key);
    }

    private void putFooterZipPath(String key, String content) {
        footerZipPaths.put(key, content);
    }

    /**
     * Every persist method saves the whole settings object through the same DAO, so any one of
     * them stores all fields.
     */
    private static void persistTextPosition(CourseSettings settings) {
        PPTDatabase.getInstance(BaseApplication.instance).getPageDrawingDao()
                .save(settings);
    }

    private static void persistFingerContact(CourseSettings settings) {
        PPTDatabase.getInstance(BaseApplication.instance).getPageDrawingDao()
                .save(settings);
    }

    private static void persistToggles(CourseSettings settings) {
        PPTDatabase.getInstance(BaseApplication.instance).getPageDrawingDao()
                .save(settings);
    }

    private static void persistTalkMode(CourseSettings settings) {
        PPTDatabase.getInstance(BaseApplication.instance).getPageDrawingDao()
                .save(settings);
    }

}
