/*
 * Hosts the dictionary pages in one container and reacts to events from those pages through
 * EventBus, turning each into opening, reusing or closing a page. onCreate adds the main page,
 * registers for events and starts the dictionary file setup on the shared executor; the result
 * comes back as an event on the main thread. showPage keeps at most one page per tag by popping
 * back to an existing one, while other pages open through FragmentWorker in the same container.
 * Registration lasts from onCreate to onDestroy.
 */
package com.bravano.vvportal.dict;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.dict.fav.DictFavContentFragment;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.main.DictMainFragment;
import com.bravano.vvportal.dict.main.data.DatabaseDictLocal;
import com.bravano.vvportal.dict.search.DictSearchFragment;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.personal.PersonalFragment;
import com.domainname.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.dict.DictManager;
import app.util.FileUtils;
import app.prefs.AppPreferences;
import app.util.FragmentWorker;
import dictevent.*;
import pay.flow.PayFinishEvent;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.personal.OrderListFragment;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The dictionary screen: a host whose pages (word look-up, favourites, book details opened from
 * an entry) open in its container, with the media controls of an entry's audio below them.
 */
public class DictActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.dict_touch_layer)
    TouchHelperView touchHelperView;
    @BindView(R.id.frag_container_media_ctl_book_store)
    ContainerMediaCTL containerMediaCTL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);
        // Only on a fresh start: after recreation the fragment manager restores the pages itself,
        // so adding here would stack a second main page.
        if (savedInstanceState == null) showPage(DictMainFragment.newInstance(), "FRAG_DICT_MAIN");
        EventBus.getDefault().register(this);
        // The bundled dictionary files are copied and unpacked on first start; the main page then shows the lists.
        BaseApplication.instance.executor.execute(() -> {
            DictManager.getInstance().initDictFiles();
            // Success is judged by whether the ready file exists after initDictFiles, not by
            // anything that call returns.
            boolean ready = FileUtils.getDictReadyFile().exists();
            runOnUiThread(() -> EventBus.getDefault().post(ready ? new FavChangeEvent() : new DictInitFailEvent()));
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; without it EventBus keeps a reference to the
        // destroyed activity and keeps calling its handlers.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Opens a page of the dictionary in the container, on the back stack (the main page is the first). */
    private void showPage(Fragment fragment, String tag) {
        // When canCommit is false the request is dropped, not retried later.
        if (!canCommit()) return;
        // The tag is both the fragment tag and the back-stack name. If a page with it exists, flag
        // 0 pops only the entries above it, so it returns on top and the new fragment is
        // discarded: with main, search, interpret open, opening search again leaves main, search.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) getSupportFragmentManager().popBackStackImmediate(tag, 0);
        else getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseBookClick(CourseBookClickEvent event) {
        FragmentWorker.addBookcaseFragment(getSupportFragmentManager(), "FRAG_BOOKCASE", containerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchLimit(SearchLimitEvent event) {
        showPayError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchLimitToBuy(SearchLimitToBuyEvent event) {
        // SearchLimitToBuyEvent, TimesClickEvent and BuyClickEvent all lead to the same VIP detail
        // page.
        FragmentWorker.openVipDetail(getSupportFragmentManager(), containerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayFinishEvent event) {
        onPaySuccess2();
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBookOver(RefreshBookOverEvent event) {
        hideLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimesClick(TimesClickEvent event) {
        FragmentWorker.openVipDetail(getSupportFragmentManager(), containerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeClick(FontSizeClickEvent event) {
        FragmentWorker.addSettingFragment(getSupportFragmentManager(), "FRAG_SETTING", null, containerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyClick(BuyClickEvent event) {
        FragmentWorker.openVipDetail(getSupportFragmentManager(), containerId);
    }

    /**
     * EventBus picks a handler by event type, so this and the method below may share a name:
     * CloseAgreementEvent pops a page, PrivacyClickEvent opens the privacy page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyClick(OrderListFragment.CloseAgreementEvent event) {
        popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyClick(PrivacyClickEvent event) {
        PureWebActivity.startPage(this, AppPreferences.getPrivacyUrl(), "FRAG_WEB_URL");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpClick(HelpClickEvent event) {
        openExternalUrl(BaseApplication.instance.appConfig.helpUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAboutClick(AboutClickEvent event) {
        FragmentWorker.addSettingFragment(getSupportFragmentManager(), "FRAG_SETTING", null, containerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavDetail(FavDetailEvent event) {
        showPage(DictFavContentFragment.newInstance(), "FRAG_DICT_FAV");
    }

    /**
     * Both favourite events go through showPage with the same tag, so a second one while the page
     * is open brings it back rather than adding another.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavDetail(FavDetailListEvent event) {
        showPage(DictFavContentFragment.newInstance(), "FRAG_DICT_FAV");
    }

    /** A word kept as favourite (off the main thread); the pages listing favourites are told. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavClick(FavClickEvent event) {
        BaseApplication.instance.executor.execute(() -> {
            DatabaseDictLocal.getInstance(BaseApplication.instance).getDictFavDao().insert(event.item);
            // Posted only after insert returns; if insert throws, no FavChangeEvent follows.
            runOnUiThread(() -> EventBus.getDefault().post(new FavChangeEvent()));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalClick(PersonalClickEvent event) {
        FragmentWorker.addPersonalInfoFragment(getSupportFragmentManager(), "FRAG_PERSONAL_INFO", null, containerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openSearchFragment(OpenSearchEvent event) {
        showPage(DictSearchFragment.newInstance(), "FRAG_DICT_SEARCH");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewDataByWordId(WordDataEvent event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openInterpretFragment(OpenInterpretEvent event) {
        // newInstance gets no arguments, so whatever the event carries is not handed to the page
        // here; an open interpret page is reused as is.
        showPage(DictInterpretFragment.newInstance(), "FRAG_DICT_INTERPRET");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addHistoryByH5InsetWordJump(AddHistoryEvent event) {
        showPage(DictInterpretFragment.newInstance(), "FRAG_DICT_INTERPRET");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterpretTitleClick(InterpretTitleClickEvent event) {
        // A title tap closes just the top page.
        popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSizeChange(SizeChangeEvent event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearAllFragment(ClearAllFragmentEvent event) {
        closeAllPages();
    }

    @Override
    protected void configureContentView() {
        // Every page this activity opens, through showPage or FragmentWorker, goes into this
        // container.
        containerId = R.id.dict_page_container;
    }

    @Override
    protected void onHookEmpty() {
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        // No personal page belongs to this screen.
        return null;
    }

    @Override
    public void handleEvent(Book book) {
        openBook(book);
    }

    @Override
    public void onFragmentBackPressed() {
        // Handled like the back key, whereas onFragmentBack below only pops the page stack.
        onBackPressed();
    }

    @Override
    public void onFragmentBack() {
        popBackStack();
    }

    /**
     * UI mode changes, empty states and order changes need no action on this screen.
     */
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
