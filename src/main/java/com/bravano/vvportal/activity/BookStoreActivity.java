/*
 * Store screen. The shelf fragment fills the container on first creation, and the recommend button
 * layers a channel page over it on the back stack. The activity serves that page itself as
 * navigator, loader, adapter helper and page meta: it answers row clicks by opening detail,
 * series, pay or search pages, and keeps page data and scroll positions in the data fragment.
 * Scans come from the AR button or the shelf. onScanResult shows the activation dialog and passes
 * the code on, and the QR worker's local broadcast later reports the outcome through an
 * ActivateEvent. Login, logout and learn-mode events reload the shown pages.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import com.domainname.app.R;
import com.bravano.vvportal.datasource.bean.CmnItem;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.BookshelfFragment;
import com.bravano.vvportal.fragment.ScanFragment;
import com.bravano.vvportal.fragment.dialog.QRActivateFragment;
import com.bravano.vvportal.personal.PersonalFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bookdetail.BasePageFragment;
import app.bookdetail.ChannelPageFragment;
import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookview.TypeChecks;
import app.model5.LevelStub;
import app.model5.NodeStub;
import app.bookmeta.QRResult;
import app.bookmeta.Series;
import app.bookview.QrCodeHelper;
import app.worker.BackgroundWorker;
import appevent.ActivateEvent;
import lesson.ActionCallback;
import lesson.AdapterHelper;
import lesson.BookSetView;
import lesson.ChannelDataLoader;
import lesson.ChannelNavigator;
import lesson.ItemListener;
import lesson.PageDataCallback;
import lesson.PageFilter;
import arevent.ArActionClickEvent;
import mediaevent.RefreshEvent;
import app.util.FragmentWorker;

/**
 * Store host: shows the bookshelf in its container and opens the detail, series, login and
 * classroom pages the bookshelf and bookcase ask for; its recommend button opens the store's
 * channel page (the books tab's page), whose rows and search it serves.
 */
