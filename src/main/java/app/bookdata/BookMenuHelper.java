/*
 * Tracks the chapter each book or media item has reached in two places, a static in-memory map and
 * the menu_chapter table. Writes update both. applyRequest looks first at the request's own
 * chapter, then the map, then the table. The clear and refresh methods drop a map entry so the
 * table is read again. Lesson download states are written separately to course_lesson rows through
 * updateMenu.
 */
package app.bookdata;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

import app.bookmeta.ContentProgress;
import app.download.BookRequest;
import app.localbook.BookDataDao;
import app.model2.ReaderSession;

/**
 * Keeps the menu state of the books being read or played (the chapter each one is at, also saved
 * in the reader database's "menu_chapter") and clears it when a book is closed.
 */
public class BookMenuHelper {

    /** Chapter reached, by book or media id. */
    private static final HashMap<Integer, Integer> MENU_CACHE = new HashMap<>();

    /**
     * Every method that touches the table runs this statement first, so the table exists whichever
     * call comes first. IF NOT EXISTS makes the repeats harmless. id is the primary key, so there
     * is one row per book or media.
     */
    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS menu_chapter (id INTEGER PRIMARY KEY,"
            + " group_id INTEGER DEFAULT 0, chapter INTEGER DEFAULT 0)";

    public static void clearBookMenuCache(int id) {
        // Every read and write of the HashMap synchronizes on the map itself, because the helpers
        // may run on different threads.
        synchronized (MENU_CACHE) {
            MENU_CACHE.remove(id);
        }
    }

    /** The book's menu is refreshed (the member changed): its cached chapter is read again when next asked for. */
    public static void updateBookMenu(int bookId) {
        clearBookMenuCache(bookId);
    }

    /** The shelf item's menu is refreshed: its cached chapter is read again when next asked for. */
    public static void refreshMenu(ContentProgress item) {
        clearBookMenuCache(item.content.id);
    }

    /** Saves the chapter the book or media is at. */
    public static void updateChapter(ReaderSession rs, int id, int chapter) {
        registerChapter(rs, 0, id, chapter);
    }

    /** Saves the chapter the book or media of a group is at. */
    public static void registerChapter(ReaderSession rs, int group, int id, int chapter) {
        synchronized (MENU_CACHE) {
            // The map is updated before the row is written, so a lookup right after this call gets
            // the new chapter from memory.
            MENU_CACHE.put(id, chapter);
        }
        rs.execSql(SCHEMA, new String[0]);
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("group_id", group);
        values.put("chapter", chapter);
        rs.replaceRow("menu_chapter", null, values);
    }

    /** A request with no chapter of its own goes back to the chapter saved for it. */
    public static void applyRequest(ReaderSession rs, BookRequest request) {
        // A request that already has a positive chapter keeps it. Zero or a negative value means
        // it has none of its own.
        if (request.chapter > 0) {
            return;
        }
        Integer cached;
        synchronized (MENU_CACHE) {
            cached = MENU_CACHE.get(request.id);
        }
        // A map hit wins over the table. With chapter 0 and the map holding 4 for this id, the
        // request gets chapter 4 and the database is not touched.
        if (cached != null) {
            request.chapter = cached;
            return;
        }
        rs.execSql(SCHEMA, new String[0]);
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("menu_chapter", new String[]{"chapter"}, "id=?", new String[]{String.valueOf(request.id)},
                    null, null, null);
            // If no row exists, the request keeps its chapter. A value read here is not put into
            // the map, so the next call reads the table again.
            if (cursor != null && cursor.moveToFirst()) {
                request.chapter = cursor.getInt(0);
            }
        } finally {
            rs.closeCursor(cursor);
        }
    }
    /**
     * Sets the download state of one lesson of the book's menu (its "course_lesson" row): 3 when
     * its file is in, 5 when its download failed.
     */
    public static void updateMenu(ReaderSession rs, int state, int bookId, int lessonId) {
        // BookDataDao.SCHEMA is run first so that course_lesson exists before the update. Only the
        // row matching both book and lesson changes; if no row matches, nothing changes.
        for (String sql : BookDataDao.SCHEMA) {
            rs.execSql(sql, new String[0]);
        }
        ContentValues values = new ContentValues();
        values.put("status", state);
        rs.updateRows("course_lesson", values, "book_id=? AND lesson_id=?",
                new String[]{String.valueOf(bookId), String.valueOf(lessonId)});
    }

    /** The lesson's download failed: the menu shows it as not downloaded, to be fetched again. */
    public static void showMenuItem(ReaderSession rs, int bookId, int lessonId) {
        updateMenu(rs, 5, bookId, lessonId);
    }

    /** The lesson's file is in: the menu shows it as downloaded. */
    public static void onItemFinish(ReaderSession rs, int bookId, int lessonId) {
        updateMenu(rs, 3, bookId, lessonId);
    }

    /**
     * The book's menu changed on disk: its cached chapter is dropped and, unless keepChapter, the
     * request is taken back to the chapter saved for it.
     */
    public static void refreshMenu(ReaderSession rs, BookRequest request, boolean keepChapter) {
        // Clearing the cached entry first means applyRequest below cannot pick up the stale
        // chapter.
        clearBookMenuCache(request.id);
        if (!keepChapter) {
            // The chapter is reset to 0 because applyRequest returns early for a positive chapter.
            // With the map entry just removed, the chapter then comes from the table, or stays 0
            // when there is no saved row.
            request.chapter = 0;
            applyRequest(rs, request);
        }
    }
}
