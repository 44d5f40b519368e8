/*
 * Creates the page_column table with an index for lookups by channel and book.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class PageColumnTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE page_column" +
                "(" +
                "channel_id INTEGER DEFAULT 0," +
                "book_id INTEGER DEFAULT 0," +
                "column_count INTEGER DEFAULT 0," +
                "column_is_over INTEGER DEFAULT 0" +
                ")");
        // The index order is channel_id then book_id, so it serves filters on channel_id alone or
        // on both, but not on book_id alone.
        database.execSQL("" +
                "CREATE INDEX tbl__id " +
                "ON page_column" +
                "(" +
                "channel_id," +
                "book_id" +
                ")");
    }
}
