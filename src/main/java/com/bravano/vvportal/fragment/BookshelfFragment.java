/*
 * Shows the user's bookshelf either as a grid of shelf items or, when learn mode is on, as a
 * pull-to-refresh list of trainings from ClassroomViewModel. Shelf data is never fetched here
 * directly: requestShelfData sends a local "BS_GET_DATA" broadcast, and shelf lists arrive as a
 * ReturnDataEvent over EventBus, which updates the adapter and then schedules loading of the first
 * book's cover. The inner BroadcastReceiver turns bookshelf, download, payment and login
 * broadcasts into adapter updates or new data requests. learnMode, computed from application and
 * member state, decides which list is visible and gates most requests, and each adapter is created
 * lazily by setupAdapters.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.recyclerview.viewholder.BookItemViewHolder;
import com.bravano.vvportal.recyclerview.viewholder.LearnItemViewHolder;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;
import com.bravano.vvportal.training.LearnAdapter;
import com.bravano.vvportal.training.ClassroomViewModel;

import app.worker.BookLauncher;
import app.worker.BookshelfWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import network.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookview.BookItemHelper;

import app.image.CoverLoader;
import app.image.ImageLoaderUtils;

import lesson.OnBookShelfListener;

import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.ContentProgress;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;

import app.util.BroadcastSender;
import app.util.HashUtils;

import base.BaseFragment;

import app.model5.DictEntryStub;
import app.model5.ItemStub;
import app.model5.NodeStub;
import app.model5.RecordStub;

import app.ui.adapter.BookShelfAdapter;

import app.data.ReturnDataEvent;
import app.bookzip.BookZipErrorEvent;
import app.menu.BookMenuHelper;
import decoration.LrcItemAnimator;
import app.device.DeviceUtil;
import app.log.AppLogger;

/**
 * Serves as click listener for both item view holders, as touch listener for the grid and as the
 * shelf listener that receives sync results; the host must be a BookStoreActivity, because
 * onAttachContext casts it.
 */
