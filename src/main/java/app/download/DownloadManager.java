/*
 * Drives one book's download as a single process-wide instance: start resets the per-book state
 * and seeds the first queue, then each file's thread reports back through onSuccess or onFailure,
 * which start the next thread or end the run. A new thread is started only from start or from a
 * finished thread's callback, so one file is worked on at a time. The page map and page list the
 * threads read are kept here, each with one earlier copy as backup, while QueueManager holds the
 * three queues the next file is drawn from. Clearing request ends a run: finish and onFailure both
 * null it, after which startNext does nothing.
 */
package app.download;

import android.util.Pair;

import java.util.ArrayList;

import app.book.DownloadResult;
import app.book.LessonPart;
import app.bookdata.BookConfig;
import app.bookmeta.Book;
import app.bookdata.BookDataManager;
import app.bookview.TypeChecks;
import app.download2.BookOpener;
import app.download2.DownloadCallback;
import app.download2.ProgressState;
import app.download2.ResourceSyncer;
import app.localbook.BookDataDao;
import app.log.AppLogger;
import app.model2.AppSession;
import app.model2.ReaderSession;
import app.session.QueueManager;
import app.util.PayRules;
import dao.ContentDao;

/**
 * Runs the download of the book being opened, one DownloadThread per queued file. A PDF book
 * gets its description files first (type 11: page map and page list), then its missing pages in
 * byte ranges of its PDF (type 12, queued until no page is missing); an EPUB book gets its book
 * file, or its trial file when not bought (type 1). It holds the page map and page
 * list the threads work from. When the queues are empty the book is opened if it can be, and a
 * failed download closes the loading.
 */
public class DownloadManager implements DownloadCallback {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DownloadManager instance;

    /** Set when the reader jumps away: the running thread stops at its next step. */
    public boolean isJump;
    /** Lets a thread merge pages of a task that is not the signed-in member's. */
    public boolean allowDownload;
    /**
     * Within this class only start writes it, resetting it to 0.
     */
    public int retryCount;
    /** 0 while downloading normally, 1 while retrying the failed list, 2 while retrying the pending list. */
    public int errorState;

    /**
     * Entries set aside during a run; the retry methods move them back to the first queue and
     * replace them with empty lists.
     */
    private ArrayList<DownloadEntry> pendingList;
    private ArrayList<DownloadEntry> retryList;

    private BookRequest request;
    private BookConfig config;
    private final ProgressState state = new ProgressState();

    private String entryData;
    private String partData;
    private DownloadResult maps;
    private DownloadResult backupMaps;
    private DownloadResult parts;
    private DownloadResult backupParts;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts downloading the files of the request's book from its saved settings. False when the
     * book's settings were never saved, so there is nothing to download.
     */
    public boolean start(AppSession as, ReaderSession rs, BookRequest request) {
        // Read before taking the lock, so a book with no saved settings returns false with no
        // state changed.
        BookConfig bookConfig = BookDataDao.getInstance().getBookConfig(rs, request.bookId);
        if (bookConfig == null) {
            return false;
        }
        // Every field a thread reads is replaced together under this lock, so nothing of the
        // previous book's maps, data or lists carries into this run.
        synchronized (this) {
            this.request = request;
            this.config = bookConfig;
            entryData = partData = null;
            maps = backupMaps = parts = backupParts = null;
            isJump = false;
            errorState = 0;
            retryCount = 0;
            pendingList = new ArrayList<>();
            retryList = new ArrayList<>();
            ArrayList<DownloadEntry> first = new ArrayList<>();
            if (TypeChecks.isEpub(request.type)) {
                // A book the member has not bought gets its trial file, as BookOpener checks.
                Book book = ContentDao.getInstance().queryBookDetail(as, rs, request.bookId);
                boolean trial = book != null && PayRules.canBuy(book.isPurchased(), book.chargeType);
                first.add(new DownloadEntry(request.bookId, trial ? bookConfig.trialKeyName : bookConfig.partFileName, 0, 1, 0));
            } else {
                // The type 12 entry is queued after the type 11 one because cutting byte ranges
                // into pages needs the page map that the type 11 entry reads.
                first.add(new DownloadEntry(request.bookId, bookConfig.configFileName, 0, 11, 0));
                first.add(new DownloadEntry(request.bookId, bookConfig.partFileName, 0, 12, 0));
            }
            QueueManager.getInstance().setFirst(first);
            ResourceSyncer.fillProgress(request, bookConfig, rs, state);
        }
        startNext(as, rs);
        return true;
    }

    /** Starts a thread for the next queued file, or ends the download when none is left. */
    private void startNext(AppSession as, ReaderSession rs) {
        BookRequest current = request;
        if (current == null) {
            return;
        }
        // The pair holds the entry and the id of the queue it came from; a null pair or a null
        // entry both mean every queue is drained.
        Pair<DownloadEntry, Integer> next = QueueManager.getInstance().getNextFileFromQueue(current);
        if (next == null || next.first == null) {
            finish(as, rs);
            return;
        }
        // config.defaultPage is passed as the thread's starting page, and this object becomes the
        // thread's callback.
        new DownloadThread(current, config, next.first, state, this, config.defaultPage).start();
    }

