/*
 * Bookcase screen. The bookcase fragment fills the container on first creation, and the host stays
 * on the EventBus from create to destroy. Most events it takes reload the shown pages through
 * refreshContent. The rest ask for sign-in, show a toast for a bad QR code, or open the book a
 * scanned code named. Back presses only pop its page stack.
 */
package com.bravano.vvportal.activity;

import android.os.Bundle;

import com.bravano.vvportal.personal.BookcaseFragment;
import com.domainname.portal.R;
import com.bravano.vvportal.personal.PersonalFragment;

import app.bookmeta.Book;
import app.holder.BooleanHolder;
import app.model5.BoolBox;
import app.model5.BoolFlag;
import app.model5.InfoRef;
import app.model5.RecordStub;
import app.model5.RefPairHolder;
import appevent.RecordPostEvent;
import appevent.ReqTrainingListEvent;
import babyevent.BabyInitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bookcase host: shows the bookcase in its container and opens the series pages it asks for;
 * its content is shown again after the viewer quits, a record is posted, a classroom is joined
 * or a scanned code names a book.
 */
public class BookcaseHost extends BaseActivity {

    @Override
    protected void configureContentView() {
        setContentView(R.layout.activity_bookcase_host);
        containerId = R.id.bookcase_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the bookcase
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(containerId, BookcaseFragment.newInstance(), "FRAG_BOOKCASE")
                    .commit();
        }
        // Registered after the base setup; onDestroy unregisters before the base teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void openSeriesPage(int seriesId, boolean unlocked) {
        // The series opens by id alone; unlocked is not used.
        showSeriesDetail(seriesId, null, null, 0, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReqTrainingList(ReqTrainingListEvent event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInit(BabyInitEvent event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceLoginEvent(BooleanHolder event) {
        // Sign-in opens only when the event's value is set; false does nothing.
        if (event.value) showLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewerQuit(RecordStub event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRERREvent(BoolFlag event) {
        // The message is fixed text rather than a string resource, and it shows only when the flag
        // is set.
        if (event.flag) showToast("二维码无效");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRSpecEvent(InfoRef event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordPostEvent(RecordPostEvent event) {
        refreshContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRStuffEvent(RefPairHolder event) {
        // A scan result without a book opens nothing.
        if (event.book != null) openBook(event.book);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinSuccess(BoolBox event) {
        // The pages reload only when the join succeeded.
        if (event.flag) refreshContent();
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
        // With an empty back stack or a consumed back press nothing happens, so this never closes
        // the host.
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
}