public class BookshelfFragment extends BaseFragment implements
        BookItemViewHolder.ItemClickListener, LearnItemViewHolder.HeaderListener,
        View.OnTouchListener, OnBookShelfListener {

    // ---- Receiver ----
    class BookshelfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing flag reads as -1, which matches none of the flag branches in
            // handleBsSuccess or handleBsFail.
            int flag = intent.getIntExtra("KEY_WORKER_FLAG", -1);
            if (action == null) return;

            // Actions not listed here are ignored; the list matches the IntentFilter built in
            // registerReceiver, so a new action must be added in both places.
            switch (action) {
                case "bs_success":
                    handleBsSuccess(intent, flag);
                    break;

                case "bs_fail":
                    handleBsFail(flag);
                    break;

                case "download_start":
                    handleDownloadStart(intent);
                    break;

                case "download_update_progress":
                    handleDownloadProgress(intent);
                    break;

                case "download_wait":
                    handleDownloadWait(intent);
                    break;

                case "download_ok":
                    handleDownloadOk(intent);
                    break;

                // A stopped download and a failed one both leave the item marked as paused.
                case "download_stop":
                case "download_error":
                    handleDownloadStop(intent);
                    break;

                // After a cache clear the shelf is reloaded with the update flag set to true.
                case "clear_cache_success":
                    requestShelfData(true);
                    break;

                case "book_pay_success":
                case "series_pay_success":
                    handlePaySuccess(intent);
                    break;

                // Purchases, collection adds and item updates all reload the shelf with the update
                // flag false.
                case "has_got_purchase":
                case "add_coll_to_bs":
                case "rec_refresh_data_to_bs":
                case "update_not_exist_item_success":
                case "update_item_success":
                    requestShelfData(false);
                    break;

                // A login can change learn mode, so the layout is rebuilt and learn data is loaded
                // as a manual refresh.
                case "global_login_notify":
                    refreshLearnMode();
                    break;

                case "logout_success":
                    onLogout();
                    break;
            }
        }
    }

    // ---- Fields ----
    @BindView(R.id.rv_book_shelf)
    RecyclerView rv;
    @BindView(R.id.rv_book_shelf_learn)
    RecyclerView rvLearn;
    @BindView(R.id.group_book_shelf_learn)
    SmartRefreshLayout groupLearn;
    @BindView(R.id.btn_learn_page_scan)
    View btnLearnScan;
    @BindView(R.id.btn_learn_page_classroom)
    View btnLearnClass;

    /**
     * Set in onAttachContext and set back to null in onDetach.
     */
    private BookStoreActivity activity;
    private LearnAdapter learnAdapter;
    private BookShelfAdapter adapter;
    /**
     * Chooses between the learn list and the shelf grid; recomputed in onCreate, on login
     * broadcasts, on NodeStub events and on logout.
     */
    private boolean learnMode;
    /**
     * Id of the book whose cover was last loaded, -1 when none; saved in onSaveInstanceState so a
     * recreated fragment does not reload the same cover.
     */
    private int lastRecordId;
    /**
     * When true, the next showFirstCover reloads the cover even if the first book id equals
     * lastRecordId.
     */
    private boolean needRefresh;
    /**
     * Cover taken back from the activity's cover holder; onSaveInstanceState parks it there again
     * and resetCover drops it.
     */
    private Bitmap cachedBitmap;
    /**
     * Tag attached to this fragment's network requests so stopLoading and onDestroy can cancel
     * them; kept across recreation.
     */
    private String volleyTag;
    /**
     * Makes the first sync result force a cover reload once; later results leave needRefresh
     * alone.
     */
    private boolean firstLoaded;

    /**
     * Passed to the grid adapter.
     */
    private Handler handler;
    /**
     * Runs delayed cover work; cleared in stopLoading and onDestroy.
     */
    private Handler uiHandler;
    /**
     * Delivers row-change messages from the adapter to handleItemChange.
     */
    private Handler itemChangeHandler;

    /**
     * Grid columns: 3 on phones, 4 on tablets and 6 on large-screen tablets.
     */
    private int spanCount;
    private ClassroomViewModel viewModel;
    private BookshelfReceiver receiver;

    private Unbinder unbinder;

    public static BookshelfFragment newInstance() {
        return new BookshelfFragment();
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BookStoreActivity.
     */
    @Override
    protected void onAttachContext(Context context) {
        activity = (BookStoreActivity) getActivity();
    }

    /**
     * The first call forces a cover reload. In shelf mode a successful sync with an identifier
     * other than -1 opens that series page, and every call in shelf mode then starts the
     * background sync chain in delayedSync.
     */
    @Override
    public void onSyncResult(boolean synced, int bookIdentifier, boolean hasAnswer) {
        if (!firstLoaded) {
            needRefresh = true;
            firstLoaded = true;
        }
        if (!learnMode) {
            if (synced && bookIdentifier != -1) {
                activity.openSeriesPage(bookIdentifier, hasAnswer);
            }
            delayedSync();
        }
    }

    /**
     * Requires a logged-in member; flag 72 is the value that handleBsSuccess and handleBsFail
     * treat as the outcome of removing an item.
     */
    @Override
    public void onBookAction(View v, int position, ContentProgress contentProgress) {
        if (BaseApplication.instance.getMember() != null) {
            BookshelfWorker.queueBookshelfCheck(72, contentProgress.content.id, contentProgress.position, BaseApplication.instance.getMember().id);
        }
    }

    /**
     * Branches on the purchase state from BookItemHelper: 2 opens the content, 1 asks for login,
     * any other value opens the detail page. Within state 2, books of type D0 open a web game page
     * built from the configured game base URL, books with appWebStatus 1 open their enrollment URL
     * and all others go to BookLauncher.
     */
    @Override
    public void onBookClick(View v, int position, ContentProgress contentProgress) {
        Log.e("书架"," 打开书籍 ");
        Book book = (Book) contentProgress.content;
        int action = BookItemHelper.getPurchaseState(book);
        if (action == 2) {
            if (book.isTypeD0()) {
                String gameBaseUrl = null;
                // An empty configured URL leaves gameBaseUrl null, so no page opens.
                if (!BaseApplication.instance.appConfig.gameBaseUrl.isEmpty()) {
                    gameBaseUrl = BaseApplication.instance.appConfig.gameBaseUrl;
                }
                if (!TextUtils.isEmpty(gameBaseUrl) && !TextUtils.isEmpty(gameBaseUrl)) {
                    // Example: base B, member 5, book 9 and identifier 12 give
                    // B/xiaoxiaole?userid=5&book_id=9&book_identifier=12&system=2.
                    String xxlUrl = gameBaseUrl + "/xiaoxiaole?userid=" + BaseApplication.instance.getMember().id
                            + "&book_id=" + book.id + "&book_identifier=" + book.identifier + "&system=2";
                    AppLogger.debug("书架", "XXL_Url >>>" + xxlUrl);
                    PureWebActivity.startPage(activity, xxlUrl, "FRAG_ENROLL");
                }
            } else if(book.appWebStatus == 1){
                openEnrollPage(book.appWebUrl);
            } else {
                BookLauncher.getInstance().openBookFromModel(activity, book);
            }
        } else if (action == 1) {
            activity.openLoginPage();
        } else {
            activity.openDetailPage(contentProgress.content, "");
        }
    }

    /**
     * Same purchase-state dispatch as onBookClick, without the game and web-page branches.
     */
    @Override
    public void onLearnItemClick(Book book) {
        int action = BookItemHelper.getPurchaseState(book);
        if (action == 2) {
            BookLauncher.getInstance().openBookFromModel(activity, book);
        } else if (action == 1) {
            activity.openLoginPage();
        } else {
            activity.openDetailPage(book, "");
        }
    }

    /**
     * Opens the series page; a series with a nonzero addBookCount also has its badge cleared. The
     * cast assumes the clicked item is a Series.
     */
    @Override
    public void onBookItemClick(View v, int position, ContentProgress contentProgress) {
        ContentItem item = contentProgress.content;
        int itemId = item.id;
        activity.openSeriesPage(itemId, item.isUnlocked());
        if (((Series) contentProgress.content).addBookCount != 0) {
            adapter.clearBadge(itemId);
        }
    }

    /**
     * The grid touch is consumed exactly when the adapter exists and consumePending returns true.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return adapter != null && adapter.consumePending();
    }

    /**
     * Receiver and EventBus registration happen here, before any view exists, and are undone in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new tag is the simple class name followed by the current time in milliseconds; a
        // recreated fragment reads its old tag back.
        volleyTag = savedInstanceState == null
                ? getClass().getSimpleName() + System.currentTimeMillis()
                : savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
        // -1 means no cover has been loaded yet; restoreState may overwrite it.
        lastRecordId = -1;

        registerReceiver();
        restoreState(savedInstanceState);

        handler = new Handler();
        uiHandler = new Handler();
        // Row-change messages go to handleItemChange, which refreshes a single grid row.
        itemChangeHandler = new Handler(msg -> handleItemChange(msg));

        // isLearnModeEnabled dereferences getMember(), so a member object must exist at this
        // point.
        learnMode = isLearnModeEnabled();
        EventBus.getDefault().register(this);
    }

    /**
     * The ViewModel is scoped to the activity, so other fragments of the same activity share it;
     * it must exist before refreshLearnData observes it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setBookshelfFragment(this);
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(ClassroomViewModel.class);
        refreshLearnData();
    }

    /**
     * Binds the views, restores a parked cover when recreated, and sends a shelf request only on a
     * fresh start, not on recreation.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        unbinder = ButterKnife.bind(this, root);

        if (savedInstanceState != null) restoreCover();
        // Forces the first showFirstCover after view creation to reload the cover.
        needRefresh = true;

        if (savedInstanceState == null) {
            requestShelfData(false);
        }

        // Needs the bound views, and creates the adapter that the cover posted by restoreCover is
        // applied to.
        refreshLayoutMode();
        // 拦截空白区域触摸
        root.setOnTouchListener((v, event) -> true);
        return root;
    }

    /**
     * Cancels tagged requests and pending cover tasks but leaves the receiver and EventBus
     * registered.
     */
    @Override
    public void stopLoading() {
        BaseApplication.instance.cancelRequests(volleyTag);
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears every handler so no delayed cover load or row update runs after destruction.
     */
    @Override
    public void onDestroy() {
        BaseApplication.instance.cancelRequests(volleyTag);
        BroadcastSender.unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        itemChangeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * After unbinding, the view fields are null, which setupAdaptersAndRefresh checks through rv.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    /**
     * The bitmap is kept out of the bundle; it is parked in the activity's cover holder and picked
     * up again by restoreCover.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_LAST_RECORD", lastRecordId);
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
        if (cachedBitmap != null) activity.getCoverHolder().saveCover(cachedBitmap);

        // The bundle is written into a temporary Parcel only to log its size in bytes; the parcel
        // is recycled in finally.
        Parcel parcel = Parcel.obtain();
        try {
            outState.writeToParcel(parcel, 0);
            AppLogger.error("保存数据", "BookShelfFragment >> " + parcel.dataPosition() + " bytes");
        } finally {
            parcel.recycle();
        }
    }

    @OnClick(R.id.btn_learn_page_scan)
    public void onLearnScanClick() {
        activity.openScan();
    }

    @OnClick(R.id.btn_learn_page_classroom)
    public void onLearnClassClick() {
        activity.openClassroom();
    }

    /**
     * type 3 opens the detail page, 2 the login page, 4 the item info, and any other value the
     * item menu.
     */
    @Override
    public void onBookMenuClick(View view, int position, ContentProgress contentProgress, int type) {
        if (type == 3) {
            activity.openDetailPage(contentProgress.content, "");
        } else if (type == 2) {
            activity.openLoginPage();
        } else if (type == 4) {
            BookMenuHelper.showItemInfo(contentProgress);
        } else {
            BookMenuHelper.handleItemMenu(contentProgress);
        }
    }

    // ===================================================================
    // EventBus
    // ===================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CovrInstallEvent(ItemStub event) {
        // Forces a manual learn data reload; viewModel is set in onActivityCreated, so the event
        // must arrive after that.
        viewModel.loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookZipError(BookZipErrorEvent event) {
        requestShelfData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseViewerQuit(DictEntryStub event) {
        // Setting needRefresh makes the next shelf data reload the cover even if the first book is
        // unchanged.
        requestRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitViewer(RecordStub event) {
        requestRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLearnStateChange(NodeStub event) {
        refreshLearnMode();
    }

    /**
     * Ignored until the grid adapter exists, which only happens once shelf mode has been shown.
     * After the update the cover refresh is scheduled from the new book list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReturnData(ReturnDataEvent event) {
        if (adapter != null) {
            ArrayList<ContentProgress> progressList = event.progresses;
            ArrayList<Book> bookList = event.books;
            adapter.updateData(progressList, bookList);
            scheduleScroll(bookList);
            adapter.consumePending();
        }
    }

    /**
     * 打开报名页面
     */
    protected void openEnrollPage(String url) {
        if (url.indexOf("?") >= 0) {
            url += "&user_id=" +
                    BaseApplication.instance.getMember().id +
                    "&system=2";
        } else {
            url += "?user_id=" +
                    BaseApplication.instance.getMember().id +
                    "&system=2";
        }

        if (url.length() > 0) {
            PureWebActivity.startPage(activity, url, "FRAG_ENROLL");
        }
    }

    // ===================================================================
    // Broadcast handlers
    // ===================================================================

    private void handleBsSuccess(Intent intent, int flag) {
        if (flag == 73) {
            refreshShelf();
        } else if (flag == 72) {
            activity.showToast(R.string.sts_19027);
            int id = intent.getIntExtra("KEY_BOOKSHELF_ITEM_ID", -1);
            int itemType = intent.getIntExtra("KEY_BOOKSHELF_TYPE", -1);
            if (id != -1 && itemType != -1) {
                ArrayList<Book> books = adapter.removeAndGetBooks(id, itemType);
                if (books != null) scheduleScroll(books);
            }
        }
    }

    /**
     * On flag 73 the shelf refresh is tried again, on 71 local data is reloaded with the update
     * flag, and on 72 only a toast is shown.
     */
    private void handleBsFail(int flag) {
        if (flag == 73) {
            refreshShelf();
        } else if (flag == 71) {
            requestShelfData(true);
        } else if (flag == 72) {
            activity.showToast(R.string.sts_19028);
        }
    }

    /**
     * Each download handler skips a missing adapter or an id of -1 and only changes the state of
     * that item in the adapter.
     */
    private void handleDownloadStart(Intent intent) {
        if (adapter != null) {
            int id = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
            if (id != -1) adapter.markDownloading(id);
        }
    }

    private void handleDownloadProgress(Intent intent) {
        if (adapter != null) {
            int id = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
            // A missing progress value is treated as 0.
            int progress = intent.getIntExtra("KEY_DOWNLOAD_PROGRESS", 0);
            if (id != -1) adapter.markDownloadingWithProgress(id, progress);
        }
    }

    private void handleDownloadWait(Intent intent) {
        if (adapter != null) {
            int id = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
            if (id != -1) adapter.markPending(id);
        }
    }

    private void handleDownloadOk(Intent intent) {
        if (adapter != null) {
            int id = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
            if (id != -1) adapter.markCompleted(id);
        }
    }

    private void handleDownloadStop(Intent intent) {
        if (adapter != null) {
            int id = intent.getIntExtra("KEY_DOWNLOAD_ID", -1);
            if (id != -1) adapter.markPaused(id);
        }
    }

    /**
     * Both id and type must be present; the period goods may be null when the extra is missing.
     */
    private void handlePaySuccess(Intent intent) {
        int id = intent.getIntExtra("KEY_DETAIL_ITEM_ID", -1);
        int type = intent.getIntExtra("KEY_DETAIL_ITEM_TYPE", -1);
        PeriodGoods paid = (PeriodGoods) intent.getSerializableExtra("KEY_DETAIL_PERIOD_GOODS");
        if (id != -1 && type != -1) handlePurchase(id, type, paid);
    }

    private void handlePurchase(int id, int type, PeriodGoods paid) {
        if (adapter != null) adapter.updateProgressAt(id, type, paid);
    }

    // ===================================================================
    // Helpers
    // ===================================================================

    private boolean handleItemChange(Message msg) {
        if (!learnMode && adapter != null && msg.what == 0) {
            int position = (Integer) msg.obj;
            adapter.notifyItemChanged(position);
        }
        return false;
    }

    /**
     * True only when the member is not type two, the app config enables learning and the
     * application's learn flag is on.
     */
    private boolean isLearnModeEnabled() {
        boolean sites = BaseApplication.instance.learnModeOn;
        return !BaseApplication.instance.getMember().isTypeTwo()
                && BaseApplication.instance.appConfig.isLearnEnabled()
                && sites;
    }

    private void refreshLearnData() {
        observeLearnData(false);
    }

    private void refreshLearnList() {
        if (learnMode) viewModel.reset();
    }

    /**
     * Loads first, then observes trainings with the view's lifecycle, so updates stop when the
     * view is destroyed.
     */
    private void observeLearnData(boolean manual) {
        if (!learnMode) return;
        viewModel.loadData(manual);
        viewModel.getTrainings().observe(getViewLifecycleOwner(), this::showLearnData);
    }

    /**
     * Ends the pull-to-refresh spinner, then hands the learn adapter the trainings and a snapshot
     * of the user grades, which are read here rather than observed.
     */
    private void showLearnData(List<UserGradeTrainingWithLessons> list) {
        groupLearn.finishRefresh();
        List<UserGradeWithTrainingsAndLessons> groups = (List) viewModel.getUserGrades().getValue();
        learnAdapter.setNewData(list);
        learnAdapter.setUserGrades(groups);
    }

    /**
     * Does nothing in learn mode; the flag travels as KEY_BS_UPDATE_FLAG, and shelf lists come
     * back to handleReturnData.
     */
    private void requestShelfData(boolean showFile) {
        if (learnMode) return;
        Intent intent = new Intent("BS_GET_DATA");
        intent.putExtra("KEY_BS_UPDATE_FLAG", showFile);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }

    private void requestRefresh() {
        needRefresh = true;
        requestShelfData(false);
    }

    /**
     * Online, fetches the bookshelf under this fragment's tag and then calls reloadAfterLogin;
     * offline, reloads local data with the update flag.
     */
    private void refreshShelf() {
        if (UserApi.isNetworkConnected()) {
            BookshelfWorker.fetchBookshelf(volleyTag, this::reloadAfterLogin);
        } else {
            requestShelfData(true);
        }
    }

    private void reloadAfterLogin() {
        activity.onBookshelfSynced();
        requestShelfData(true);
    }

    private void delayedSync() {
        // syncThenLoad runs on the application's executor.
        if (!learnMode) BaseApplication.instance.executor.execute(this::syncThenLoad);
    }

    /**
     * Online, loads the series list for the adapter's current items and then calls refreshShelf;
     * offline, calls refreshShelf directly, which then reloads local data.
     */
    private void syncThenLoad() {
        if (UserApi.isNetworkConnected()) {
            BookshelfWorker.loadSeriesList(volleyTag, this::refreshShelf, adapter.getItems());
        } else {
            refreshShelf();
        }
    }

    /**
     * Defers the cover update by 300 ms on uiHandler, so stopLoading or onDestroy can still drop
     * it.
     */
    private void scheduleScroll(ArrayList<Book> books) {
        if (adapter != null) {
            uiHandler.postDelayed(() -> showFirstCover(books), 300);
        }
    }

    /**
     * Uses the first book as the shelf cover and reloads only when forced or when that book
     * changed: with lastRecordId 7, first book 7 and needRefresh false nothing happens. A first
     * book with no cover clears the cover without a placeholder, while a null or empty list clears
     * it with one.
     */
    private void showFirstCover(ArrayList<Book> books) {
        if (books != null && !books.isEmpty()) {
            Book book = books.get(0);
            if (needRefresh || lastRecordId != book.id) {
                if (!TextUtils.isEmpty(book.cover)) {
                    needRefresh = false;
                    lastRecordId = book.id;
                    loadCover(book);
                } else {
                    resetCover(false);
                }
            }
        } else {
            resetCover(true);
        }
    }

    /**
     * The cache key is a hash of the cover URL; a loaded bitmap is set on the adapter, while a
     * failed or empty result sets null, and intermediate bitmaps are ignored.
     */
    private void loadCover(Book book) {
        if (book == null) {
            adapter.setCover(null, false);
        }
        String url = ImageLoaderUtils.getCoverUrlOf(book);
        String key = HashUtils.hash(url);
        CoverLoader.loadImage(
                url,
                key,
                true,
                null,
                30,
                4,
                null,
                new CoverLoader.ImageLoadCallback() {
                    @Override
                    public void onIntermediate(Bitmap bitmap) {
                    }

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (adapter != null) adapter.setCover(bitmap, false);
                    }

                    @Override
                    public void onFailed() {
                        if (adapter != null) adapter.setCover(null, false);
                    }

                    @Override
                    public void onEmpty() {
                        if (adapter != null) adapter.setCover(null, false);
                    }
                }
        );
    }

    /**
     * Resets lastRecordId and needRefresh so the next non-empty list loads its cover again.
     */
    private void resetCover(boolean usePlaceholder) {
        lastRecordId = -1;
        needRefresh = true;
        cachedBitmap = null;
        if (!learnMode) {
            adapter.setCover(null, usePlaceholder);
        }
    }

    private void applyCover(Bitmap bitmap) {
        adapter.setCover(bitmap, false);
    }

    /**
     * Applies the parked cover in a posted task because the adapter is only created later in
     * onCreateView, and clears the holder so the cover is used once.
     */
    private void restoreCover() {
        if (learnMode) return;
        Bitmap bitmap = activity.getCoverHolder().getCover();
        if (bitmap != null) {
            cachedBitmap = bitmap;
            uiHandler.post(() -> applyCover(bitmap));
            activity.getCoverHolder().clearCover();
        }
    }

    // ---- Layout / adapter setup ----

    @SuppressLint("ClickableViewAccessibility")
    private void setupAdapters() {
        groupLearn.setEnableLoadMore(false);
        if (learnMode) {
            if (rvLearn.getAdapter() == null) {
                rvLearn.setHasFixedSize(true);
                rvLearn.setLayoutManager(new LinearLayoutManager(getContext()));
                if (learnAdapter == null) learnAdapter = new LearnAdapter(null, getActivity(), true, this);
                rvLearn.setAdapter(learnAdapter);
                groupLearn.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
                    @Override
                    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                        viewModel.loadData(true);
                    }
                });
            }
        } else {
            if (rv.getAdapter() == null) {
                rv.setHasFixedSize(true);
                rv.setItemAnimator(new LrcItemAnimator());
                if (adapter == null) adapter = new BookShelfAdapter(activity, handler, itemChangeHandler, this, this);

                spanCount = 3;
                if (DeviceUtil.isTablet()) {
                    spanCount = DeviceUtil.isLargeScreen() ? 6 : 4;
                }
                GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // On a phone spanCount is 3, so a row of view type 0 fills all 3 columns
                        // and any other item takes 1.
                        return (adapter.getItemViewType(position) == 0)
                                ? spanCount
                                : 1;
                    }
                });
                rv.setLayoutManager(layoutManager);
                rv.setAdapter(adapter);
                // Passes grid touches to this fragment's onTouch, where the adapter decides
                // whether to swallow them.
                rv.setOnTouchListener(this);
            }
        }
    }

    /**
     * Registered through BroadcastSender in onCreate and unregistered in onDestroy.
     */
    private void registerReceiver() {
        receiver = new BookshelfReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("bs_success");
        filter.addAction("bs_fail");
        filter.addAction("download_wait");
        filter.addAction("download_start");
        filter.addAction("download_stop");
        filter.addAction("download_update_progress");
        filter.addAction("download_ok");
        filter.addAction("download_error");
        filter.addAction("global_login_notify");
        filter.addAction("logout_success");
        filter.addAction("has_got_purchase");
        filter.addAction("add_coll_to_bs");
        filter.addAction("rec_refresh_data_to_bs");
        filter.addAction("update_not_exist_item_success");
        filter.addAction("update_item_success");
        filter.addAction("clear_cache_success");
        filter.addAction("book_pay_success");
        filter.addAction("series_pay_success");
        BroadcastSender.registerReceiver(receiver, filter);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key reads as 0, but onSaveInstanceState always writes it.
            lastRecordId = savedInstanceState.getInt("KEY_LAST_RECORD");
        }
    }

    /**
     * Shows one of the two lists, enables pull-to-refresh only in learn mode, then makes sure the
     * matching adapter exists.
     */
    private void refreshLayoutMode() {
        if (learnMode) {
            groupLearn.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            groupLearn.setEnableRefresh(true);
        } else {
            groupLearn.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            groupLearn.setEnableRefresh(false);
        }
        // Each adapter is built only once, on first use of its mode, and is attached again to a
        // recreated view, so switching modes keeps the other adapter.
        setupAdapters();
    }

    private void refreshLearnMode() {
        learnMode = isLearnModeEnabled();
        setupAdaptersAndRefresh(true);
    }

    private void onLogout() {
        learnMode = isLearnModeEnabled();
        setupAdaptersAndRefresh(false);
    }

    private void setupAdaptersAndRefresh(boolean manual) {
        // Skipped while the views are unbound, since rv is null after onDestroyView.
        if (rv == null) return;
        refreshLayoutMode();
        // In learn mode the view model is reset and observed again; in shelf mode the cover and
        // items are cleared before new data is requested.
        if (learnMode) {
            refreshLearnList();
            observeLearnData(manual);
        } else {
            resetCover(true);
            adapter.clearAll();
            requestShelfData(false);
        }
    }
}