public class BookStoreActivity extends BaseActivity implements BasePageFragment.PageCallback, BookSetView, ActionCallback, AdapterHelper,
        ChannelNavigator {
    private final CoverHolder coverHolder = new CoverHolder();
    private BookshelfFragment bookshelfFragment;
    /**
     * Starts as NO_ID, for which findViewById returns null, so the first selectTab has nothing to
     * deselect.
     */
    private int selectedTabId = View.NO_ID;
    private ItemListener itemListener;
    private PageDataCallback pageDataCallback;
    private PageFilter pageFilter;

    /** The QR worker's answer: success closes the activation dialog, a failure shows its reason there. */
    private final BroadcastReceiver qrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every other action, including qr_worker_fail, falls through to the failure path.
            if ("qr_worker_success".equals(intent.getAction())) {
                EventBus.getDefault().post(new ActivateEvent(true, null));
                showToast(R.string.qr_activate_success);
                // The shown pages are rebuilt so the newly activated content appears.
                refreshContent();
                return;
            }
            QRResult qrResult = (QRResult) intent.getSerializableExtra("QR_ENTITY");
            int result = intent.getIntExtra("QR_DATA", Integer.MIN_VALUE);
            // Without a QR_ENTITY extra, the generic error text is used.
            String reason = getString(qrResult == null ? R.string.qr_err_code_90001 : qrResult.getErrorMessageRes());
            // Integer.MIN_VALUE marks "no code" and gives the reason alone; otherwise the code is
            // appended, so result 5 gives "reason (5)".
            EventBus.getDefault().post(new ActivateEvent(false, result == Integer.MIN_VALUE ? reason : reason + " (" + result + ")"));
        }
    };

    /** Keeps the bookshelf's top cover while the fragment's view is rebuilt. */
    public static class CoverHolder {
        private Bitmap cover;

        public void saveCover(Bitmap bitmap) {
            cover = bitmap;
        }

        public Bitmap getCover() {
            return cover;
        }

        public void clearCover() {
            cover = null;
        }
    }

    @Override
    protected void configureContentView() {
        setContentView(R.layout.activity_book_store);
        containerId = R.id.book_store_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFragment();
        // Added only on a fresh start. On recreation the fragment manager restores the shelf
        // itself, and adding it again would put a second shelf in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(containerId, BookshelfFragment.newInstance(), "FRAG_BOOKSHELF")
                    .commit();
        }
        findViewById(R.id.btn_recommend).setOnClickListener(v -> openChannelPage());
        // The bus and local-broadcast registrations made here are both undone in onDestroy.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter("qr_worker_success");
        // One receiver listens for both worker outcomes.
        filter.addAction("qr_worker_fail");
        LocalBroadcastManager.getInstance(this).registerReceiver(qrReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(qrReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public CoverHolder getCoverHolder() {
        return coverHolder;
    }

    public void setBookshelfFragment(BookshelfFragment fragment) {
        bookshelfFragment = fragment;
        // No book or series waits to be opened here: the shelf goes on to sync with the server.
        fragment.onSyncResult(false, -1, false);
    }

    /** Marks the tab button with this id as the selected one. */
    public void selectTab(int tabId) {
        // The previously marked tab is deselected before the new one is marked. An id that has no
        // view is still remembered but marks nothing.
        View old = findViewById(selectedTabId);
        if (old != null) old.setSelected(false);
        selectedTabId = tabId;
        View tab = findViewById(tabId);
        if (tab != null) tab.setSelected(true);
    }

    /** The books tab's page (PAGE_DATA_ID, the app's own page) as a channel page over the shelf. */
    private void openChannelPage() {
        selectTab(R.id.btn_recommend);
        // When the page is already on screen, the tab is still marked but no second page is
        // stacked.
        if (getSupportFragmentManager().findFragmentByTag("FRAG_CHANNEL_PAGE") != null) return;
        // The page is added over the shelf and put on the back stack, so back returns to the
        // shelf. A missing PAGE_DATA_ID extra passes -1.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, ChannelPageFragment.newInstance(getIntent().getIntExtra("PAGE_DATA_ID", -1), 2,
                        getIntent().getStringExtra("PAGE_TITLE")), "FRAG_CHANNEL_PAGE")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public ChannelNavigator getCache() {
        return this;
    }

    /** A news or journal item of a row: its page (web_access_url) in the in-app browser. */
    @Override
    public void openJournal(CmnItem journal) {
        openExternalUrl(journal.url);
    }

    @Override
    public ChannelDataLoader getConfig() {
        return null;
    }

    @Override
    public BookSetView getLoader() {
        return this;
    }

    @Override
    public AdapterHelper getAdapterHelper() {
        return this;
    }

    @Override
    public ActionCallback getPageMeta() {
        return this;
    }

    @Override
    public void setListener(ItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void setPageListener(PageDataCallback pageDataCallback) {
        this.pageDataCallback = pageDataCallback;
    }

    @Override
    public void setFilter(PageFilter filter) {
        pageFilter = filter;
    }

    @Override
    public ArrayList<Channel> getPageData(int dataId, int orgId) {
        // Page lists are held by the data fragment, keyed by data id and org id.
        return getDataFragment().getPageList(dataId, orgId);
    }

    @Override
    public void onRetry() {
        refreshContent();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void finishLoading() {
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void saveScrollPositions(String tag, SparseIntArray positions) {
        // Scroll positions are kept per tag in the data fragment rather than in the page's views,
        // which refreshContent rebuilds.
        getDataFragment().putPositions(tag, positions);
    }

    @Override
    public SparseIntArray loadPositions(String tag) {
        return getDataFragment().getPositions(tag);
    }

    @Override
    public void openDetail() {
    }

    @Override
    public void onTitleLeftAction() {
        // The page's title back button takes the same route as the host's back handling.
        onFragmentBackPressed();
    }

    @Override
    public void onTitleRightAction() {
    }

    /** The page's search: the search page, with the keyword searched when one is given. */
    @Override
    public void reloadPage(String keyword, int pageIndex) {
        // Every call opens the search page in the container; pageIndex is not used.
        FragmentWorker.openSearch(getSupportFragmentManager(), keyword, containerId, null, null, 0);
    }

    @Override
    public void onTitleSettingsClick() {
    }

    @Override
    public void showBuy(Book book, String from) {
        // The pay dialog opens with the caller's from value as its channel name.
        showPayDialog(book, from);
    }

    @Override
    public void onSeriesSelected(Channel channel, Series series, boolean fromNavigation, int themeType) {
        // Only the series' ids and name are used; channel, fromNavigation and themeType do not
        // change the page.
        showSeriesDetail(series.id, series.identifier, series.name, series.companyId, series.companyIdentifier, null);
    }

    @Override
    public void onContentAction(int id, String identifier, int companyId, String companyIdentifier, int type, String title, Channel channel) {
        // Any content action opens the series detail page, whatever its type or channel.
        showSeriesDetail(id, identifier, title, companyId, companyIdentifier, null);
    }

    @Override
    public void onItemClick(Book book) {
        openBook(book);
    }

    public void openLoginPage() {
        showLogin();
    }

    public void openDetailPage(ContentItem content, String channelName) {
        // A book opens its detail page, which needs the book's type and so a cast to Book; the
        // back action on that page runs this activity's back press. Everything else opens the
        // series detail page.
        if (TypeChecks.isBook(content.category)) {
            FragmentWorker.openBookDetail(getSupportFragmentManager(), content.id, ((Book) content).type, null, null,
                    containerId, null, null, null, this::onBackPressed, 0, null);
        } else {
            showSeriesDetail(content.id, content.identifier, content.name, content.companyId, content.companyIdentifier, null);
        }
    }

    public void openSeriesPage(int seriesId, boolean unlocked) {
        // The series opens by id alone; unlocked is not used.
        showSeriesDetail(seriesId, null, null, 0, null, null);
    }

    public void openBookDetail(int seriesId, boolean unlocked, String identifier, int companyId, String companyIdentifier) {
        // Opens the series detail page with these ids; unlocked is not used and no name is passed.
        showSeriesDetail(seriesId, identifier, null, companyId, companyIdentifier, null);
    }

    public void openClassroom() {
        FragmentWorker.addClassroomFragment(getSupportFragmentManager(), "FRAG_CLASSROOM", containerId);
    }

    /** The scan screen over the shelf; the code it reads comes back to onScanResult. */
    public void openScan() {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, ScanFragment.newInstance(), "FRAG_SCAN")
                .addToBackStack(null)
                .commit();
    }

    /**
     * A scanned code, parsed for the member; the activation dialog shows while an activation code
     * (openType 11) goes to the server or another code's item is acted on; a code that is neither
     * shows the failure in it.
     */
    public void onScanResult(String text) {
        // Parsing needs the member id, so a guest is sent to sign in before anything is parsed.
        if (BaseApplication.instance.getMember() == null) {
            showLogin();
            return;
        }
        QRResult qrResult = QrCodeHelper.parseQr(text, BaseApplication.instance.getMember().id, false);
        // The dialog is shown before any outcome, so the ActivateEvent later posted by qrReceiver
        // has a dialog to close or fill.
        QRActivateFragment.newInstance().show(getSupportFragmentManager(), "FRAG_QR_ACTIVATE");
        if (qrResult == null) {
            // Integer.MIN_VALUE is the same "no code" value qrReceiver checks, so the failure text
            // shows no code.
            QrCodeHelper.notifyFail(null, Integer.MIN_VALUE);
        } else if (qrResult.openType == 11) {
            // Activation codes go to the server, and the answer comes back through the qr_worker
            // broadcasts.
            BackgroundWorker.requestActivateCode(qrResult.code, -1, -1, -1, 0, null, qrResult.code, qrResult);
        } else {
            // Other codes are acted on directly.
            QrCodeHelper.startAction(qrResult, true);
        }
    }

    /** The bookshelf finished a sync; its list is shown again. */
    public void onBookshelfSynced() {
        refreshContent();
    }

    @Override
    protected void onHookEmpty() {
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        return null;
    }

    @Override
    public void handleEvent(Book book) {
        openBook(book);
    }

    @Override
    public void onFragmentBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !isBackConsumed()) {
            super.onBackPressed();
            onBackStackPopped();
        }
    }

    @Override
    public void onFragmentBack() {
        onFragmentBackPressed();
    }

    @Override
    public void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled) {
    }

    @Override
    public void onStateEmpty() {
    }

    /** The AR button opens the scan screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onARActionClick(ArActionClickEvent event) {
        openScan();
    }

    /** Sign-out, sign-in or a learn mode change: the store's pages load again for the member. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LevelStub event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(RefreshEvent event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLearnStatusChange(NodeStub event) {
        refreshContent();
    }
}
