/*
 * Shared base for book detail screens: it reads the book identity from its arguments, asks the
 * server for the book's details, and refreshes the shared state whenever login, payment,
 * collection or download news arrives. A fetch hands the raw response to BookItemLoader under
 * requestTag. A matching KeyedValue event then runs handleGetBookInfoSuccess, loadBookDetailAsync
 * and onDataRefreshed, which sets detailData and calls the abstract view hooks. Failures and
 * toasts come back as local broadcasts whose action ends with requestTag. The fields hold one
 * lifecycle order: onCreate fills them from arguments or saved state, onAttachContext sets
 * activity, onCreateView registers the receiver and creates disposables, and onDestroyView undoes
 * both.
 */
package app.bookdetail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.ar.ARMainActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.ConfirmDialogHelper;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import app.worker.BookItemLoader;
import app.worker.BookLauncher;
import app.worker.DialogHelper;

import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;

import app.bookview.BookItemHelper;
import app.bookview.QrCodeHelper;
import app.bookview.TypeChecks;

import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.PeriodGoods;

import app.util.BroadcastSender;
import app.log.AppLogger;
import app.content.BookshelfDataFragment;
import app.model5.BoolField;
import app.model5.KeyedValue;
import app.model5.RecordStub;
import app.model5.ResultFlagged;

import com.blankj.utilcode.util.CollectionUtils;
import cache.CacheManager;
import menu.LessonItem;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.EventBus;
import titlebar.TitleClickListener;
import io.reactivex.functions.Action;
import playback.ServiceConnectedEvent;
import playback.ServiceDisconnectedEvent;
import pay.flow.PaySuccessEvent;

import lesson.ActionCallback;
import lesson.AgreementListener;
import lesson.ContentCallback;
import lesson.NavigationCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the views through the abstract hooks; this class owns fetching, broadcast
 * handling and the purchase and download state kept in detailData.
 */
public abstract class BookDetailBaseFragment extends VisibilityAwareFragment {

    /**
     * Set in onAttachContext and cleared in onDetach; the receiver and event handlers use it
     * without a null check.
     */
    protected BaseActivity activity;
    /**
     * Created anew in every onCreateView and disposed in onDestroyView, so async refreshes added
     * to it end with the view.
     */
    public CompositeDisposable disposables;
    /**
     * Built in restoreState on the thread running onCreate; onDestroy clears its pending posts.
     */
    protected Handler handler;

    private BookDetailReceiver receiver;
    /**
     * Class simple name plus the init time from the arguments. It is saved across recreation so
     * that late results still match, and it is used to cancel requests and as the suffix of the
     * per-request broadcast actions.
     */
    private String requestTag;

    /**
     * May be seeded from the activity's BookshelfDataFragment in onCreateView; replaced in
     * onDataRefreshed and mutated in place by the download and collection handlers.
     */
    protected BookDetail detailData;
    protected OpenResult extraInfo;

    /**
     * Recomputed together with purchaseState in updateDisplayState; purchaseState is derived from
     * this value.
     */
    protected int buttonState;
    protected int purchaseState;

    /**
     * Set in onAttachContext; together with fromArActivity it keeps highlightRecommendButton from
     * touching hosts that have no recommend tab.
     */
    private boolean fromDictActivity;
    private boolean fromArActivity;
    protected boolean isSynced;
    protected boolean stateFlag;
    protected boolean isType4OrType22;

    /**
     * Makes CacheManager.recordVisit run once per fragment, even across recreation, because it is
     * saved under key "10".
     */
    private boolean statsReported = false;

    /**
     * All four are set only through setCallbacks and are never null-checked here.
     */
    protected NavigationCallback bookStoreCallback;
    protected ContentCallback dataCallback;
    protected ActionCallback viewCallback;
    protected AgreementListener backNavigator;

    /**
     * Dispatches every action registered in registerDownloadReceiver. Book-specific actions act
     * only when their id extra equals the loaded book's id.
     */
    private class BookDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            // flag 20: detail requests, 22: requests sent by logBookVisit/logBookClick
            int workerFlag = intent.getIntExtra("KEY_WORKER_FLAG", -1);
            // The suffix means that with two open detail fragments, each sees only the results of
            // its own requests.
            String detailSuccessAction = "detail_success" + requestTag;
            String detailFailAction = "detail_fail" + requestTag;

