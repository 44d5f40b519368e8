/*
 * Process-wide holder for the live screen's state, reached through getInstance and dropped by
 * clear. reset starts a lesson over by zeroing the heartbeat flag, start second and furthest
 * position. release does the same and also forgets the book, detail, lesson, live info, live flag
 * and study start. The other members are plain setters and getters with no checks, and only
 * getInstance and clear are synchronized.
 */
package livestate;

import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import live2.LiveInfo;
import live2.LiveInfoBean;
import menu.LessonItem;

/**
 * State of the live/replay screen shared while it runs: the book and lesson playing, the live info
 * loaded for it, the selected lesson tab and the study/heartbeat times that the statistics report.
 * clear() drops it when the screen is destroyed.
 */
public class LiveManager {
    /**
     * Null until first requested and again after clear. The next getInstance then builds a fresh
     * object with every field at its default.
     */
    private static LiveManager instance;

    private Book book;
    private BookDetail bookDetail;
    private LessonItem lesson;
    private LiveInfo liveInfo;
    private LiveInfoBean liveInfoBean;
    private int tabIndex;
    private boolean liveActive;
    private boolean heartbeatStarted;
    private int startSeconds;
    private long studyStartMillis;
    private int maxPositionMillis;

    public static synchronized LiveManager getInstance() {
        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    /**
     * Code that kept the old reference keeps using the old state; only later getInstance calls see
     * a new object.
     */
    public static synchronized void clear() {
        instance = null;
    }

    /** Starts a new lesson: the play times and the heartbeat begin again. */
    public void reset() {
        // The book, detail, lesson, live info, tabIndex and studyStartMillis all survive a reset.
        heartbeatStarted = false;
        startSeconds = 0;
        maxPositionMillis = 0;
    }

    public void release() {
        // release reuses reset for the per-lesson values and then clears the rest. tabIndex is not
        // touched.
        reset();
        book = null;
        bookDetail = null;
        lesson = null;
        liveInfo = null;
        liveInfoBean = null;
        liveActive = false;
        studyStartMillis = 0;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public BookDetail getBookDetail() {
        return bookDetail;
    }

    public void setBookDetail(BookDetail bookDetail) {
        this.bookDetail = bookDetail;
    }

    public LessonItem getLesson() {
        return lesson;
    }

    public void setLesson(LessonItem lesson) {
        this.lesson = lesson;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveInfoBean getLiveInfoBean() {
        return liveInfoBean;
    }

    public void setLiveInfoBean(LiveInfoBean liveInfoBean) {
        this.liveInfoBean = liveInfoBean;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /** True while the lesson is being broadcast live (status "live"). */
    public boolean isLiveMode() {
        return liveActive;
    }

    public void setLiveActive(boolean liveActive) {
        this.liveActive = liveActive;
    }

    public boolean isHeartbeatStarted() {
        return heartbeatStarted;
    }

    public void markHeartbeat() {
        // One-way until the next reset or release.
        heartbeatStarted = true;
    }

    /** Unix second at which the first heartbeat of this lesson was sent. */
    public int getStartSeconds() {
        return startSeconds;
    }

    public void setStartSeconds(int startSeconds) {
        this.startSeconds = startSeconds;
    }

    /** Time (ms) at which study-time counting started. */
    public long getStudyStartMillis() {
        return studyStartMillis;
    }

    public void setStartTime(long millis) {
        this.studyStartMillis = millis;
    }

    /** The play position reported by the player (ms); the furthest one reached is kept. */
    public void setCurrentPosition(int positionMillis) {
        // Keeps the maximum, so reports of 5000 then 3000 leave 5000. Because the value starts at
        // 0, negative positions never register.
        if (positionMillis > maxPositionMillis) {
            maxPositionMillis = positionMillis;
        }
    }

    /** The furthest play position reached in this lesson (ms), the "max play time" reported. */
    public long getElapsedMillis() {
        // The int widens to long. The value is 0 after reset or before any position is reported.
        return maxPositionMillis;
    }
}
