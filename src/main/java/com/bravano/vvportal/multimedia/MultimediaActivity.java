/*
 * Runs the media screen. It places the video page and info pane, reads the book and its course
 * from local storage on the I/O executor, then adds the playlist and starts the lesson named in
 * the intent. Every row action from the playlist ends in play(), which sets the current book,
 * lesson and service item. play() then posts the events the video page and info pane follow, with
 * RichUrlChangeEvent last. book and course stay null until the load finishes, and the playlist is
 * added only after that.
 */
package com.bravano.vvportal.multimedia;

import android.os.Bundle;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.multimedia.info.MultimediaMainFragment;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.video.MultimediaVideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.hls.HlsCache;
import download.LessonDownloadOkEvent;
import app.bookmeta.ContentItem;
import app.bookview.TypeChecks;
import app.localbook.BookDataDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.multimedia.playlist.MenuTreeUtils;
import app.multimedia.playlist.MultimediaPlaylistFragment;
import app.session.UserSession;
import app.util.FragmentWorker;
import app.worker.BookLauncher;
import app.worker.DialogHelper;
import dao.ContentDao;
import lesson.LessonActionListener;
import menu.Course;
import menu.LessonItem;
import app.event.SpeedChangeEvent;
import app.model5.SplitResult;
import loadingevent.VideoDragTimeEvent;
import mediaevent.CourseNameEvent;
import mediaevent.CoverChangeEvent;
import mediaevent.RichUrlChangeEvent;

/**
 * The screen of the media playing (a course's lessons or a book's media): the video page playing
 * the lesson, its info pane with the cover, the names and the lesson's rich text, over the playlist
 * of the lessons.
 */
public class MultimediaActivity extends HostActivity implements LessonActionListener {

