/*
 * Holds a lazily created singleton that exposes two locks and connects the reader's database,
 * download and open steps. saveCatalogs rebuilds the three download queues under the static LOCK.
 * updateStatus and handleLoadError record the book's download status. finishBookLoad decides
 * whether a loaded book opens at once, goes to DownloadManager or fails, and saveUpdatedBook and
 * refreshBookInfo are its two entry points after the server's update check.
 */
package app.bookdata;

import java.sql.SQLException;
import java.util.ArrayList;

import com.bravano.vvportal.BaseApplication;
import org.greenrobot.eventbus.EventBus;

import app.bookview.TypeChecks;
import app.download.BookRequest;
import app.download.DownloadManager;
import app.download.DownloadEntry;
import app.download2.BookOpener;
import app.localbook.BookDataDao;
import app.log.AppLogger;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.util.FileUtils;
import app.session.QueueManager;
import app.worker.BookLauncher;
import loadingevent.BookNotOpenEvent;

/**
 * Owns the locks shared by the download queues and the book files, and puts a book's catalogue
 * pages into the download queues.
 */
public class BookDataManager {
    /**
     * volatile lets the double-checked getInstance publish a fully built object; without it,
     * another thread could see the reference before the constructor finishes.
     */
    private static volatile BookDataManager instance;

    /** Guards the download queues and playlist; static so the queue classes can take it directly. */
    private static final Object LOCK = new Object();

    /** Held by a download thread for its whole run, so downloads run one after another. */
    private final Object syncLock = new Object();

    private BookDataManager() {
    }

    public static BookDataManager getInstance() {
        if (instance == null) {
            synchronized (BookDataManager.class) {
                if (instance == null) {
                    instance = new BookDataManager();
                }
            }
        }
        return instance;
    }

    public static Object getLock() {
        return LOCK;
    }

    public Object getSyncLock() {
        return syncLock;
    }

    /**
     * Queues the catalogue of the book: event pages first, then the page and user pages, then the
     * reader catalogue entries. Only the book being read takes over the queues.
     */
    public void saveCatalogs(int bookId, int mgrId, boolean currentBook, ArrayList<Integer> eventPnoList,
                             ArrayList<Integer> pnoList, ArrayList<Integer> userPnoList,
                             ArrayList<DownloadEntry> reCatalogList) {
        if (!currentBook) {
            return;
        }
        // All queue changes happen under one lock, so a thread taking LOCK sees either the old
        // queues or the complete new set. The first queue is kept by the clear and then given the
        // event pages. Page entries and then user-page entries are appended to the second queue.
        // reCatalogList goes to the third queue as it is. For example, events [3,4], pages [1] and
        // user pages [9] give a first queue of 3,4 and adds 1 then 9 to the second. Each list must
        // be non-null; an empty one adds nothing.
        synchronized (LOCK) {
            QueueManager queues = QueueManager.getInstance();
            queues.clearAllButFirst();
            queues.setFirst(toEntries(bookId, mgrId, eventPnoList));
            ArrayList<DownloadEntry> second = toEntries(bookId, mgrId, pnoList);
            second.addAll(toEntries(bookId, mgrId, userPnoList));
            queues.addAllSecond(second);
            queues.setThird(reCatalogList);
        }
    }

    /**
     * mgrId from saveCatalogs arrives here as type, so every entry of one call carries the same
     * manager id.
     */
    private static ArrayList<DownloadEntry> toEntries(int bookId, int type, ArrayList<Integer> pageNos) {
        ArrayList<DownloadEntry> entries = new ArrayList<>();
        for (Integer pageNo : pageNos) {
            entries.add(new DownloadEntry(bookId, null, pageNo, type, 0));
        }
        return entries;
    }

    /** Records the download status of the entry's book. */
    public void updateStatus(DownloadEntry entry, int status, int bookType) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        // A failed update is logged and not rethrown, so the caller carries on. The session is
        // released in finally on either path.
        try {
            BookDataDao.getInstance().updateStatus(readerSession, entry.bookId, status);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    /** Saves the page mode the reader left the book in. */
    public void updateBookState(int bookId, int bookType, int pageMode) {
        BookLauncher.getInstance().setBookMark(bookType, bookId, pageMode);
    }

    /** Only the user who asked for the book still gets it synced. */
    public boolean checkBookSync(BookRequest request) {
        app.bookmeta.Member member = BaseApplication.instance.getMember();
        // This is false when there is no request, no member is logged in, or the ids differ; a
        // request for user 12 while member 15 is logged in is not synced.
        return request != null && member != null && member.id == request.userId;
    }

    /** Loading failed: the book is marked as not downloaded and the reader is told it won't open. */
    public void handleLoadError(AppSession as, ReaderSession rs, int bookId, int mediaId) {
        // Status 0 marks the book as not downloaded, and listeners then get a BookNotOpenEvent for
        // the book.
        BookDataDao.getInstance().updateStatus(rs, bookId, 0);
        EventBus.getDefault().post(new BookNotOpenEvent(bookId));
    }

    /**
     * The book's settings are in: it is marked downloaded and opened if it can be; the files of a
     * PDF or EPUB book that are not on the device yet are downloaded first (DownloadManager opens it
     * then).
     */
    public void finishBookLoad(AppSession as, ReaderSession rs, BookRequest request, long updateTime) {
        // There are three outcomes. An openable book gets status 1 and is opened. A page book
        // whose download DownloadManager.start accepts is left to that download. Every other case
        // goes to handleLoadError. Because of the short-circuit, start is called only for page
        // books.
        if (BookOpener.isOpenable(as, rs, request.bookId, request.type)) {
            BookDataDao.getInstance().updateStatus(rs, request.bookId, 1);
            BookOpener.postOpen(request, false);
        } else if (!TypeChecks.isPageBook(request.type) || !DownloadManager.getInstance().start(as, rs, request)) {
            handleLoadError(as, rs, request.bookId, request.mediaId);
        }
    }

    /** The server has the same book as the device: the local copy is opened. */
    public void saveUpdatedBook(AppSession as, ReaderSession rs, BookRequest request) {
        // The current time in seconds is passed along as the update time.
        finishBookLoad(as, rs, request, System.currentTimeMillis() / 1000);
    }

    /**
     * The server has a newer copy than the device (or could not say): the book's info and files are
     * fetched again, the page map and page list of a page book with them, so its new pages load.
     */
    public void refreshBookInfo(AppSession as, ReaderSession rs, BookRequest request) throws SQLException {
        // The old files are deleted only when a saved config exists and the book is a page book;
        // otherwise the fetch starts straight away. An SQLException from reading the config
        // propagates before anything is deleted or fetched.
        BookConfig config = BookDataDao.getInstance().getBookConfig(rs, request.bookId);
        if (config != null && TypeChecks.isPageBook(request.type)) {
            FileUtils.getBookFile(request.bookId, config.basePath + "/" + config.configFileName).delete();
            FileUtils.getBookFile(request.bookId, config.basePath + "/" + config.authKeyName).delete();
        }
        app.parse.BookSyncHelper.fetchBookViewInfo(request);
    }
}
