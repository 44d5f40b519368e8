/*
 * Stores one display name per pair of page id and target app id in the series_channel_name table.
 * saveChannelName looks up the pair with hasChannelName and then updates or inserts, so each pair
 * keeps a single row, and queryChannelName reads it back. saveChannelNameAsync runs the save on an
 * RxJava io thread with its own session, obtained from AppDatabase and released afterwards. All
 * members are static, and the synchronous methods use the caller's session.
 */
package app.bookmanager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

public class SeriesChannelNameDao {
    public static String queryChannelName(AppSession session, int pageId, int targetAppId) {
        // The result is the empty string, not null, when no row matches or the cursor is null.
        String name = "";

        String table = "series_channel_name";
        String[] columns = {"name_text"};
        String where = "page_id =? AND target_app_id =?";
        String[] args = {String.valueOf(pageId), String.valueOf(targetAppId)};
        Cursor c = session.queryTable(table, columns, where, args, null, null, null);
        if (c != null && c.moveToNext()) {
            name = c.getString(c.getColumnIndex("name_text"));
        }

        session.closeCursor(c);
        return name;
    }

    /**
     * The Disposable returned by subscribe is discarded, which this annotation allows. Errors that
     * reach the subscriber go to AppLogger.logException.
     */
    @SuppressLint("CheckResult")
    public static void saveChannelNameAsync(int pageId, int targetAppId, String name) {
        Completable.create(
                emitter -> saveChannelNameInBackground(pageId, targetAppId, name, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> doNothing(),
                        AppLogger::logException);
    }

    public static void saveChannelName(AppSession session, int pageId, int targetAppId, String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("target_app_id", targetAppId);
        initialValues.put("page_id", pageId);
        initialValues.put("name_text", name);

        // Checking first keeps each pair to one row. An existing row has its name_text
        // overwritten; otherwise a new row is inserted, with target_app_id as the null-column
        // hack.
        if (hasChannelName(session, pageId, targetAppId)) {
            String where = "page_id =? AND target_app_id =?";
            String[] args = {String.valueOf(pageId), String.valueOf(targetAppId)};
            session.updateRows("series_channel_name", initialValues, where, args);
        } else {
            String table = "series_channel_name";
            session.insertRow(table, "target_app_id", initialValues);
        }
    }

    public static boolean hasChannelName(AppSession session, int pageId, int targetAppId) {
        boolean b = false;

        String table = "series_channel_name";
        String[] columns = {"name_text"};
        String where = "page_id =? AND target_app_id =?";
        String[] args = {String.valueOf(pageId), String.valueOf(targetAppId)};
        Cursor c = session.queryTable(table, columns, where, args, null, null, null);
        // Only the row count matters: any match for the page id and target app id gives true.
        if (c != null && c.getCount() != 0) {
            b = true;
        }
        session.closeCursor(c);
        return b;
    }

    private static void saveChannelNameInBackground(int pageId, int targetAppId, String name, CompletableEmitter emitter) {
        // The session comes from the shared database instance. Its release sits in finally, so it
        // runs whether or not the save throws. Exceptions are logged here rather than passed to
        // the emitter.
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            saveChannelName(session, pageId, targetAppId, name);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doNothing() {
    }
}
