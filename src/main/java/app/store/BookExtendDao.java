/*
 * Reads and replaces the per-book extension row in the micro_lib_book_extend table, using the
 * session handed out by AppDatabase. Each public method takes a session with getSession and gives
 * it back with release in a finally block, so the two calls stay paired even when the query
 * throws. Reads turn the first matching row into a BookExtend, and writes turn a BookExtend back
 * into column values through toValues.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;

import app.bookmeta.BookExtend;
import app.database.SQLiteDao;
import app.model2.AppDatabase;

public class BookExtendDao {

    private static volatile BookExtendDao instance = null;

    private BookExtendDao() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static BookExtendDao getInstance() {
        if (instance == null) {
            synchronized (BookExtendDao.class) {
                if (instance == null) {
                    instance = new BookExtendDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no row has this book_id or when the query throws, because the exception is
     * only printed. If several rows match, only the first is read, and the bookId argument rather
     * than a column becomes the record's id.
     */
    public BookExtend findByBookId(int bookId) {
        SQLiteDao s = AppDatabase.getInstance().getSession();
        BookExtend extend = null;
        try {
            Cursor c = s.queryTable("micro_lib_book_extend", null, "book_id =?",
                    new String[]{String.valueOf(bookId)}, null, null,
                    null);
            if (c != null && c.moveToNext()) {
                int bookKind = c.getInt(c.getColumnIndex("book_kind"));
                int trialType = c.getInt(c.getColumnIndex("trial_type"));
                int searchLimit = c.getInt(c.getColumnIndex("search_limit"));
                int itemLimit = c.getInt(c.getColumnIndex("item_limit"));
                String themeColor = c.getString(c.getColumnIndex("theme_color"));
                int tryUseType = c.getInt(c.getColumnIndex("try_use_type"));
                int tryUseTime = c.getInt(c.getColumnIndex("try_use_time"));
                long tryUseStart = c.getLong(c.getColumnIndex("try_use_start"));
                long tryUseEnd = c.getLong(c.getColumnIndex("try_use_end"));
                extend = new BookExtend(bookId, bookKind, trialType, searchLimit, itemLimit, themeColor, tryUseType, tryUseTime, tryUseStart, tryUseEnd);
            }
            s.closeCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppDatabase.getInstance().release();
        }
        return extend;
    }

    private ContentValues toValues(BookExtend record) {
        ContentValues cvs = new ContentValues();
        cvs.put("book_id", record.bookId);
        cvs.put("book_kind", record.bookKind);
        cvs.put("trial_type", record.trialType);
        cvs.put("search_limit", record.searchLimit);
        cvs.put("item_limit", record.itemLimit);
        cvs.put("theme_color", record.themeColor);
        cvs.put("try_use_type", record.tryUseType);
        cvs.put("try_use_time", record.tryUseTime);
        cvs.put("try_use_start", record.tryUseStart);
        cvs.put("try_use_end", record.tryUseEnd);
        return cvs;
    }

    /**
     * Deletes and then inserts, so the inserted book_id comes from extend.bookId through toValues,
     * not from the bookId parameter. Exceptions are not caught here; they reach the caller after
     * the session is released.
     */
    public void replaceByBookId(BookExtend extend, int bookId) {
        SQLiteDao s = AppDatabase.getInstance().getSession();
        try {
            s.deleteRows("micro_lib_book_extend", "book_id =?", new String[]{String.valueOf(bookId)});
            s.insertRow("micro_lib_book_extend", "book_kind", toValues(extend));
        } finally {
            AppDatabase.getInstance().release();
        }

    }
}
