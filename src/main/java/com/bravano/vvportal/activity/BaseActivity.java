/*
 * Adds to HostActivity what secondary page hosts share. Subclasses supply the abstract hooks, and
 * this class gives default no-op hooks that pages call on open, close, scroll and header changes.
 * It holds the touch lock used around page transactions and the VIP reminder dialogs shown when
 * the main screen opens. It also keeps the retained data fragment, and bridges actions such as
 * opening, paying and sharing a book to their helpers. Two EventBus subscribers show server reply
 * texts and pause the host's audio player.
 */
package com.bravano.vvportal.activity;

import android.view.View;
import android.view.WindowManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.VipExpireDialogFragment;
import com.bravano.vvportal.fragment.VipOnlineTipsFragment;
import com.bravano.vvportal.personal.PersonalFragment;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.Member;
import app.bookmeta.OpenResult;
import app.bookmeta.Series;
import app.content.BookshelfDataFragment;
import app.model5.TextRef;
import app.prefs.AppPreferences;
import app.session.UserSession;
import app.util.FragmentWorker;
import app.worker.DialogHelper;
import app.worker.BookLauncher;
import audio.AudioPlayer;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import menu.LessonItem;
import wordevent.PauseMusicEvent;

/**
 * Host of the secondary pages (web pages, AR): besides the main host it shows child pages, locks
 * the screen while a page transaction runs and shows a loading dialog.
 */
public abstract class BaseActivity extends HostActivity {
    /** Set when the current page was opened from a training course. */
    public boolean isFromTraining;
    /** The host's audio player; pages stop it before they start an exam. */
    public final AudioPlayer playerHelper = new AudioPlayer();

    /**
     * Left empty: this host ignores order changes.
     */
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

