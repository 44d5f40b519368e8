/*
 * Creates the series_channel_name table and starts a background job that writes app data through
 * the shared database session. startMigration wraps applyInTransaction in an RxJava Completable on
 * the io scheduler, so the call returns at once and the work runs later on a worker thread.
 */
package app.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.prefs.CacheWriter;
import io.reactivex.CompletableEmitter;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameMigration {
    public static void createSeriesChannelNameTable(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE TABLE series_channel_name(page_id INTEGER DEFAULT 0,target_app_id INTEGER DEFAULT 0,name_text TEXT DEFAULT '')");
        // A composite index on page_id and target_app_id serves lookups of a name by page for one
        // target app.
        sql_db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)");
    }

    /**
     * Gets the session from the AppDatabase singleton and passes it, with the fixed id 1573440322,
     * to CacheWriter.writeForApp. Any exception is logged through AppLogger instead of
     * propagating. The finally block calls release on the singleton whether the write succeeds or
     * throws.
     */
    private static void applyInTransaction(CompletableEmitter emitter) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            CacheWriter.writeForApp(session, 1573440322);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void onComplete() {
    }

    /**
     * The Disposable returned by subscribe is discarded, which is what the CheckResult suppression
     * covers. Errors that reach the stream are logged, and success calls the empty onComplete.
     */
    @SuppressLint("CheckResult")
    public static void startMigration() {
        Completable.create(emitter -> applyInTransaction(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> onComplete(), throwable -> AppLogger.logException(throwable));
    }
}
