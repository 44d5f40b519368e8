package com.bravano.vvportal.activity;

import android.view.View;
import android.view.WindowManager;

import com.bravano.vvportal.personal.PersonalFragment;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.Series;
import app.util.FragmentWorker;
import app.worker.BookLauncher;
import audio.AudioPlayer;

/**
 * Host of the secondary pages (web pages, AR): besides the main host it shows child pages, locks
 * the screen while a page transaction runs and shows a loading dialog.
 */
public abstract class BaseActivity extends HostActivity {
    /** Set when the current page was opened from a training course. */
    public boolean isFromTraining;
    /** The host's audio player; pages stop it before they start an exam. */
    public final AudioPlayer playerHelper = new AudioPlayer();

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean flag) {
    }

    /** Runs before the content is set up. */
    protected abstract void onHookEmpty();

    protected abstract PersonalFragment getPersonalFragment();

    public abstract void handleEvent(Book book);

    public abstract void onFragmentBackPressed();

    public abstract void onFragmentBack();

    public abstract void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled);

    public abstract void onStateEmpty();

    public void onPageEvent(String action, int seriesId) {
    }

    @Override
    public boolean isChildPageHost() {
        return true;
    }

    /** Hooks told by the personal page when it opens or closes a child page of this host. */
    public void onChildPageOpened() {
    }

    public void onChildPageClosed() {
    }

    /** True when a page has handled the back key itself. */
    protected boolean isBackConsumed() {
        return false;
    }

    /** Runs after a page was popped from the back stack. */
    protected void onBackStackPopped() {
    }

    /** Ignores touches until unlockScreen, while a page transaction runs. */
    public void lockScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void unlockScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Opens a book by its type (reader, course, web page...). */
    public void openBook(Book book) {
        BookLauncher.getInstance().openBookFromModel(this, book);
    }

    /** Opens a series' detail page in this host's container. */
    public void showSeriesDetail(int seriesId, String seriesIdentifier, String title, int companyId, String companyIdentifier, OpenResult openResult) {
        FragmentWorker.openSeriesDetail(getSupportFragmentManager(), seriesId, seriesIdentifier, companyId, title,
                companyIdentifier, containerId, null, null, null, openResult);
    }

    /** Starts paying for the item (book, series, VIP) through the host's pay dialog. */
    public void openPayment(ContentItem orderItem, String channelName) {
        showPayDialog(orderItem, channelName);
    }

    /** Sets the height of the host's bottom bar (R.id.bottom_bar), when the host has one. */
    public void setBottomBarHeight(int height) {
        View bar = findViewById(com.domainname.app.R.id.bottom_bar);
        if (bar != null) {
            bar.getLayoutParams().height = height;
            bar.requestLayout();
        }
    }
}