    /**
     * Marks every subclass as a host of child pages.
     */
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
        // Default: no page consumes the back key, so the host handles it.
        return false;
    }

    /** Runs after a page was popped from the back stack. */
    protected void onBackStackPopped() {
    }

    /** Ignores touches until unlockScreen, while a page transaction runs. */
    public void lockScreen() {
        // Every lockScreen must be matched by unlockScreen; otherwise the window keeps ignoring
        // all touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void unlockScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Called by the main screen as it opens (app info is loaded by then): a signed-in member's VIP ending within 3 days
     * is told so; a member without VIP is offered it. Neither shows again
     * once the member ticked it away (AppPreferences keeps the time per member).
     */
    protected void showVipDialogs() {
        // Nothing is shown when nobody is signed in, for an isTypeTwo member, or when the app
        // config turns VIP off.
        Member member = BaseApplication.instance.getMember();
        if (member == null || member.isTypeTwo() || !BaseApplication.instance.appConfig.isVipEnabled()) return;
        // The member id is the per-member key under which AppPreferences stores when each dialog
        // was dismissed.
        String key = String.valueOf(member.id);
        // vipEnd is in epoch seconds, since it is compared with the current time divided by 1000.
        // Integer division drops the part day: 300000 seconds left gives 3 days, so the expiry
        // dialog shows with 3. An end already passed gives a negative count, which also passes the
        // check.
        long daysLeft = (member.vipEnd - System.currentTimeMillis() / 1000) / 86400;
        if (member.isVip()) {
            if (daysLeft <= 3 && AppPreferences.getVipExpDialogTime(key) == null) {
                VipExpireDialogFragment.showIfAbsent(getSupportFragmentManager(), (int) daysLeft);
            }
        } else if (AppPreferences.getVipDialogTime(key) == null && getSupportFragmentManager().findFragmentByTag("FRAG_VIP_TIPS") == null) {
            // Reached only for a member without VIP who has no stored dismissal time; the tag
            // lookup stops a second tips dialog while one is showing.
            new VipOnlineTipsFragment().show(getSupportFragmentManager(), "FRAG_VIP_TIPS");
        }
    }

    /** Opens a book by its type (reader, course, web page...). */
    public void openBook(Book book) {
        // Delegates to BookLauncher, which picks the reader, course or web page from the book's
        // type.
        BookLauncher.getInstance().openBookFromModel(this, book);
    }

    /** Opens a series' detail page in this host's container. */
    public void showSeriesDetail(int seriesId, String seriesIdentifier, String title, int companyId, String companyIdentifier, OpenResult openResult) {
        // Uses this host's containerId, so the detail page lands in the host's own container.
        FragmentWorker.openSeriesDetail(getSupportFragmentManager(), seriesId, seriesIdentifier, companyId, title,
                companyIdentifier, containerId, null, null, null, openResult);
    }

    /** Starts paying for the item (book, series, VIP) through the host's pay dialog. */
    public void openPayment(ContentItem orderItem, String channelName) {
        showPayDialog(orderItem, channelName);
    }

    /** A paid course's buy button (labelled as a login action): buying it starts with signing in. */
    public void openPurchase() {
        com.bravano.vvportal.login.LoginFragment.showLogin(getSupportFragmentManager(), false);
    }

    /** Sets the height of the host's bottom bar (R.id.bottom_bar), when the host has one. */
    public void setBottomBarHeight(int height) {
        // Hosts without a bottom bar skip this, because findViewById returns null for them.
        View bar = findViewById(com.domainname.app.R.id.bottom_bar);
        if (bar != null) {
            bar.getLayoutParams().height = height;
            bar.requestLayout();
        }
    }
    /** A swipe up over a page's list hides the host's bottom bar, a swipe down shows it again. */
    public void handleSwipeUp() {
        // GONE rather than INVISIBLE, so the page below takes the freed space.
        View bar = findViewById(com.domainname.app.R.id.bottom_bar);
        if (bar != null) bar.setVisibility(View.GONE);
    }

    public void handleSwipeDown() {
        View bar = findViewById(com.domainname.app.R.id.bottom_bar);
        if (bar != null) bar.setVisibility(View.VISIBLE);
    }

    /** Hooks told when a detail page's header scrolls out (stuck) or back in (released). */
    public void onStickyHeaderStuck() {
    }

    public void onStickyHeaderReleased() {
    }

    /** The pages shown load their content again. */
    public void notifyRefresh() {
        refreshContent();
    }

    /** The lesson whose media plays now, or null when nothing plays. */
    public LessonItem getPlayingLesson() {
        // Returns UserSession.currentLesson only while the media service has a current item.
        return MultimediaService.getCurrentItem() != null ? UserSession.currentLesson : null;
    }

    /** The retained fragment that keeps this host's page data across view rebuilds. */
    public BookshelfDataFragment getDataFragment() {
        FragmentManager fm = getSupportFragmentManager();
        BookshelfDataFragment fragment = (BookshelfDataFragment) fm.findFragmentByTag("FRAG_DATA");
        // Made only when missing and the manager's state is not saved yet; after state is saved
        // this returns null, so callers must handle null.
        if (fragment == null && !fm.isStateSaved()) {
            fragment = new BookshelfDataFragment();
            // commitAllowingStateLoss adds the fragment without a view and does not throw even if
            // the state is saved meanwhile.
            fm.beginTransaction().add(fragment, "FRAG_DATA").commitAllowingStateLoss();
        }
        return fragment;
    }

    /** The detail page's more menu: the book's share sheet. */
    public void showMoreMenu(Book book, String categoryName) {
        DialogHelper.showShareDialog(getSupportFragmentManager(), book);
    }

    /** Fetches the book's files through the viewer's loading screen, which opens it when done. */
    public void downloadBook(Book book, String categoryName, boolean all) {
        openBook(book);
    }

    /** The server's reply text to a request sent with showToast (RequestTasks.runNotify) is shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCommentInfo(TextRef event) {
        // Null or empty reply texts show no toast.
        if (event.text != null && !event.text.isEmpty()) showToast(event.text);
    }

    @Override
    public void pauseMusicEvent(PauseMusicEvent event) {
        // Pauses the host's own audio player when the pause-music event arrives.
        playerHelper.pause();
    }
}