            // Only detail failures (flag 20) act on this channel; the success broadcast is
            // ignored, and the detail itself is applied in onBookDetailSuccess.
            if (action.equals(detailSuccessAction)) {
                if (workerFlag == 20) return;
                if (workerFlag == 22) {
                    // IS_ADD defaults to true and chooses between the two toasts for a flag-22
                    // result.
                    boolean isAdded = intent.getBooleanExtra("IS_ADD", true);
                    activity.showToast(isAdded ? R.string.sts_11018 : R.string.s0025);
                }
            } else if (action.equals(detailFailAction)) {
                if (workerFlag == 20) {
                    onDataLoadFailed();
                } else if (workerFlag == 22) {
                    boolean isAdded = intent.getBooleanExtra("IS_ADD", true);
                    activity.showToast(isAdded ? R.string.sts_11019 : R.string.s0026);
                }
            } else if (action.equals("global_login_notify")) {
                // A missing extra yields -1, which handleGlobalLogin passes on as the category.
                int categoryId = intent.getIntExtra("login_categoryId", -1);
                handleGlobalLogin(categoryId);
            } else if (action.equals("logout_success")) {
                handleLoginChange();
            } else if (action.equals("book_detail_add_coll_success")) {
                int contentItemId = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);
                // If no book is loaded yet, or the id differs (including the -1 default), the
                // broadcast is ignored.
                if (detailData != null && detailData.book != null && contentItemId == detailData.book.id) {
                    updateCollectionState(1);
                }
            } else if (action.equals("book_detail_del_coll_success")) {
                int contentItemId = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);
                if (detailData != null && detailData.book != null && contentItemId == detailData.book.id) {
                    updateCollectionState(0);
                }
            } else if (action.equals("series_buy_success_for_book")) {
                handleSeriesPaySuccess(intent);
            } else if (action.equals("book_pay_success")) {
                handleBookPaySuccess(intent);
            } else if (action.equals("has_got_purchase")) {
                int categoryId = intent.getIntExtra("login_categoryId", -1);
                int uid = intent.getIntExtra("login_userId", -1);
                Log.e("BookDetailBaseFragment", "  <LocalBroadAction.HAS_GOT_PURCHASE>  categoryId==" + categoryId);
                Log.e("BookDetailBaseFragment", "  <LocalBroadAction.HAS_GOT_PURCHASE>  UserId==" + uid + " MyUserId==" + BaseApplication.instance.getMember().id);
                // With a category the fetch goes through the series-tag path; for example,
                // category 7 calls fetchPaidBookDetail with 7 and "7". Without one, the plain
                // fetch runs with reloadAll false.
                if (categoryId != -1) {
                    fetchPaidBookDetail(bookId, bookKey, bookType, bookTag, true, categoryId, String.valueOf(categoryId));
                } else {
                    fetchBookDetailWithCategory(bookId, bookKey, bookType, bookTag, false, categoryId);
                }
            } else if (action.equals("download_start") || action.equals("download_wait") || action.equals("download_update_progress")) {
                handleDownloadStart(intent);
            } else if (action.equals("download_stop") || action.equals("download_error")) {
                handleDownloadStop(intent);
            } else if (action.equals("download_ok")) {
                handleDownloadOk(intent);
            }
        }
    }


    /**
     * Called from onServiceDisconnected on the main thread.
     */
    protected abstract void onServiceUnavailable();


    /**
     * Called after a download broadcast has changed detailData.book.status (1, 2 or 3) or
     * downloadProgress.
     */
    protected abstract void refreshDownloadState();


    /**
     * Called after onPeriodPurchased has already updated coll and refreshed the price views.
     */
    protected abstract void onPeriodGoodsPurchased(int categoryId);


    /**
     * May return null, in which case onDataRefreshed skips pushing the new detail to it.
     */
    protected abstract ConfirmDialogHelper getDetailFragment();


    /**
     * The state is changed before the views refresh, so refreshPriceViews and the subclass hook
     * both see coll as 1.
     */
    private void onPeriodPurchased(PeriodGoods period, int categoryId) {
        if (detailData != null && detailData.book != null) {
            detailData.coll = 1;
            updateDisplayState();
            refreshPriceViews();
            onPeriodGoodsPurchased(categoryId);
        }
    }


    /**
     * fillBookInfoAndComplete runs on the io scheduler. Completion is then delayed by one second
     * and moved to the main thread, where a BoolField(TRUE) is posted before onDataRefreshed.
     * Errors are only logged, and disposing disposables drops a refresh that is still pending.
     */
    private void loadBookDetailAsync(BookDetail detail, LessonItem lessonItem, int categoryId) {
        AppLogger.logVvp("refresh data async ");
        disposables.add(Completable.create(callback -> fillBookInfoAndComplete(lessonItem, detail, callback))
                .subscribeOn(Schedulers.io())
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new BoolField(Boolean.TRUE));
                        onDataRefreshed(detail, categoryId);
                    }
                }, AppLogger::logException));
    }


    /**
     * newDataLoaded is true only when restoreOrLoad rebuilds from saved state; every refresh after
     * a fetch or payment passes false.
     */
    protected abstract void updateViewPager(boolean newDataLoaded, int categoryId);


    /**
     * Expects detail.book to be non-null; handleGetBookInfoSuccess checks this before starting the
     * async load.
     */
    private void onDataRefreshed(BookDetail detail, int categoryId) {
        detailData = detail;

        if (!statsReported) {
            // The visit is recorded with count 1 and the book's micro-lib type, the first time a
            // detail arrives.
            int statusFlag = detailData.book.getMicroLibType();
            Book item = detailData.book;
            CacheManager.recordVisit(item.id, item.companyId, 1, item.type, statusFlag);
            statsReported = true;
        }

        ConfirmDialogHelper df = getDetailFragment();
        if (df != null) {
            df.updateDetail(detailData);
        }
        // The pager refresh runs last, after the purchase state and the selected period goods
        // match the new detail.
        BroadcastSender.sendHasGetBookDetail();
        updateDisplayState();
        syncPurchaseGoods();
        Log.e("刷新ViewPageUI", "doRefreshData: categoryId==" + categoryId);
        updateViewPager(false, categoryId);
    }

    /**
     * Reached when there is no network, when the API reports an error, or when a flag-20 failure
     * broadcast arrives.
     */
    protected abstract void onDataLoadFailed();


    /**
     * Keys "1"–"5" and "12" are the ones restoreState reads. Because "11" is not written here, the
     * categoryId read there becomes 0.
     */
    public static void putDetailArgs(int bookId, int bookType, String bookTag, String bookKey, long initTime, Fragment f, OpenResult extraInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("1", bookId);
        bundle.putString("2", bookKey);
        bundle.putInt("3", bookType);
        bundle.putString("4", bookTag);
        bundle.putLong("5", initTime);
        bundle.putSerializable("12", extraInfo);
        f.setArguments(bundle);
    }


    /**
     * Same as putDetailArgs, and also stores categoryId under "11", which restoreState uses to
     * choose fragmentMode.
     */
    public static void putDetailArgsWithCategory(int bookId, int bookType, String bookTag, String bookKey, long initTime, Fragment f, int categoryId, OpenResult extraInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("1", bookId);
        bundle.putString("2", bookKey);
        bundle.putInt("3", bookType);
        bundle.putString("4", bookTag);
        bundle.putLong("5", initTime);
        bundle.putInt("11", categoryId);
        bundle.putSerializable("12", extraInfo);
        f.setArguments(bundle);
    }


    /**
     * Binds the opening selection only when extraInfo came with the arguments and the book has at
     * least one period goods entry.
     */
    private void syncPurchaseGoods() {
        if (extraInfo == null) return;
        if (detailData == null || detailData.book == null || !CollectionUtils.isNotEmpty(detailData.book.periodGoodsList))
            return;
        QrCodeHelper.bindSelectedItem(detailData.book, extraInfo);
    }


    /**
     * buttonState must be resolved before purchaseState because the second is derived from the
     * first.
     */
    protected void updateDisplayState() {
        if (detailData != null) {
            Book item = detailData.book;
            buttonState = BookItemHelper.resolvePurchaseType(item, item.chargeType, item.isPurchased());
            purchaseState = BookItemHelper.resolvePurchaseState(buttonState, detailData.book);
            isType4OrType22 = TypeChecks.isType4OrType22(detailData.book.type);
        } else {
            // With nothing loaded, the tab switch is posted rather than called, so it runs after
            // the current call returns.
            handler.post(this::highlightRecommendButton);
        }
    }

    protected abstract void refreshPriceViews();


    /**
     * Books other than type D0 open through BookLauncher. A D0 book opens the mini game only when
     * the app config has a non-empty gameUrl; otherwise nothing happens.
     */
    protected void onBuyClick2() {
        if (detailData == null || detailData.book == null) {
            return;
        }
        Book m = detailData.book;
        if (!m.isTypeD0()) {
            BookLauncher.getInstance().openBookFromModel(activity, detailData.book);
        } else {
            String url = null;
            if (!BaseApplication.instance.appConfig.gameUrl.isEmpty()) {
                url = BaseApplication.instance.appConfig.gameUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                openMiniGame(url);
            }
        }
    }


    /**
     * The id argument is passed to openBookDetail along with the loaded book; the bookId field is
     * not used here.
     */
    protected void onReadClick(int bookId) {
        if (detailData == null || detailData.book == null) return;
        BookLauncher.getInstance().openBookDetail(activity, detailData.book, bookId, false);
    }


    /**
     * Appends the member id and system=2 to the enroll url. A url without '?' gets
     * "?user_id=<id>&system=2"; one that already has a query gets the same pairs after '&'. The
     * url must be non-null.
     */
    protected void openEnrollPage(String url) {
        // 报名地址拼接
        if (url.indexOf("?") >= 0) {
            url += "&user_id=" + BaseApplication.instance.getMember().id + "&system=2";
        } else {
            url += "?user_id=" + BaseApplication.instance.getMember().id + "&system=2";
        }
        if (url.length() > 0) {
            PureWebActivity.startPage(activity, url, "FRAG_ENROLL");
        }
    }


    /**
     * Adds a fixed path to the base url, then userid, book_id, book_identifier and system=2 as the
     * query. It reads detailData.book, so the caller must have checked that a book is loaded, as
     * onBuyClick2 does.
     */
    protected void openMiniGame(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder xxlUrl = new StringBuilder();
            xxlUrl.append(url);
            xxlUrl.append("/xiaoxiaole?userid=");
            xxlUrl.append(BaseApplication.instance.getMember().id);
            xxlUrl.append("&book_id=");
            xxlUrl.append(detailData.book.id);
            xxlUrl.append("&book_identifier=");
            xxlUrl.append(detailData.book.identifier);
            xxlUrl.append("&system=2");
            AppLogger.logVvp("XXL_Url >>>" + xxlUrl.toString());
            PureWebActivity.startPage(activity, xxlUrl.toString(), "FRAG_ENROLL");
        }
    }


    /**
     * handleBack calls backNavigator directly, so this must run before any back click.
     */
    public void setCallbacks(NavigationCallback bookStoreCallback, ContentCallback dataCallback, ActionCallback viewCallback, AgreementListener backNavigator) {
        this.bookStoreCallback = bookStoreCallback;
        this.dataCallback = dataCallback;
        this.viewCallback = viewCallback;
        this.backNavigator = backNavigator;
    }


    /**
     * The left view acts as back and the right view opens the share dialog, the same as the title
     * bar buttons in bindStickyHeader.
     */
    protected void bindClickListeners(View btnLeft, View btnRight) {
        btnLeft.setOnClickListener(this::onPrimaryClick);
        btnRight.setOnClickListener(this::onSecondaryClick);
    }

    private void onPrimaryClick(View v) {
        handleBack();
    }

    private void onSecondaryClick(View v) {
        showCommentDialog();
    }

    /**
     * A bookId of -1 means there were no arguments, so nothing loads. After recreation no fetch is
     * made: detailData comes from the activity's cache and the pager is rebuilt with newDataLoaded
     * true and category -1.
     */
    protected void restoreOrLoad(Bundle savedInstanceState) {
        if (bookId == -1) return;
        if (savedInstanceState == null) {
            fetchBookDetail();
        } else {
            updateDisplayState();
            updateViewPager(true, -1);
        }
    }

    /**
     * Sends a flag-22 request for the loaded book. It matches logBookClick except for the final
     * true; the result comes back as a flag-22 broadcast whose IS_ADD extra picks the toast.
     */
    protected void logBookVisit() {
        if (BaseApplication.instance.getMember() == null) return;
        if (detailData == null || detailData.book == null) return;

        BookItemLoader.queryItemAsync(
                requestTag,
                22,
                BaseApplication.instance.getMember().id,
                bookId,
                1,
                detailData.book.companyId,
                detailData.book.companyIdentifier,
                detailData.book.identifier,
                true
        );
    }

    /**
     * The same request as logBookVisit with a final false; it also needs a logged-in member and a
     * loaded book.
     */
    protected void logBookClick() {
        if (BaseApplication.instance.getMember() == null) return;
        if (detailData == null || detailData.book == null) return;

        BookItemLoader.queryItemAsync(
                requestTag,
                22,
                BaseApplication.instance.getMember().id,
                bookId,
                1,
                detailData.book.companyId,
                detailData.book.companyIdentifier,
                detailData.book.identifier,
                false
        );
    }

    /**
     * Title bars are wired even when the sticky layout or status row is null; only the
     * scroll-alpha and stuck/released forwarding need both of them.
     */
    protected void bindStickyHeader(StickyHeaderLayout stickyLayout, View statusRow, SuperTitleBar... titleBars) {
        if (titleBars != null) {
            for (SuperTitleBar bar : titleBars) {
                bar.setTitleClickListener(new TitleClickListener() {
                    @Override
                    public void onLeftClick() {
                        handleBack();
                    }

                    @Override
                    public void onRightClick() {
                        showCommentDialog();
                    }
                });
            }
        }

        if (stickyLayout == null || statusRow == null) return;

        // The status row's alpha follows the value that the layout reports while scrolling.
        stickyLayout.setContentScrollListener(alpha -> statusRow.setAlpha(alpha));
        stickyLayout.setCallback(new StickyHeaderLayout.Callback() {
            @Override
            public void onStuck() {
                activity.onStickyHeaderStuck();
            }

            @Override
            public void onReleased() {
                activity.onStickyHeaderReleased();
            }
        });
    }

    /**
     * restoreState must run here, before onCreateView and restoreOrLoad read bookId, requestTag
     * and the other fields it sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Filled by restoreState from argument key "1"; it is -1 when the fragment has no arguments.
     */
    protected int bookId;
    protected String bookKey;
    protected int bookType;
    protected String bookTag;
    private int categoryId;
    private boolean isLoaded;
    /**
     * Set to the book's lastPageNo by fillBookInfoAndComplete and kept across recreation.
     */
    protected int lastRecordIndex = -1;
    /**
     * Either 0 or 1, fixed on first creation and saved under "9".
     */
    protected int fragmentMode;

    /**
     * Arguments always supply the book identity. The per-instance values (requestTag, isLoaded,
     * lastRecordIndex, fragmentMode, statsReported) come from saved state when there is one, and
     * are reset otherwise.
     */
    private void restoreState(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        long initTime;

        if (bundle != null) {
            bookId = bundle.getInt("1");
            bookKey = bundle.getString("2");
            bookType = bundle.getInt("3");
            bookTag = bundle.getString("4");
            categoryId = bundle.getInt("11");
            initTime = bundle.getLong("5");
            extraInfo = (OpenResult) bundle.getSerializable("12");
        } else {
            bookId = -1;
            bookType = -1;
            bookTag = "";
            bookKey = "";
            initTime = System.currentTimeMillis();
        }

        if (savedInstanceState == null) {
            // Because initTime comes from the arguments, the tag is fixed when the arguments are
            // built; without arguments it uses the current time instead.
            requestTag = getClass().getSimpleName() + initTime;
            isLoaded = false;
            detailData = null;
            lastRecordIndex = -1;
            // Mode 1 only for a BookDetailFragment that is not a SpecialDetailFragment and whose
            // categoryId passes isType4OrType22. For example, arguments from putDetailArgs leave
            // categoryId at 0, so mode 1 requires isType4OrType22(0).
            fragmentMode = (
                    this instanceof SpecialDetailFragment
                            ||
                            !(this instanceof BookDetailFragment) ||
                            !TypeChecks.isType4OrType22(categoryId)
            ) ? 0 : 1;

        } else {
            requestTag = savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
            isLoaded = savedInstanceState.getBoolean("7");
            lastRecordIndex = savedInstanceState.getInt("KEY_LAST_RECORD_INDEX");
            fragmentMode = savedInstanceState.getInt("9");
            statsReported = savedInstanceState.getBoolean("10");
        }

        handler = new Handler();
        boolean isSpecialFrag = this instanceof SpecialDetailFragment;
    }

    /**
     * The host must be a BaseActivity, or the cast throws when the fragment attaches.
     */
    @Override
    protected void onAttachContext(Context context) {
        BaseActivity ba = (BaseActivity) context;
        activity = ba;

        if (activity instanceof DictActivity) {
            fromDictActivity = true;
        } else if (activity instanceof ARMainActivity) {
            fromArActivity = true;
        }
    }

    /**
     * Any host that is not a DictActivity or ARMainActivity is cast to BookStoreActivity here.
     */
    private void highlightRecommendButton() {
        if (activity != null && !fromDictActivity && !fromArActivity) {
            ((BookStoreActivity) activity).selectTab(R.id.btn_recommend);
        }
    }

    protected void notifyActivityRefresh() {
        activity.notifyRefresh();
    }

    /**
     * Called from every onCreateView and unregistered in onDestroyView. Only the two detail
     * actions are tied to this fragment's requestTag; the others are shared by every instance.
     */
    private void registerDownloadReceiver() {
        receiver = new BookDetailReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("detail_success" + requestTag);
        filter.addAction("detail_fail" + requestTag);
        filter.addAction("global_login_notify");
        filter.addAction("logout_success");
        filter.addAction("book_detail_add_coll_success");
        filter.addAction("book_detail_del_coll_success");
        filter.addAction("book_pay_success");
        filter.addAction("series_buy_success_for_book");
        filter.addAction("has_got_purchase");
        filter.addAction("download_wait");
        filter.addAction("download_start");
        filter.addAction("download_stop");
        filter.addAction("download_update_progress");
        filter.addAction("download_ok");
        filter.addAction("download_error");
        BroadcastSender.registerReceiver(receiver, filter);
    }

    /**
     * A full reload (reloadAll true) with category -1, used after login changes and as the
     * fallback when a paid fetch throws.
     */
    private void fetchBookDetailDefault(int bookId, String bookKey, int itemType, String tag) {
        fetchBookDetailWithCategory(bookId, bookKey, itemType, tag, true, -1);
    }

    /**
     * Without a logged-in member it returns silently and reports no failure. On success, the raw
     * body goes to loadBookAsyncWithFlags under requestTag with flag 20.
     */
    private void fetchBookDetailWithCategory(int bookId, String bookKey, int itemType, String tag, boolean reloadAll, int categoryId) {
        if (BaseApplication.instance.getMember() == null) return;
        Log.e("getDataFromServer", " <PayFragment> categoryId >>>" + categoryId);
        int userId = BaseApplication.instance.getMember().id;

        if (UserApi.isNetworkConnected()) {
            BookItemLoader.fetchBookInfoAsync(
                    false, itemType, tag, bookKey, bookId,
                    requestTag, new ApiCallback() {
                        @Override
                        public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                            BookItemLoader.loadBookAsyncWithFlags(
                                    requestTag, 20,
                                    responseBody, userId, reloadAll, categoryId
                            );
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            onDataLoadFailed();
                        }
                    }
            );
        } else {
            onDataLoadFailed();
        }
    }

    /**
     * Runs on the application's executor, and only when the network is connected.
     */
    protected void fetchInBackground() {
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.executor.execute(this::fetchSubscriptionInfo);
        }
    }

    /**
     * Network errors are ignored. Exceptions thrown while issuing the request are logged, and the
     * parse result is added to disposables so it is disposed with the view.
     */
    private void fetchSubscriptionInfo() {
        try {
            UserApi.requestNewContentSeriesData(bookId, null, new ApiCallback() {
                @Override
                public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                    disposables.add(
                            ResponseParser.loadCourseSidebar(responseBody, true)
                    );
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    /**
     * Marks the lesson from the lesson list that matches the playing lesson. Type-13 books search
     * book.lessonList; other types search course.lessons, and any exception there (such as a
     * missing course) leaves no match.
     */
    private void fillBookInfoAndComplete(LessonItem current, final BookDetail detail, CompletableEmitter callback) {
        if (current != null) {
            LessonItem ref;
            if (TypeChecks.isType13(detail.book.type)) {
                ref = TimeFormatUtil.findLesson(detail.book.lessonList, current.lessonId);
            } else {
                ref = null;
                try {
                    ref = TimeFormatUtil.findLesson(detail.course.lessons, current.lessonId);
                } catch (Exception ignored) {
                }
            }

            // findLesson is given only the lesson id, so the highlight is set only when courseId
            // also agrees.
            if (ref != null && current.courseId == ref.courseId && current.lessonId == ref.lessonId) {
                ref.highlighted = 1;
            }
        }

        // Runs on the io thread before completion; the main-thread refresh therefore already sees
        // the updated index.
        lastRecordIndex = detail.book.lastPageNo;
        callback.onComplete();
    }


    /**
     * Acts only when the paid item is the loaded book. The category from the extra, -1 if missing,
     * goes to the subclass hook through onPeriodPurchased.
     */
    private void handleBookPaySuccess(Intent intent) {
        int contentId = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);
        intent.getIntExtra("KEY_DETAIL_ITEM_TYPE", -1);
        int categoryId = intent.getIntExtra("login_categoryId", -1);
        Log.e("BookDetailBaseFragment", "  <handleBookPaySuccess> categortId==" + categoryId);
        PeriodGoods period = (PeriodGoods) intent.getSerializableExtra("KEY_DETAIL_PERIOD_GOODS");

        if (detailData != null && detailData.book != null) {
            if (contentId == detailData.book.id) {
                onPeriodPurchased(period, categoryId);
            }
        }
    }


    /**
     * A missing id (-1) is ignored. A progress of 0 is raised to 3 before status becomes 1;
     * progress already above 0 is left unchanged.
     */
    private void handleDownloadStart(Intent intent) {
        int dlcId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (dlcId == -1) return;
        if (detailData != null && detailData.book != null) {
            if (dlcId == detailData.book.id) {
                if (detailData.book.downloadProgress == 0) {
                    detailData.book.downloadProgress = 3;
                }
                detailData.book.status = 1;
                refreshDownloadState();
            }
        }
    }


    /**
     * Both stop and error set status 2.
     */
    private void handleDownloadStop(Intent intent) {
        int dlcId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (dlcId == -1) return;
        if (detailData != null && detailData.book != null) {
            if (dlcId == detailData.book.id) {
                detailData.book.status = 2;
                refreshDownloadState();
            }
        }
    }


    /**
     * Sets status 3, the value for completed downloads among the three that the download handlers
     * write.
     */
    private void handleDownloadOk(Intent intent) {
        int dlcId = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
        if (dlcId == -1) return;
        if (detailData != null && detailData.book != null) {
            if (dlcId == detailData.book.id) {
                detailData.book.status = 3;
                refreshDownloadState();
            }
        }
    }


    /**
     * Receives 1 from the add broadcast and 0 from the delete broadcast; the display state is
     * recomputed before the prices are redrawn.
     */
    private void updateCollectionState(int collState) {
        if (detailData == null) return;
        detailData.coll = collState;
        updateDisplayState();
        refreshPriceViews();
    }


    /**
     * Drops results with no book or with serverStatus other than 1, so a failed server status
     * never replaces detailData.
     */
    @SuppressLint("CheckResult")
    private void handleGetBookInfoSuccess(final BookDetail detail, int categoryId) {
        if (detail == null || detail.book == null) return;

        if (detail.serverStatus != 1) return;

        LessonItem lessonItem;
        lessonItem = activity.getPlayingLesson();
        AppLogger.logVvp("refresh highlight : handle get book info success " + lessonItem);

        // If no lesson is known yet but course playback is active and the book is in type group D,
        // refreshPending makes onServiceConnected repeat the highlight pass later. The load below
        // still runs now without a lesson.
        if (lessonItem == null) {
            Log.v("BookDetailFragment", " <isCoursePlayback>" + MultimediaService.isCoursePlayback());
            Log.v("BookDetailFragment", " <isLessonContainerType>" + TypeChecks.isTypeGroupD(detail.book.type));
            if (MultimediaService.isCoursePlayback() && TypeChecks.isTypeGroupD(detail.book.type)) {
                refreshPending = true;
                Log.v("BookDetailFragment", " <handleGetBookInfoSuccess>Data  Error ");
                EventBus.getDefault().post(new BoolField(Boolean.TRUE));
            }
        }

        loadBookDetailAsync(detail, lessonItem, categoryId);
    }


    /**
     * Also used after series purchases and viewer exits; it always reloads with category -1.
     */
    private void handleLoginChange() {
        Log.e("BookDetailBaseFragment", "  <handleLoginAndLogout>   ");
        fetchBookDetailDefault(bookId, bookKey, bookType, bookTag);
    }


    /**
     * If the series-tag fetch throws, the plain default reload runs instead.
     */
    private void handleGlobalLogin(int categoryId) {
        Log.e("BookDetailBaseFragment", "  <handleLoginAndLogout>  categortId== " + categoryId);
        try {
            fetchPaidBookDetail(bookId, bookKey, bookType, bookTag, true, categoryId, String.valueOf(categoryId));
        } catch (Exception e) {
            fetchBookDetailDefault(bookId, bookKey, bookType, bookTag);
        }
    }


    /**
     * Same flow as fetchBookDetailWithCategory, except the request also carries seriesTag, which
     * every caller builds from categoryId.
     */
    private void fetchPaidBookDetail(int bookId, String bookKey, int itemType, String tag, boolean reloadAll, int categoryId, String seriesTag
    ) {
        if (BaseApplication.instance.getMember() == null) return;
        int userId = BaseApplication.instance.getMember().id;

        if (UserApi.isNetworkConnected()) {
            BookItemLoader.fetchSeriesInfoWithTagAsync(
                    false, itemType, tag, bookKey, bookId, seriesTag,
                    requestTag, new ApiCallback() {
                        @Override
                        public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                            BookItemLoader.loadBookAsyncWithFlags(
                                    requestTag, 20,
                                    responseBody, userId, reloadAll, categoryId
                            );
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            onDataLoadFailed();
                        }
                    }
            );
        } else {
            onDataLoadFailed();
        }
    }

    /**
     * Every instance receives these events, so results for other books are filtered out by bookId.
     * Only a reload request triggers a new fetch, with the plain path for category -1 and the
     * series-tag path otherwise.
     */
    private void handlePayGetInfo(final BookDetail detail, boolean isReload, int categoryId) {
        Log.i("BookDetailBaseFragment", " <handlePayFragGetInfo> categoryId==" + categoryId);
        if (detail == null || detail.book.id != bookId) return;

        if (isReload) {
            if (categoryId == -1) {
                handleLoginChange();
            } else {
                Log.e("BookDetailBaseFragment", "<categoryId>" + categoryId);
                fetchPaidBookDetail(bookId, bookKey, bookType, bookTag, true, categoryId, String.valueOf(categoryId));
            }
        }
    }

    /**
     * The purchased ids arrive as strings, so the book id is compared as text; for example, id 105
     * matches "105".
     */
    private void handleSeriesPaySuccess(Intent intent) {
        Log.e("BookDetailBaseFragment", "  <handleSeriesPaySuccess> ");

        ArrayList<String> seriesIdList =
                (ArrayList<String>) intent.getSerializableExtra("KEY_SERIES_BOOK_ID_LIST");

        if (seriesIdList.isEmpty()) return;

        if (detailData != null && detailData.book != null) {
            if (seriesIdList.contains(String.valueOf(detailData.book.id))) {
                handleLoginChange();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the main screen the pages' container shows only when asked for (PersonalHost.getContainerId).
        if (activity instanceof com.bravano.vvportal.personal.PersonalFragment.PersonalHost) ((com.bravano.vvportal.personal.PersonalFragment.PersonalHost) activity).getContainerId();
        // The cached detail is taken before anything else, so restoreOrLoad and the first view
        // bind can use it without a fetch.
        BookshelfDataFragment cart = activity.getDataFragment();
        if (cart != null) {
            detailData = cart.getDetail();
        }
        registerDownloadReceiver();
        disposables = new CompositeDisposable();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Cancels every request still running under this requestTag and drops the highlight post that
     * updateDisplayState may have queued.
     */
    @Override
    public void onDestroy() {
        BaseApplication.instance.cancelRequests(requestTag);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Pairs with onCreateView: async refreshes end and the receiver stops before the view is gone.
     */
    @Override
    public void onDestroyView() {
        disposables.dispose();
        BroadcastSender.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * If extraInfo is null, reading its categoryId throws, and the catch falls back to the default
     * full reload.
     */
    protected void fetchBookDetail() {
        Log.e("BookDetailBaseFragment", "  <getDataFromServer> 666");
        try {
            fetchPaidBookDetail(
                    bookId, bookKey, bookType, bookTag,
                    true, extraInfo.categoryId, String.valueOf(extraInfo.categoryId)
            );
        } catch (Exception e) {
            fetchBookDetailDefault(bookId, bookKey, bookType, bookTag);
        }
    }

    /**
     * The keys match those read in restoreState. The detail object goes to the activity's
     * BookshelfDataFragment instead of the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("9", fragmentMode);
        outState.putBoolean("7", isLoaded);
        outState.putInt("KEY_LAST_RECORD_INDEX", lastRecordIndex);
        outState.putString("KEY_FRAG_VOLLEY_TAG", requestTag);
        outState.putBoolean("10", statsReported);
        BookshelfDataFragment cart = activity.getDataFragment();
        if (cart != null) {
            cart.saveDetail(detailData);
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }


    /**
     * Returning true consumes the back action; otherwise handleBack calls backNavigator.
     */
    public abstract boolean shouldInterceptBack();


    protected void handleBack() {
        if (!shouldInterceptBack()) {
            backNavigator.onBackRequested();
        }
    }


    /**
     * Opens the share dialog for the loaded book; getActivity must not be null, or requireNonNull
     * throws.
     */
    protected void showCommentDialog() {
        if (detailData == null || detailData.book == null) return;

        DialogHelper.showShareDialog(
                Objects.requireNonNull(getActivity()).getSupportFragmentManager(),
                detailData.book
        );
    }


    protected void onMoreClick() {
        if (detailData == null || detailData.book == null) return;
        activity.showMoreMenu(detailData.book, detailData.categoryName);
    }


    /**
     * The false flag asks for this book only; onDownloadAllClick passes true.
     */
    protected void onDownloadClick() {
        if (detailData == null || detailData.book == null) return;
        activity.downloadBook(detailData.book, detailData.categoryName, false);
    }


    protected void onDownloadAllClick() {
        if (detailData == null || detailData.book == null) return;
        activity.downloadBook(detailData.book, detailData.categoryName, true);
    }


    /**
     * Only events named with this fragment's requestTag are applied; the event count is used as
     * the category id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDetailSuccess(KeyedValue event) {
        if (event.getName().equals(requestTag)) {
            handleGetBookInfoSuccess(event.getRef(), event.getCount());
        }
    }

    /**
     * Not filtered by requestTag; handlePayGetInfo filters by book id instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayGetBookSuccessEvent(ResultFlagged event) {
        handlePayGetInfo(event.getRef(), event.isFlagged(), event.getCount());
    }

    /**
     * Any payment success recomputes the purchase state and refreshes the pager with category -1,
     * without a new fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        updateDisplayState();
        updateViewPager(false, -1);
    }

    /**
     * Course detail fragments skip this; all others do a full default reload when the viewer
     * closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleQuitViewer(RecordStub event) {
        if (!(this instanceof CourseDetailFragment)) {
            Log.e("BookDetailBaseFragment", "  <handleQuitViewer> ");
            handleLoginChange();
        }
    }


    /**
     * Set by handleGetBookInfoSuccess when no playing lesson was available; cleared once
     * onServiceConnected has rerun the refresh.
     */
    private boolean refreshPending;

    /**
     * Reruns the async refresh on the current detailData with the now-playing lesson and category
     * -1, then clears the flag so it runs only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceConnected(ServiceConnectedEvent event) {
        if (refreshPending) {
            LessonItem current = activity.getPlayingLesson();
            loadBookDetailAsync(detailData, current, -1);
            refreshPending = false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDisconnected(ServiceDisconnectedEvent event) {
        onServiceUnavailable();
    }
}
