/*
 * Hosts one micro-library. The library's id, name, identifier, company and pure flag are read from
 * the intent extras, and its top page is placed in the container. Pages post EventBus events that
 * land in the @Subscribe methods here, and most of those open another page over the current one
 * through openPage, with back returning to the page below. Registration happens in onCreate and
 * ends in onDestroy. The trial limits load on the app executor into a volatile field that useTrial
 * reads on the main thread. Until that load finishes the field is null, and nothing is limited.
 */
package com.bravano.vvportal.microlib;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.microlib.cate.CateItemClickEvent;
import com.bravano.vvportal.microlib.cate.MicroLibCateFragment;
import com.bravano.vvportal.microlib.cate.MicroLibCateItemFragment;
import com.bravano.vvportal.microlib.detail.MicroLibGroupDetailFragment;
import com.bravano.vvportal.microlib.detail.MicroLibItemDetailFragment;
import com.bravano.vvportal.microlib.page.MicroLibPageFragment;
import com.bravano.vvportal.microlib.search.MicroLibSearchFragment;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.point.PointHideEvent;
import com.bravano.vvportal.point.PointShowEvent;
import com.domainname.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.bookmeta.BookExtend;
import app.store.BookExtendDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import com.blankj.utilcode.util.SPUtils;
import com.bravano.vvportal.BaseApplication;
import dao.ContentDao;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.model.SwitchMainPageEvent;
import app.model.WebPageLoginEvent;
import app.model5.IntPairHolder;
import app.model5.OptionStub;
import app.worker.BookLauncher;
import appevent.GetBookInfoEvent;
import microlibevent.CateClickEvent;
import microlibevent.DetailSearchEvent;
import microlibevent.HotWordEvent;
import microlibevent.OpenGroupDetailEvent;
import microlibevent.OpenItemDetailEvent;
import microlibevent.SearchButtonEvent;
import microlibevent.SearchClickEvent;
import pay.flow.PayFinishEvent;

/**
 * The micro-library host, opened for a micro-library book (BookLauncher: book id, identifier,
 * company and name in KEY_MICRO_LIB_* extras; IS_PURE when the app is only this library). Its
 * pages open in its container and take their style from the library (the library's book id).
 */
