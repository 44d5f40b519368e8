/*
 * Holds the process-wide state that screens and helpers reach through the static instance:
 * executors, the Volley queue and image caches, the app config, the signed-in member and
 * organisation, and many flags for sign-in, pay, menus and pushes. onCreate may run twice. The
 * first run, guarded by instance being null, installs the EventBus index and builds the shared
 * parts. Every run rereads the agreement flag, and the crash handler and push start only on the
 * first run that finds it accepted. Other screens then read and write the public fields directly,
 * so most state here has no synchronisation.
 */
package com.bravano.vvportal;

import app.eventindex.SubscriberIndex;
import org.greenrobot.eventbus.EventBus;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bravano.vvportal.datasource.bean.AppConfig;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.OrgBean;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bookmeta.Member;
import app.image.AppImageCache;
import app.imagecache.DiskBitmapCache;
import app.log.CrashHandler;
import app.prefs.AppPreferences;
import app.push.PushHelper;

/**
 * The application: shared executors, the Volley queue and image caches, the signed-in member and
 * the app info and config that the server hands out. The launcher calls onCreate a second time
 * after the user accepts the agreement; the shared parts are made once.
 */
public class BaseApplication extends Application {

    /**
     * Set only in the first onCreate; static helpers such as setBookOpened dereference it, so they
     * must not run before then.
     */
    public static BaseApplication instance;
    public static Context appContext;
    /**
     * Reread from AppPreferences on every onCreate, so the second run picks up an agreement
     * accepted in between.
     */
    public static boolean agreementAccepted;

    /**
     * A cached pool: it grows threads on demand and reuses idle ones. All the named executors
     * below except dbExecutor are this same pool.
     */
    public ExecutorService executor;
    /**
     * A single thread, so database tasks run one at a time in submit order.
     */
    public Executor dbExecutor;
    public Executor workExecutor;
    public Executor networkExecutor;
    public Executor requestExecutor;
    public Executor ioExecutor;
    public Executor backgroundExecutor;
    public Executor handler;
    public Executor pageState;
    public Executor taskExecutor;
    public Executor preloadExecutor;

    /**
     * Sized in bytes, because sizeOf counts each bitmap's byte count.
     */
    public LruCache<String, Bitmap> memoryCache;
    public DiskBitmapCache diskCache;
    public ImageLoader imageLoader;
    private RequestQueue requestQueue;

    public AppInfoRespBean appInfo;
    /** The app's theme colours; set when the app info is parsed. */
    public final app.theme.AppTheme theme = new app.theme.AppTheme();
    /** The app's preferences (AppPreferences), as the parsers reach them; made in onCreate. */
    public AppPreferences prefs;
    public AppConfig appConfig;
    /** The app's learn page switch (the app info's learnPageStatus is 1). */
    public boolean learnModeOn;
    /** The signed-in member's baby profile, when the app is the baby edition. */
    public baby.BabyInfo babyInfo;
    public boolean isMainProcess = true;
    /**
     * Guards the crash handler and push set-up so a second onCreate cannot start them twice.
     */
    private boolean servicesStarted;

    private Member member;
    public Member guestMember;

