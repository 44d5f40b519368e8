/*
 * Keeps one row per finished file and derives counts from those rows: save writes a row, and the
 * progress queries count rows for a book. Every save and count first runs the CREATE TABLE IF NOT
 * EXISTS statement, so the table exists before the first use.
 */
package app.download;

import android.content.ContentValues;
import android.database.Cursor;

import app.bookdata.BookConfig;
import app.localbook.BookDataDao;
import app.model2.ReaderSession;

/**
 * The book files already downloaded, one row each in the reader database's "download_record",
 * and the download progress of a book counted from them.
 */
public class DownloadRecordDao {
    private static volatile DownloadRecordDao instance;

    /**
     * The primary key covers all five entry fields, so saving the same entry again replaces its
     * row instead of adding another.
     */
    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS download_record (book_id INTEGER, file_name TEXT,"
            + " page_no INTEGER, type INTEGER, sub_type INTEGER, PRIMARY KEY (book_id, file_name, page_no, type, sub_type))";

    private DownloadRecordDao() {
    }

    public static DownloadRecordDao getInstance() {
        if (instance == null) {
            synchronized (DownloadRecordDao.class) {
                if (instance == null) {
                    instance = new DownloadRecordDao();
                }
            }
        }
        return instance;
    }

    /** Records the entry's file as downloaded (once per file). */
    public void save(ReaderSession rs, DownloadEntry entry) {
        rs.execSql(SCHEMA, new String[0]);
        ContentValues v = new ContentValues();
        v.put("book_id", entry.bookId);
        // A null file name is stored as empty text, so the key column never holds null.
        v.put("file_name", entry.fileName == null ? "" : entry.fileName);
        v.put("page_no", entry.pageNo);
        v.put("type", entry.type);
        v.put("sub_type", entry.subType);
        rs.replaceRow("download_record", null, v);
    }

    /** An entry found complete on the device is recorded like a downloaded one. */
    public void updateEntry(ReaderSession rs, DownloadEntry entry) {
        save(rs, entry);
    }

    /** Pages of the book downloaded so far. */
    public int getLessonProgress(ReaderSession rs, int bookId) {
        // Counts distinct page numbers above 0, so several files of one page count once, and
        // entries at page 0, such as those queued by DownloadManager.start, do not count.
        return count(rs, "SELECT COUNT(DISTINCT page_no) FROM download_record WHERE book_id=? AND page_no>0", bookId);
    }

    /** Pages the book has (its saved page count). */
    public int getLessonTotal(ReaderSession rs, int bookId) {
        BookConfig config = BookDataDao.getInstance().getBookConfig(rs, bookId);
        // A book with no saved settings gives 0.
        return config == null ? 0 : config.partCount;
    }

    /** Files of the book downloaded so far. */
    public int getResourceProgress(ReaderSession rs, int bookId) {
        return count(rs, "SELECT COUNT(*) FROM download_record WHERE book_id=?", bookId);
    }

    /** Media files the book's settings list. */
    public int getResourceTotal(ReaderSession rs, int bookId) {
        // The book settings tables are created first so the media_item query cannot fail on a
        // missing table.
        for (String sql : BookDataDao.SCHEMA) {
            rs.execSql(sql, new String[0]);
        }
        return count(rs, "SELECT COUNT(*) FROM media_item WHERE book_id=?", bookId);
    }

    private static int count(ReaderSession rs, String sql, int bookId) {
        rs.execSql(SCHEMA, new String[0]);
        Cursor c = null;
        try {
            c = rs.rawQuery(sql, new String[]{String.valueOf(bookId)});
            // A null or empty cursor counts as 0; the cursor always goes to closeCursor, even when
            // null.
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            rs.closeCursor(c);
        }
    }
}