    private void finish(AppSession as, ReaderSession rs) {
        // request is taken and cleared first, so a second call for the same run sees null and
        // returns without opening or failing the book twice.
        BookRequest done = request;
        request = null;
        if (done == null) {
            return;
        }
        if (BookOpener.isOpenable(as, rs, done.bookId, done.type)) {
            BookDataDao.getInstance().updateStatus(rs, done.bookId, 1);
            BookOpener.postOpen(done, false);
        } else {
            BookDataManager.getInstance().handleLoadError(as, rs, done.bookId, done.mediaId);
        }
    }

    /** The thread's file is done (or was stopped): the next one is started. */
    public void onSuccess(AppSession as, ReaderSession rs) {
        // After a jump the run stops here: no next thread starts and finish is not reached, so
        // request stays set.
        if (isJump) {
            return;
        }
        startNext(as, rs);
    }

    /** The thread's file could not be downloaded: the book's download ends and its loading closes. */
    public void onFailure(AppSession as, ReaderSession rs, BookRequest task) {
        AppLogger.logVvp("download failed, book " + task.bookId);
        // Clearing request and every queue turns any later onSuccess for this run into a no-op,
        // since startNext returns on a null request.
        request = null;
        QueueManager.getInstance().clearAll();
        BookDataManager.getInstance().handleLoadError(as, rs, task.bookId, task.mediaId);
    }

    /** The queue the next file is taken from. */
    public ArrayList<DownloadEntry> getItems() {
        QueueManager queues = QueueManager.getInstance();
        // QueueManager reports which queue the next file would come from, 1 for the second and 2
        // for the third; with nothing left, or any other id, the first queue is returned.
        Pair<DownloadEntry, Integer> next = queues.getNextFileFromQueue(request);
        int queueId = next == null ? 0 : next.second;
        return queueId == 1 ? queues.getSecond() : queueId == 2 ? queues.getThird() : queues.getFirst();
    }

    /** The entry is done: it leaves the queues and counts in the progress. */
    public void markItem(DownloadEntry entry) {
        QueueManager queues = QueueManager.getInstance();
        // The entry leaves all three queues under the shared BookDataManager lock, so requeue
        // cannot interleave; progress rises once per call even if the entry was in no queue.
        synchronized (BookDataManager.getLock()) {
            queues.removeFirst(entry);
            queues.getSecond().remove(entry);
            queues.getThird().remove(entry);
        }
        state.progress++;
    }

    /** An entry found complete on the device is done like a downloaded one. */
    public void completeEntry(DownloadEntry entry) {
        markItem(entry);
    }

    public ArrayList<DownloadEntry> getPendingList() {
        return pendingList;
    }

    public ArrayList<DownloadEntry> getRetryList() {
        return retryList;
    }

    /** The pending entries go back to the front of the first queue. */
    public void retryPending() {
        // The list is replaced after being requeued, so entries set aside later go into the fresh
        // list.
        requeue(pendingList);
        pendingList = new ArrayList<>();
    }

    /** The failed entries go back to the front of the first queue. */
    public void retryFailed() {
        requeue(retryList);
        retryList = new ArrayList<>();
    }

    private static void requeue(ArrayList<DownloadEntry> entries) {
        if (entries != null) {
            synchronized (BookDataManager.getLock()) {
                // Inserted at index 0 in their list order, ahead of the entries still queued.
                QueueManager.getInstance().getFirst().addAll(0, entries);
            }
        }
    }

    @Override
    public ArrayList<LessonPart> getPages() {
        return parts == null ? null : parts.parts;
    }

    @Override
    public ArrayList<LessonPart> getBackupPages() {
        return backupParts == null ? null : backupParts.parts;
    }

    @Override
    public ArrayList<LessonPart> getLessonParts() {
        return getPages();
    }

    @Override
    public DownloadResult getMaps() {
        return maps;
    }

    @Override
    public DownloadResult getBackupMaps() {
        return backupMaps;
    }

    @Override
    public String getEntryData() {
        return entryData;
    }

    @Override
    public void setEntryData(String data) {
        entryData = data;
    }

    @Override
    public String getPartData() {
        return partData;
    }

    @Override
    public void setPartData(String data) {
        partData = data;
    }

    /** The page map read last; the one before it is kept as the backup (the first one backs itself). */
    @Override
    public void setEntryResult(DownloadResult result) {
        // On the first call maps is null, so the result becomes its own backup; on the second call
        // the first result becomes the backup.
        backupMaps = maps != null ? maps : result;
        maps = result;
    }

    /** The page list read last; the one before it is kept as the backup (the first one backs itself). */
    @Override
    public void setPartResult(DownloadResult result) {
        backupParts = parts != null ? parts : result;
        parts = result;
    }
}