    /**
     * LiveData, so organisation changes reach observers on the main thread even when posted from a
     * worker.
     */
    private final MutableLiveData<List<OrgBean>> orgList = new MutableLiveData<>();
    private OrgBean orgBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first call builds the shared parts; a second call would otherwise replace the
        // executors, queue and caches that other code already holds.
        if (instance == null) {
            instance = this;
            // the app's subscriber index, before anything touches the default bus
            EventBus.builder().addIndex(new SubscriberIndex()).installDefaultEventBus();
            appContext = getApplicationContext();
            prefs = new AppPreferences();
            // What utilcode's own start-up provider does on a device (its manifest entry is not merged here).
            com.blankj.utilcode.util.Utils.init(this);
            // The single pool below is aliased to every general executor, so work submitted to any
            // of them shares the same threads.
            executor = Executors.newCachedThreadPool();
            dbExecutor = Executors.newSingleThreadExecutor();
            workExecutor = executor;
            networkExecutor = executor;
            requestExecutor = executor;
            ioExecutor = executor;
            backgroundExecutor = executor;
            handler = executor;
            pageState = executor;
            taskExecutor = executor;
            preloadExecutor = executor;
            // One eighth of the VM's heap limit; for example, a 256 MB limit gives a 32 MB cache.
            memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            // Disk bitmaps go under the app's cache directory, which the system may clear.
            diskCache = new DiskBitmapCache(getCacheDir());
            requestQueue = Volley.newRequestQueue(this);
            // The image loader uses its own AppImageCache, on top of the request queue made just
            // above.
            imageLoader = new ImageLoader(requestQueue, new AppImageCache());
            appConfig = new AppConfig();
            // The token stored by an earlier run decides whether the app identity is restored
            // below.
            appConfig.token = AppPreferences.getToken();
            // A non-empty token means a previous run already configured the app, so the company,
            // app type and urls are read back from preferences. A missing company id reads as -1
            // and missing strings read as empty.
            if (!appConfig.token.isEmpty()) {
                // Later starts skip setToken: the app identity is the one its reply left (ResponseParser.saveAppConfig).
                appConfig.setCompanyInfo(AppPreferences.prefs.getInt("company_id", -1), AppPreferences.prefs.getString("company_identifier", ""),
                        AppPreferences.prefs.getString("app_identifier", ""), AppPreferences.prefs.getString("coin_name", ""));
                appConfig.setAppType(AppPreferences.getAppType());
                appConfig.setShareUrl(AppPreferences.prefs.getString("share_url", ""));
                appConfig.setSpeedUrl(AppPreferences.prefs.getString("speed_url", ""));
            }
            // Loaded from preferences, so the next request after a restart keeps the https choice
            // and the sequence number.
            httpsEnabled = AppPreferences.isRequestSsl();
            requestSeq = AppPreferences.getSeq();
        }
        // Read on each call, not only the first.
        agreementAccepted = AppPreferences.isKeyAps();
        // This holds only on the first run that sees the agreement accepted. That is either the
        // first onCreate, for a user who accepted earlier, or the launcher's second call.
        if (agreementAccepted && !servicesStarted) {
            // The crash log and push start only once the user has accepted the agreement.
            servicesStarted = true;
            CrashHandler.getInstance();
            PushHelper.init(this);
        }
    }

    /** Called once the user accepts the agreement, before onCreate runs again. */
    public void onAgreementAccepted() {
        agreementAccepted = true;
    }

    /**
     * Requires the first onCreate to have made the queue; requests are tagged by the caller so
     * cancelRequests can drop them.
     */
    public void addRequest(Request<?> request) {
        requestQueue.add(request);
    }

    /**
     * Cancels every queued or running request whose tag equals the given object.
     */
    public void cancelRequests(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public MutableLiveData<List<OrgBean>> getOrgList() {
        return orgList;
    }

    /** The member's organisations; the one marked selected becomes the current organisation. */
    public void setOrgList(List<OrgBean> list) {
        // Reset first, so a null list or one with no enabled entry leaves no current organisation.
        orgBean = null;
        if (list != null) {
            // The last entry whose enable value is 1 wins. For example, with entries whose enable
            // values are 0, 1, 1, the third becomes current.
            for (OrgBean org : list) if (org.getEnable() == 1) orgBean = org;
        }
        // postValue lets this run on any thread; observers get the list later on the main thread.
        orgList.postValue(list);
    }

    public OrgBean getOrgBean() {
        return orgBean;
    }

    public void setOrgBean(OrgBean orgBean) {
        this.orgBean = orgBean;
    }

    /** The member's classes, trainings and training progress ("my classrooms", training pages). */
    private final com.bravano.vvportal.training.datasource.TrainingRepository trainingRepository = new com.bravano.vvportal.training.datasource.TrainingRepository();

    public com.bravano.vvportal.training.datasource.TrainingRepository getTrainingRepository() {
        return trainingRepository;
    }

    /** Progress per training id, and "userId": whose progress it is. */
    @SuppressWarnings("rawtypes")
    public MutableLiveData<java.util.Hashtable> getTrainingStatMap() {
        return trainingRepository.getStatMap();
    }

    public MutableLiveData<List<com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons>> getTrainingLessons() {
        return trainingRepository.getTrainings();
    }

    /** Tells the org list's observers that the member's current organisation changed. */
    public void onOrgChanged() {
        // Reposts the same list so its observers run again after orgBean changed.
        orgList.postValue(orgList.getValue());
    }

    // Web pages: set while the in-app browser has the system file picker open.
    public boolean isChoosingFile;
    // Channel pages: set while a page's pull-to-refresh is loading.
    public boolean pageRefreshing;

    // Sign-in state (login, register, third-party sign-in and the viewer's login prompt).
    public boolean loginFromViewer;
    public boolean viewerLoginDone;
    /**
     * Starts at 0; setBookOpened uses -1 to mean no book is open.
     */
    public int currentBookId;
    /** A book to open once the main screen is up (-1: none), and whether it came from outside. */
    public int pendingBookId = -1;
    public boolean pendingBookFlag;
    /** Set when an opened book was put on the shelf (DatabaseTasks), with that book's id. */
    public boolean bookShelfChanged;
    public int addedBookId;

    /** Marks the book that the reader has open (currentBookId), or clears it when it closes. */
    public static void setBookOpened(int bookId, boolean opened) {
        // Opening always replaces the current id. Closing clears it only when the ids match, so a
        // late close of an older book keeps the newer one. For example, after opening 5 and then
        // 7, closing 5 leaves currentBookId at 7.
        if (opened) {
            instance.currentBookId = bookId;
        } else if (instance.currentBookId == bookId) {
            instance.currentBookId = -1;
        }
    }

    /** Called when the reader has closed its book and dropped its state. */
    public void onReaderClosed() {
        // Passes the current id itself, so the match always holds and currentBookId becomes -1.
        setBookOpened(currentBookId, false);
    }
    public int loginSource;
    public int loginWay;
    public Member loginUser;
    public Member tempMember;
    public Member registerMember;
    public Bitmap registerAvatar;
    public String registerInfo;
    public String pendingLoginToken;
    public int wxAuthType;
    public boolean wxAuthPending;

    // Pay: set while Alipay / WeChat has the payment; the viewer's pay request and its result.
    public boolean payInProgress;
    public boolean payFromViewer;
    public boolean viewerPaySuccess;
    public int paidItemId;
    public app.bookmeta.PeriodGoods paidPeriodGoods;

    // Course menu: the category a menu opens at (and whether to locate it), the folder and
    // lesson the user picked (-1: none).
    public int categoryId = -1;
    public boolean locateByCategory;
    public boolean folderSelected;
    public int selectedFolderId = -1;
    public int selectedLessonId = -1;

    // Channel discount and distributor taken from the last scanned QR code (QrCodeHelper).
    public promo.DiscountInfo channelInfo;
    public promo.DistributorData promotionInfo;

    /** Reads the stored channel discount and distributor once, before the first request that sends them. */
    public void loadDistribution() {
        // Each value is loaded only while it is still null; a load that returns null is tried
        // again on the next call.
        if (channelInfo == null) channelInfo = app.bookview.QrCodeHelper.loadDiscount();
        if (promotionInfo == null) promotionInfo = app.bookview.QrCodeHelper.loadDistributor();
    }
    private boolean needBindPhone;
    private boolean wxLoginTag;

    public void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    private boolean bindSkipped;

    public boolean isBindSkipped() {
        return bindSkipped;
    }

    public boolean getWxLoginTag() {
        return wxLoginTag;
    }

    public void setWxLoginTag(boolean wxLoginTag) {
        this.wxLoginTag = wxLoginTag;
    }

    /** The member signed in by a third party while its phone is still to be bound. */
    public void setPendingMember(Member member) {
        this.tempMember = member;
    }

    /**
     * A new Labels on each call. It reads orgBean when asked, so it always reflects the current
     * organisation.
     */
    public Labels getLabels() {
        return new Labels();
    }

    /** Texts that depend on the current organisation. */
    public class Labels {
        public String getOrgLabel() {
            // Falls back to a fixed default label when there is no current organisation or it has
            // no name.
            return orgBean != null && orgBean.getOrgName() != null ? orgBean.getOrgName() : "我的企业";
        }
    }
    // Init path: what ParamBuilder puts in every request and what ResponseParser sets from replies.
    public boolean httpsEnabled;
    /** The market (store channel) sent with every request. */
    public String marketId = "";
    /** The request sequence number (X-SEQ), kept in AppPreferences across starts. */
    public int requestSeq;
    /** Set while a member acts for another (requests go out as that member). */
    public Member proxyUser;
    /** 2 while the member must change the account given by the server (forceLogin). */
    public int loginState;
    public long serverTime;
    public com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset timeOffset;
    public statistic.StatisticRecord statUrls;
    /**
     * Made up front, so readers never see null before the server's settings arrive.
     */
    public com.bravano.vvportal.datasource.bean.AppSettings appSettings = new com.bravano.vvportal.datasource.bean.AppSettings();
    public String tabConfigValue;
    public boolean menuConfigEnabled;
    public boolean tabConfigEnabled;
    public Object cachedUserState;
    /** Set when the app-wide service list (items outside any channel) changed. */
    public boolean serviceItemChanged;
    /** The word the dictionary search box holds now; a search task for another word drops its results. */
    public String currentSearchWord = "";
    /** Last part of the dictionary database password (after appConfig.keyPrefix); none is set on this build. */
    public String keySuffix = "";
    /** The bookshelf's name in the course detail's add-to-shelf button texts. */
    public String bookshelfName = "我的书架";
    /** Whether the open course detail has discussion (its discuss status is not 0). */
    public boolean discussEnabled;
    /** Whether a course detail page is open; cleared when its back button leaves it. */
    public boolean detailOpened;

    /**
     * Proxy mode lasts exactly as long as proxyUser is set.
     */
    public boolean isProxyMode() {
        return proxyUser != null;
    }

    /** Titles and texts of the push messages shown since the user last dismissed the push notification. */
    public java.util.ArrayList<String> pushTitles = new java.util.ArrayList<>();
    /**
     * Kept parallel to pushTitles: the same index holds the title and text of one message.
     */
    public java.util.ArrayList<String> pushContents = new java.util.ArrayList<>();

    /** Makes intent open the app as its launcher icon does. */
    public void fillLaunchIntent(android.content.Intent intent) {
        // The launcher intent can be null when the package has no launcher activity; then the
        // component is left unset and the action and category below pick the target.
        android.content.Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) intent.setComponent(launch.getComponent());
        intent.setAction(android.content.Intent.ACTION_MAIN);
        intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed when starting an activity from a non-activity context.
        // RESET_TASK_IF_NEEDED brings an existing task forward as a launcher tap would.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** Keeps a shown push message; the notification's number is the count of messages kept. */
    public void recordPushNotification(String title, String text, android.app.Notification notification) {
        pushTitles.add(title);
        pushContents.add(text);
        // The count includes the message just added; for example, the third kept message sets
        // number to 3.
        notification.number = pushTitles.size();
    }
}
