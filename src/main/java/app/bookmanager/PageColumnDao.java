/*
 * Keeps per-book column information, a column count and an is-over flag, in the page_column table,
 * keyed by channel id and book id. savePageColumn checks for an existing row with hasPageColumn
 * and then updates or inserts, so it acts as an upsert. savePageColumns runs that upsert over a
 * list with one shared ContentValues, and queryPageColumn reads a row back as an IntPair.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.model2.AppSession;
import app.bookmeta.Book;
import app.bookmeta.IntPair;

import java.util.List;

public class PageColumnDao {
    private static volatile PageColumnDao instance;

    private PageColumnDao() {
    }

    public static PageColumnDao getInstance() {
        if (instance == null) {
            synchronized (PageColumnDao.class) {
                if (instance == null) {
                    instance = new PageColumnDao();
                }
            }
        }
        return instance;
    }

    /**
     * Only the row count matters: the result is true when at least one row matches both the
     * channel id and the book id.
     */
    public boolean hasPageColumn(AppSession session, int channelId, int pid) {
        boolean b = false;
        String table = "page_column";
        String[] columns = {"column_is_over"};
        String where = "channel_id =? AND book_id =?";
        String[] args = {String.valueOf(channelId), String.valueOf(pid)};
        Cursor c = session.queryTable(table, columns, where, args, null, null, null);
        if (c != null && c.getCount() != 0) {
            b = true;
        }
        session.closeCursor(c);
        return b;
    }

    /**
     * Reads the first matching row, or returns null when none matches. The IntPair receives
     * channelId, pid, columnCount and columnIsOver, in that order.
     */
    public IntPair queryPageColumn(AppSession session, int channelId, int pid) {
        IntPair p = null;
        String table = "page_column";
        String where = "channel_id =? AND book_id =?";
        String[] args = {String.valueOf(channelId), String.valueOf(pid)};
        Cursor c = session.queryTable(table, null, where, args, null, null, null);
        if (c != null) {
            if (c.moveToNext()) {
                int columnIsOver = c.getInt(c.getColumnIndex("column_is_over"));
                int columnCount = c.getInt(c.getColumnIndex("column_count"));
                p = new IntPair(channelId, pid, columnCount, columnIsOver);
            }
        }
        session.closeCursor(c);
        return p;
    }

    public void savePageColumn(AppSession session, ContentValues initialValues, Book book, int channelId) {
        // The passed ContentValues is cleared first, so values from the previous book do not carry
        // over when savePageColumns reuses it.
        initialValues.clear();
        initialValues.put("book_id", book.id);
        // -1 表示该值未设置，不写入对应列
        if (channelId != -1) {
            initialValues.put("channel_id", channelId);
        }

        if (book.columnIsOver != -1) {
            initialValues.put("column_is_over", book.columnIsOver);
        }
        if (book.columnCount != -1) {
            initialValues.put("column_count", book.columnCount);
        }
        // An update overwrites only the columns set above, so a column whose book value is -1
        // keeps its stored value.
        if (hasPageColumn(session, channelId, book.id)) {
            session.updateRows("page_column", initialValues, "book_id =? AND channel_id =?", new String[]{String.valueOf(book.id), String.valueOf(channelId)});
        } else {
            // channel_id is passed as the null-column hack for the insert.
            session.insertRow("page_column", "channel_id", initialValues);
        }
    }

    /**
     * A single ContentValues is allocated and reused for every book in the list.
     */
    public void savePageColumns(AppSession session, List<Book> pages, int channelId) {
        ContentValues initialValues = new ContentValues();
        for (Book gb : pages) {
            savePageColumn(session, initialValues, gb, channelId);
        }
    }
}