public class MicroLibActivity extends BaseActivity {
    /**
     * Book id of the library. It defaults to -1 when neither id extra is present.
     */
    private int libId;
    private String libName;
    private String libIdentifier;
    private int companyId;
    /**
     * Taken from IS_PURE and returned by isPureMicroLib.
     */
    private boolean pure;
    /** The library's trial limits while the member hasn't bought it (null when bought, free or without a trial). */
    private volatile BookExtend trial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opened by id (openBookAsync) it has the KEY_MICRO_LIB_* extras; opened from a book model only KEY_BOOK_ID.
        libId = getIntent().getIntExtra("KEY_MICRO_LIB_BOOK_ID", getIntent().getIntExtra("KEY_BOOK_ID", -1));
        // Name, identifier and company are only present when the KEY_MICRO_LIB_* extras were sent.
        // Otherwise they stay null, null and 0.
        libName = getIntent().getStringExtra("KEY_MICRO_LIB_BOOK_NAME");
        libIdentifier = getIntent().getStringExtra("KEY_MICRO_LIB_BOOK_IDF");
        companyId = getIntent().getIntExtra("KEY_MICRO_LIB_BOOK_CID", 0);
        pure = getIntent().getBooleanExtra("IS_PURE", false);
        // The extras are read before super.onCreate, so the fields already hold the library while
        // BaseActivity.onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_lib);
        setTitle(libName);
        EventBus.getDefault().register(this);
        // After a recreation the fragment manager restores the pages itself. Adding the top page
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(containerId, MicroLibPageFragment.newInstance(libName), "FRAG_MICRO_LIB_PAGE").commit();
        }
        // Runs on every creation, so a purchase made since the last load is taken into account.
        loadTrial();
    }

    /** The library as kept from its detail: its trial (book_trial_info) counts while it isn't bought. */
    private void loadTrial() {
        // The database work stays off the main thread. The sessions are released in finally, so a
        // failing query does not keep them open.
        BaseApplication.instance.executor.execute(() -> {
            AppSession session = AppDatabase.getInstance().getSession();
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            try {
                Book lib = ContentDao.getInstance().queryBookDetail(session, readerSession, libId);
                // The limits are kept only for a library that exists and is not purchased. A
                // missing library or a purchased one leaves null, which lets everything through.
                trial = lib != null && !lib.isPurchased() ? BookExtendDao.getInstance().findByBookId(libId) : null;
            } finally {
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
        });
    }

    /**
     * A search (or an item opened) in a library under trial: counted for the member, and refused
     * with the buy prompt once the trial's limit is used up. True when it may go on.
     */
    public boolean useTrial(boolean search) {
        // The volatile field is read once, so both limit lookups below use the same object even if
        // the load replaces it meanwhile.
        BookExtend limits = trial;
        // A limit of 0 or less, or no trial at all, means unlimited.
        int limit = limits == null ? 0 : search ? limits.searchLimit : limits.itemLimit;
        if (limit <= 0) return true;
        int memberId = BaseApplication.instance.getMember() != null ? BaseApplication.instance.getMember().id : 0;
        // Counts are kept per kind, member and library. For example, member 42 searching library 7
        // uses "search_42_7". A signed-out user is counted under member 0.
        String key = (search ? "search_" : "item_") + memberId + "_" + libId;
        int used = SPUtils.getInstance("micro_lib_trial").getInt(key, 0);
        // With a limit of 3, the first three uses see 0, 1 and 2 and store 1, 2 and 3. The fourth
        // sees 3, which is not below 3, and is refused.
        if (used >= limit) {
            Toast.makeText(this, R.string.microlib_trial_limit, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only an allowed use is counted, so refusals never raise the stored number.
        SPUtils.getInstance("micro_lib_trial").put(key, used + 1);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The library's style: pages of a micro-library are drawn after the library they belong to. */
    public int getStyle() {
        return libId;
    }

    /** The library (its book id): its pages, items and the channel database they are kept in. */
    public int getLibId() {
        return libId;
    }

    /** The library book's identifier: with the id it names the library's channel database. */
    public String getLibIdentifier() {
        // Never returns null. Callers get "" when the identifier extra was missing.
        return libIdentifier == null ? "" : libIdentifier;
    }

    public int getCompanyId() {
        return companyId;
    }

    /** Opens a page of the library over the current one; back returns to it. */
    private void openPage(Fragment fragment, String tag) {
        // When canCommit() reports false the page is dropped, not queued.
        if (!canCommit()) return;
        // add, not replace: the page below keeps its view, and its EventBus registration, while
        // this one covers it. The tag names the back stack entry, so back removes only this page.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webSwitchMain(SwitchMainPageEvent event) {
        // The web page asked for the main page, so this host closes and the screen beneath it
        // shows.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLogin(WebPageLoginEvent event) {
        showLogin();
    }

    /** A book fetched for a card of the library: it opens by its type. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBookInfoEvent(GetBookInfoEvent event) {
        // A reply without detail or book shows the data error instead of opening anything.
        if (event.detail != null && event.detail.book != null) {
            BookLauncher.getInstance().openBookFromModel(this, event.detail.book);
        } else {
            showDataError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotWordEvent(HotWordEvent event) {
        // All search entries share one tag. Each opens a new search page over the current one.
        openPage(MicroLibSearchFragment.newInstance(event.word), "FRAG_MICRO_LIB_SEARCH");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateItemClick(CateItemClickEvent event) {
        openPage(MicroLibCateItemFragment.newInstance(event.category.categoryId, event.category.name), "FRAG_MICRO_LIB_CATE_ITEM");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateClick(CateClickEvent event) {
        openPage(new MicroLibCateFragment(), "FRAG_MICRO_LIB_CATE");
    }

    /** Back to the library's top page: every page opened over it closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCateLevelTopListEvent(CateLevelTopListEvent event) {
        // closeAllPages removes every page over the top one, so the library's top page shows
        // again.
        closeAllPages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClick(SearchButtonEvent event) {
        openPage(MicroLibSearchFragment.newInstance(event.keyword), "FRAG_MICRO_LIB_SEARCH");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClick(SearchClickEvent event) {
        // A search opened with a null word.
        openPage(MicroLibSearchFragment.newInstance(null), "FRAG_MICRO_LIB_SEARCH");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openItemDetail(OpenItemDetailEvent event) {
        // Each item opened counts against the item limit. When the limit is used up, nothing
        // opens.
        if (!useTrial(false)) return;
        openPage(MicroLibItemDetailFragment.newInstance(event.item), "FRAG_MICRO_LIB_ITEM");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayFinishEvent event) {
        // onPaySuccess() runs before refreshContent(), so the pages load again only after the
        // payment has been handled.
        onPaySuccess();
        refreshContent();
    }

    /** A purchase made from a viewer went through (item id first, type second): the pages load again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewerPay(IntPairHolder event) {
        onPaySuccess();
        refreshContent();
    }

    /** A sign-in started from a viewer is done: the pages load again for the member. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewerLogin(OptionStub event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickDetailSearch(DetailSearchEvent event) {
        openPage(MicroLibSearchFragment.newInstance(event.keyword), "FRAG_MICRO_LIB_SEARCH");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openGroupDetail(OpenGroupDetailEvent event) {
        openPage(MicroLibGroupDetailFragment.newInstance(event.groupId, event.groupIdentify, event.groupName), "FRAG_MICRO_LIB_GROUP");
    }

    /** Nothing in the app posts the point events now; the host has no point view to show or hide. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointShowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointHideEvent event) {
    }

    @Override
    public boolean isMicroLib() {
        return true;
    }

    @Override
    public boolean isPureMicroLib() {
        return pure;
    }

    @Override
    protected void configureContentView() {
        // openPage and onCreate both place pages in the container set here.
        containerId = R.id.micro_lib_container;
    }

    @Override
    protected void onHookEmpty() {
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        // This host has no personal page.
        return null;
    }

    @Override
    public void handleEvent(Book book) {
        // A book chosen on a page opens through BaseActivity.openBook.
        openBook(book);
    }

    @Override
    public void onFragmentBackPressed() {
        onBackPressed();
    }

    @Override
    public void onFragmentBack() {
        popBackStack();
    }

    @Override
    public void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled) {
    }

    @Override
    public void onStateEmpty() {
    }

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean flag) {
    }
}
