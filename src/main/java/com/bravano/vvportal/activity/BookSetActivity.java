/*
 * Hosts a book set's pages directly in the window's content frame and stays on the EventBus from
 * creation to destruction. Refreshes and book clicks are forwarded to the host base. The host
 * closes itself when the user heads for the personal centre or the main page, which belong to
 * another screen.
 */
package com.bravano.vvportal.activity;

import android.os.Bundle;

import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.point.PointHideEvent;
import com.bravano.vvportal.point.PointShowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.model.SwitchMainPageEvent;
import app.model.WebPageLoginEvent;
import appevent.ChildFragmentCarrier;
import event.DownloadFailEvent;
import mediaevent.CreateMultiMediaSessionEvent;

/**
 * Host of a book set's pages. viewMode 0 shows the set as its package cover, any other value as
 * its content list (ChannelAdapter reads it).
 */
public class BookSetActivity extends BaseActivity {
    public int viewMode;

    @Override
    protected void configureContentView() {
        // No layout is set here: pages are added straight into the window's own content view.
        containerId = android.R.id.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after the base setup and unregistered before the base teardown, so handlers
        // never run on a host that is not fully built or already destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The set's pages load their data again. */
    public void refreshBookSet() {
        // Both refreshBookSet and updateBookSet rebuild the shown fragments' views through
        // refreshContent; they differ only in name.
        refreshContent();
    }

    /** The set's pages show the changed set again. */
    public void updateBookSet() {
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
        // Pops only when the back stack has an entry and the press was not consumed. With an empty
        // stack nothing happens here, so this path never closes the host.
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

    /** The personal centre is on the main screen: this host closes to show it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalMenuClick(ChildFragmentCarrier event) {
        closeSelf();
    }

    // The bus looks this class's handlers up on the class itself (its index entry), so the
    // host's handlers it keeps are declared here again.
    @Override
    @Subscribe
    public void onCreateMultiMediaSession(CreateMultiMediaSessionEvent event) {
        super.onCreateMultiMediaSession(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadErr(DownloadFailEvent event) {
        super.onDownloadErr(event);
    }

    /** The set has no point (badge) view to show or hide. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointShowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePoint(PointHideEvent event) {
    }

    /** The main page is the main screen's: the set's pages close and so does this host. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webSwitchMain(SwitchMainPageEvent event) {
        // The base pops every page first, and finishing afterwards closes the host itself.
        super.webSwitchMain(event);
        closeSelf();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLogin(WebPageLoginEvent event) {
        super.webLogin(event);
    }
}
