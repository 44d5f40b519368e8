/*
 * Keeps process-wide playback state in static fields that screens read and set directly. These
 * hold the item playing, whether it is course playback, the course's lesson list and the ids of
 * books whose media must be reloaded. The service instance receives bus events while it runs, from
 * onCreate to onDestroy. Sign-in, sign-out and purchase events mark the current item's book as
 * changed, and the play-next choice picks the lesson that plays next. Stopping the service clears
 * the current item.
 */
package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;
import app.event.SpeedChangeEvent;
import app.model5.IntHolder;
import app.model5.LevelStub;
import app.model5.SourceRef;
import app.session.UserSession;
import app.worker.BookLauncher;
import com.bravano.vvportal.screeprojection.ProjectionConnectEvent;
import download.LessonDownloadOkEvent;
import events.PlayNextEvent;
import loginevent.LoginCancelEvent;
import mediaevent.NotifyBuyEvent;
import mediaevent.RefreshEvent;
import mediaevent.RichUrlChangeEvent;
import menu.LessonItem;

/**
 * Background player of a book's or course's media. Other screens ask it what is playing, tell it
 * a book's media changed, and tell it a purchase went through.
 */
public class MultimediaService extends Service {

    /** The item being played, or null when nothing plays. */
    private static volatile ContentItem currentItem;
    /** True while the playing item is a course's lesson media. */
    private static volatile boolean coursePlayback;
    /** Books whose media list changed; the player reloads them before playing them again. */
    private static final HashSet<Integer> changedBooks = new HashSet<>();
    /** The lessons of the course playing, in playing order (the next one follows the current one). */
    private static volatile List<LessonItem> lessons;

    /** The playing speed, the furthest position allowed (ms, 0 for no limit) and whether a screen is cast to. */
    private float speed = 1f;
    private int maxPosition;
    private boolean projecting;

    public static ContentItem getCurrentItem() {
        return currentItem;
    }

    public static boolean isCoursePlayback() {
        return coursePlayback;
    }

    /** What plays from now on (a course's lessons count as course playback). */
    public static void setCurrentItem(Book item) {
        currentItem = item;
        // A null item turns course playback off.
        coursePlayback = item != null && TypeChecks.isType10(item.type);
    }

    public static void setLessons(List<LessonItem> list) {
        lessons = list;
    }

    public static void updateBookMedia(int bookId) {
        // The set is guarded by its own lock because record events can call this from any thread;
        // a repeated id is kept once.
        synchronized (changedBooks) {
            changedBooks.add(bookId);
        }
    }

    /** A bought item plays in full from now on. */
    public static void onPaySuccess(int id, int type) {
        ContentItem item = currentItem;
        // Only the item playing now is unlocked; a purchase of another id changes nothing here.
        if (item != null && item.id == id) {
            item.setUnlocked(true);
        }
    }

    /** Signed in or out, or a purchase: what plays is reloaded with the new rights. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(RefreshEvent event) {
        reloadCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogout(LevelStub event) {
        reloadCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyBuy(NotifyBuyEvent event) {
        reloadCurrent();
    }

    private void reloadCurrent() {
        ContentItem item = currentItem;
        if (item != null) {
            // Nothing is reloaded here; the id only joins changedBooks.
            updateBookMedia(item.id);
        }
    }

    /** The sign-in asked for a locked item was cancelled: the player stops. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginCancel(LoginCancelEvent event) {
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isScreenEvent(ProjectionConnectEvent event) {
        projecting = event.connected;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(LessonDownloadOkEvent event) {
        // Lesson downloads matter only during course playback; the course id then joins
        // changedBooks.
        if (coursePlayback) {
            updateBookMedia(event.courseId);
        }
    }

    /** The play-next overlay's choice: the lesson played again, or the course's next lesson. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayNextEvent(PlayNextEvent event) {
        LessonItem lesson = UserSession.currentLesson;
        List<LessonItem> list = lessons;
        // With no current lesson, neither a replay nor a next lesson is posted.
        if (lesson == null) return;
        // When playNext is false, the current lesson is posted again, which replays it.
        if (event.playNext) {
            // The next lesson that plays: rows with no file (a unit test) and rows past the trial of
            // an unbought course (the playlist locks them) are passed over; after the last, nothing plays.
            int i = list == null ? -1 : list.indexOf(lesson);
            Book book = UserSession.currentBook;
            int purchase = BookItemHelper.resolvePurchaseType(book, book.chargeType, book.isPurchased());
            // The loop returns without posting when the current lesson is not in the list (i is
            // -1) or the list runs out. With lessons [L0, L1 without a file, L2], L0 current and a
            // purchase type other than 1 or 2: i goes from 0 to 1, L1 is skipped, i goes to 2 and
            // L2 plays.
            do {
                if (i < 0 || i + 1 >= list.size()) return;
                lesson = list.get(++i);
            } while (TextUtils.isEmpty(lesson.filePath) || (purchase == 1 || purchase == 2) && lesson.indexInGroup > book.trialPage);
            BookLauncher.setCurrentBook(book, lesson);
        }
        EventBus.getDefault().post(new RichUrlChangeEvent(lesson));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMaxPositionEvent(IntHolder holder) {
        maxPosition = holder.value;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangeEvent event) {
        speed = event.speed;
    }

    /** A learning record was saved for what plays: its book's media are reloaded. */
    @Subscribe
    public void onMarsRecordSuccess(SourceRef ref) {
        // Without a thread mode this runs on the poster's thread, which the lock in
        // updateBookMedia allows for. A record without material changes nothing.
        if (ref.material != null) {
            updateBookMedia(ref.material.bookId);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Events reach this instance only from here until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cleared so that getCurrentItem reports nothing playing once the service ends.
        currentItem = null;
        coursePlayback = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it can only be started.
        return null;
    }
}
