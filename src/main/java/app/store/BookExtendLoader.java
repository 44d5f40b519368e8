/*
 * Builds a BookExtend from the first row of micro_lib_book_extend in a database that the caller
 * opens and keeps owning, since nothing here closes it.
 */
package app.store;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import app.bookmeta.BookExtend;

public class BookExtendLoader {
    private static volatile BookExtendLoader instance = null;

    private BookExtendLoader() {
    }

    public static BookExtendLoader getInstance() {
        if (instance == null) {
            synchronized (BookExtendLoader.class) {
                if (instance == null) {
                    instance = new BookExtendLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the first row of the whole table with no filter, so nothing checks which book the row
     * belongs to. The book id and the try-use type, time, start and end are filled with zeros.
     * Returns null on an empty table or on an exception, which is only printed.
     */
    public BookExtend loadFirst(SQLiteDatabase s) {
        BookExtend extend = null;
        try {
            Cursor c = s.query("micro_lib_book_extend", null, null,
                    null, null, null, null);
            if (c != null) {
                if (c.moveToNext()) {
                    int bookKind = c.getInt(c.getColumnIndex("book_kind"));
                    int trialType = c.getInt(c.getColumnIndex("trial_type"));
                    int searchLimit = c.getInt(c.getColumnIndex("search_limit"));
                    int itemLimit = c.getInt(c.getColumnIndex("item_limit"));
                    String themeColor = c.getString(c.getColumnIndex("theme_color"));
                    extend = new BookExtend(0, bookKind, trialType, searchLimit, itemLimit, themeColor, 0, 0, 0L, 0L);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extend;
    }
}
