/*
 * Runs one-off cleanup of cached book data after an upgrade, chosen by comparing the previously
 * installed version string with fixed thresholds. A lazily created singleton exposes
 * runVersionMigrations, which queues static steps onto the application's shared executor. Each
 * step opens a ReaderDatabase session (the mark step also opens an AppDatabase session), picks
 * book ids through BookDataDao, updates or deletes their records, removes their files through
 * CacheFileUtils, logs any exception and closes its sessions in finally. The purge step holds
 * BookDataManager's lock for its whole run, so it cannot interleave with other code synchronizing
 * on that same lock.
 */
package app.bookview;

import com.bravano.vvportal.BaseApplication;

import app.bookdata.BookDataManager;

import app.bookmanager.BuyRecordDao;

import app.bookmeta.AppVersion;

import app.localbook.BookDataDao;

import app.log.AppLogger;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.prefs.AppPreferences;

import java.util.ArrayList;

public final class CacheCleaner {
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile CacheCleaner instance;

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        if (instance == null) {
            synchronized (CacheCleaner.class) {
                // The second check inside the lock keeps two callers that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new CacheCleaner();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the books that getBookIds returns for flag 1 and, one book at a time, deletes their
     * records and then their cache folder. An exception from one book ends the loop, so later
     * books are left as they were, and it is only logged.
     */
    private static void purgeCache() {
        synchronized (BookDataManager.getInstance().getLock()) {
            ReaderSession session = ReaderDatabase.getInstance().getSession();
            try {
                ArrayList<Integer> bookIds = BookDataDao.getInstance().getBookIds(session, 1);
                for (Integer bid : bookIds) {
                    BookDataDao.getInstance().deleteBookRecords(session, bid);
                    CacheFileUtils.deleteBookCacheDir(bid);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                ReaderDatabase.getInstance().closeSession();
            }
        }
    }

    /**
     * Clears every buy record first, then passes the flag-0 book ids to removeBooks and, for each
     * id, sets status 13 and deletes its .cdhh files. Both sessions are closed in finally whether
     * or not a step throws.
     */
    private static void markCachedBooksDeleted() {
        ReaderSession session = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            BuyRecordDao.getInstance().clearBuyRecords(appSession);
            ArrayList<Integer> bookIds = BookDataDao.getInstance().getBookIds(session, 0);
            BookDataDao.getInstance().removeBooks(session, bookIds);
            for (Integer bid : bookIds) {
                BookDataDao.getInstance().updateStatus(session, bid, 13);
                CacheFileUtils.deleteEncryptedFiles(bid);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().closeSession();
            ReaderDatabase.getInstance().closeSession();
        }
    }

    /**
     * Resets status for the flag-0 book set; in the oldest-version path it runs in the same task
     * right after markCachedBooksDeleted, so it sees the database as that step left it.
     */
    private static void resetDownloadState() {
        ReaderSession session = ReaderDatabase.getInstance().getSession();
        try {
            ArrayList<Integer> bookIds = BookDataDao.getInstance().getBookIds(session, 0);
            BookDataDao.getInstance().resetBookStatus(session, bookIds);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().closeSession();
        }
    }

    /**
     * Each async wrapper only queues its step; nothing waits for it or reports its outcome.
     */
    private void runPurgeAsync() {
        BaseApplication.instance.executor.execute(CacheCleaner::purgeCache);
    }

    private void runMarkAsync() {
        BaseApplication.instance.executor.execute(CacheCleaner::markCachedBooksDeleted);
    }

    private void runResetAsync() {
        BaseApplication.instance.executor.execute(CacheCleaner::resetDownloadState);
    }

    /**
     * A very old version runs every step below. The three database steps run on the executor;
     * the mark and reset steps run one after the other in a single task, while the purge may
     * overlap them or finish in any order; the epub style clear runs at once on the calling thread.
     */
    public void runVersionMigrations(String prevVersion) {
        // The first two checks form an if/else, so a version that passes the 2.19.0 test never
        // also queues the separate reset; the last two checks are independent of each other and of
        // the first pair.
        AppVersion version = new AppVersion(prevVersion);
        if (version.isOlderThan(new AppVersion("2.19.0"))) {
            // The preference is written before the task is queued, so it stays set even if the
            // queued steps later fail.
            AppPreferences.setVersion219Stuff(1);
            BaseApplication.instance.executor.execute(() -> {
                markCachedBooksDeleted();
                resetDownloadState();
            });
        } else if (version.isOlderThan(new AppVersion("2.22.0"))) {
            runResetAsync();
        }
        if (version.isOlderThan(new AppVersion("2.26.0"))) {
            runPurgeAsync();
        }
        if (version.isOlderThan(new AppVersion("2.26.4"))) {
            FontFileManager.clearEpubStyle();
        }
    }
}
