/*
 * Stores per-course card settings in a course_expand table of the reader database, and reads two
 * of them back onto a menu.Course. Both methods first run CREATE TABLE IF NOT EXISTS, so neither
 * depends on the other having been called first. put writes a whole row keyed by course id, and
 * fill looks up card_display and collect_item_status for the same id. The instance is a lazily
 * created singleton, while the ReaderSession comes from the caller on each call.
 */
package expand;

import android.content.ContentValues;
import android.database.Cursor;

import app.bookmeta.Decoration;
import app.model2.ReaderSession;

/**
 * The course card settings a course's "expand" object carries (ResponseParser.parseCourseCard: the
 * course id, card display, card background colour and the collect-card, collect-item and
 * error-item switches), one row per course in the reader database ("course_expand").
 */
public class ExpandCache {
    /**
     * Marked volatile so that the double-checked lock in getInstance never hands out a partly
     * built instance.
     */
    private static volatile ExpandCache instance;

    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS course_expand (course_id INTEGER PRIMARY KEY,"
            + " card_display INTEGER, background_color TEXT, collect_card_status INTEGER, collect_item_status INTEGER,"
            + " error_item_status INTEGER)";

    private ExpandCache() {
    }

    /**
     * The first check skips the lock in the common case; the second, inside the lock, stops two
     * racing threads from both creating an instance.
     */
    public static ExpandCache getInstance() {
        if (instance == null) {
            synchronized (ExpandCache.class) {
                if (instance == null) {
                    instance = new ExpandCache();
                }
            }
        }
        return instance;
    }

    /** Keeps the course's settings, replacing the ones stored before. */
    public void put(ReaderSession rs, Decoration expand) {
        // Runs the idempotent CREATE TABLE on every call, so writing works even on a database
        // where the table was never made.
        rs.execSql(SCHEMA, new String[0]);
        ContentValues v = new ContentValues();
        // parseCourseCard builds the Decoration in the order of its constructor's parameters.
        v.put("course_id", expand.alignment);
        v.put("card_display", expand.strikethrough);
        v.put("background_color", expand.colorHex);
        v.put("collect_card_status", expand.bold);
        v.put("collect_item_status", expand.italic);
        v.put("error_item_status", expand.underline);
        // course_id is the PRIMARY KEY in SCHEMA, so the table can hold at most one row per
        // course.
        rs.replaceRow("course_expand", null, v);
    }

    /** Gives the course its stored card display and collect-item switch; with none stored both stay off. */
    public void fill(ReaderSession rs, menu.Course course) {
        // Creates the table when it is absent, so the query below finds an empty table rather than
        // a missing one.
        rs.execSql(SCHEMA, new String[0]);
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("course_expand", new String[]{"card_display", "collect_item_status"}, "course_id=?",
                    new String[]{String.valueOf(course.id)}, null, null, null);
            // Only the first row is read; when no row matches, neither course field is written.
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes follow the projection order: 0 is card_display and 1 is
                // collect_item_status.
                course.cardDisplay = cursor.getInt(0);
                course.favoriteSetting = new menu.Course.FavoriteSetting(cursor.getInt(1));
            }
        } finally {
            // Releases the cursor on every path, including when queryTable or a read throws.
            rs.closeCursor(cursor);
        }
    }
}