    private Book book;
    private Course course;
    private int playlistId = R.id.container_multimedia_playlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia);
        EventBus.getDefault().register(this);
        // On re-creation the fragment manager restores both pages itself; adding them again would
        // stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_multimedia_video, MultimediaVideoFragment.newInstance(), "FRAG_MULTIMEDIA_VIDEO")
                    .add(R.id.container_multimedia_main, MultimediaMainFragment.newInstance(false), "FRAG_MULTIMEDIA_MAIN")
                    .commit();
        }
        // Both extras default to -1 when absent; with a lesson id of -1, no lesson matches in
        // showPlaylist unless one has that id.
        int bookId = getIntent().getIntExtra("KEY_BOOK_ID", -1);
        int lessonId = getIntent().getIntExtra("KEY_BOOK_LESSON_ID", -1);
        // The book and its lessons are read from the device (saved by the loading screen) off the main thread.
        BaseApplication.instance.ioExecutor.execute(() -> {
            AppSession appSession = AppDatabase.getInstance().getSession();
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            try {
                book = ContentDao.getInstance().queryBookDetail(appSession, readerSession, bookId);
                if (book != null) {
                    course = BookDataDao.getInstance().loadCourse(readerSession, bookId, book.type,
                            !TypeChecks.isType10(book.type), false, book.companyId);
                    // The playlist lists every node of the menu, in tree order.
                    course.nodes = MenuTreeUtils.listTree(course.nodes);
                }
            } finally {
                // Both sessions are taken before the try, so they are released even when a query
                // throws.
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
            // Posted whenever the load ends without an exception, even when no book was found;
            // showPlaylist then returns without adding anything.
            runOnUiThread(() -> showPlaylist(lessonId));
        });
    }

    /** The course's lessons are listed under the info pane; the lesson asked for plays. */
    private void showPlaylist(int lessonId) {
        // The activity may have started closing during the load; nothing is added then.
        if (book == null || course == null || isFinishing()) return;
        MultimediaPlaylistFragment fragment = MultimediaPlaylistFragment.newInstance(course, book, lessonId, false, false);
        fragment.setCallback(this);
        // The service keeps this list for play-next, which walks it from the current lesson.
        MultimediaService.setLessons(course.lessons);
        // commitAllowingStateLoss is used because the load can end after the activity's state was
        // saved, when a plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(playlistId, fragment, "FRAG_MULTIMEDIA_PLAYLIST").commitAllowingStateLoss();
        if (course.lessons != null) {
            for (LessonItem lesson : course.lessons) {
                // Every lesson with the requested id is played in turn; with unique ids that means
                // one call.
                if (lesson.lessonId == lessonId) play(lesson);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Tells the info pane what plays now: the course's name, the lesson's and the next lesson's. */
    public void syncPlaybackState() {
        ContentItem item = MultimediaService.getCurrentItem();
        LessonItem lesson = UserSession.currentLesson;
        String next = null;
        if (lesson != null && course != null && course.lessons != null) {
            // indexOf compares with equals, so the current lesson must be one of course.lessons.
            // With lessons [A, B, C], B current gives next "C" and C current gives null.
            int i = course.lessons.indexOf(lesson);
            if (i >= 0 && i + 1 < course.lessons.size()) next = course.lessons.get(i + 1).title;
        }
        EventBus.getDefault().post(new CourseNameEvent(item != null ? item.name : null,
                lesson != null ? lesson.title : item != null ? item.name : null, next));
    }

    /** Shows the cover of what plays (the default cover until one is loaded). */
    public void refreshPlayerUi() {
        EventBus.getDefault().post(new CoverChangeEvent(null));
    }

    /** The lesson changed: the screen's title follows it. */
    public void refreshContent() {
        LessonItem lesson = UserSession.currentLesson;
        ContentItem item = MultimediaService.getCurrentItem();
        setTitle(lesson != null ? lesson.title : item != null ? item.name : null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangeEvent event) {
        syncPlaybackState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VideoDragTimeEvent(VideoDragTimeEvent event) {
        refreshPlayerUi();
    }

    /** The learning records were pulled: the lesson shown follows them. */
    @Subscribe
    public void onRecordPullSuccess(SplitResult result) {
        // A subscriber without a thread mode runs on the poster's thread, so the UI work is moved
        // to the main thread.
        runOnUiThread(this::refreshContent);
    }

    // ------------------------------------------------------------------ playlist rows

    /** A locked row of the playlist: the buy prompt for the course, or for the lesson where parts are sold. */
    @Override
    public void playLesson(boolean purchasable, LessonItem lesson) {
        // book is set here because the playlist that calls this is added only after the book was
        // found. A purchasable lesson is passed as a one-item list; otherwise null goes in its
        // place.
        DialogHelper.showPayDialog(getSupportFragmentManager(), book.id, 1, book.type, book.name, book.companyId,
                book.companyIdentifier, book.identifier, book.cover, null, book.periodGoods, null, null,
                purchasable ? new java.util.ArrayList<>(java.util.Collections.singletonList(lesson)) : null, 0, true, false, book, 0);
    }

    @Override
    protected void configureContentView() {
    }

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean flag) {
    }

    /** Plays the lesson; a play-next overlay left from the lesson before goes, its count-down with it. */
    private void play(LessonItem lesson) {
        PlayNextDialogFragment.removePlayNextFragment(getSupportFragmentManager());
        BookLauncher.setCurrentBook(book, lesson);
        // Set before syncPlaybackState and refreshContent, which read the service's current item
        // for the names and the title.
        MultimediaService.setCurrentItem(book);
        syncPlaybackState();
        refreshContent();
        // Posted last: MultimediaVideoFragment starts playing the lesson on this event, after the
        // names have been sent.
        EventBus.getDefault().post(new RichUrlChangeEvent(lesson));
    }

    @Override
    public void selectLesson(LessonItem lesson) {
        play(lesson);
    }

    @Override
    public void openLesson(Book book, LessonItem lesson) {
        play(lesson);
    }

    @Override
    public void resumeLesson(LessonItem lesson) {
        play(lesson);
    }

    @Override
    public void openLive() {
    }

    @Override
    public void onSwitchResource() {
    }

    /** The lesson is saved to the device for offline playing; the playlist is told when it is. */
    @Override
    public void startDownload(LessonItem lesson) {
        BaseApplication.instance.ioExecutor.execute(() -> {
            // Runs on the I/O executor; a failed download posts nothing.
            if (HlsCache.download(this, lesson)) {
                // Posted on the main thread; MultimediaService marks the course's media as changed
                // while a course is playing.
                runOnUiThread(() -> EventBus.getDefault().post(new LessonDownloadOkEvent(course.id, lesson.lessonId)));
            }
        });
    }

    /** The playlist's close button: the list goes, the info pane stays. */
    @Override
    public void onPlaylistClose() {
        FragmentWorker.removeFragment(getSupportFragmentManager(), "FRAG_MULTIMEDIA_PLAYLIST");
    }
}
