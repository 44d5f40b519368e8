/*
 * Looks up the page range a user may read in a book from the book_request table, through a
 * ReaderSession. The class is a lazily built singleton using double-checked locking. Each lookup
 * first runs CREATE TABLE IF NOT EXISTS, so a query on a fresh database finds an empty table
 * instead of failing.
 */
package app.repository;

import android.database.Cursor;

import app.download.BookRequest;
import app.model2.ReaderSession;

/**
 * The book requests a user holds, kept in the reader database ("book_request": the page range the
 * user may read for each book).
 */
public class BookRepository {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile BookRepository instance;

    /**
     * Holds at most one row per book and user pair; page bounds not given on insert are 0.
     */
    static final String SCHEMA = "CREATE TABLE IF NOT EXISTS book_request (book_id INTEGER, user_id INTEGER,"
            + " min_page INTEGER DEFAULT 0, max_page INTEGER DEFAULT 0, PRIMARY KEY (book_id, user_id))";

    private BookRepository() {
    }

    public static BookRepository getInstance() {
        if (instance == null) {
            synchronized (BookRepository.class) {
                if (instance == null) {
                    instance = new BookRepository();
                }
            }
        }
        return instance;
    }

    /** The user's request for the book, or null when the user has none. */
    public BookRequest findBookRequest(ReaderSession readerSession, int bookId, int userId) {
        readerSession.execSql(SCHEMA, new String[0]);
        Cursor cursor = null;
        try {
            cursor = readerSession.queryTable("book_request", new String[]{"min_page", "max_page"},
                    "book_id=? AND user_id=?", new String[]{String.valueOf(bookId), String.valueOf(userId)}, null, null, null);
            // A null cursor is treated the same as no matching row.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            BookRequest request = new BookRequest();
            request.bookId = bookId;
            request.userId = userId;
            // Column indexes 0 and 1 follow the projection order, min_page then max_page.
            request.minPage = cursor.getInt(0);
            request.maxPage = cursor.getInt(1);
            return request;
        } finally {
            // Placed in finally, so the cursor is handed back on every path, the early null return
            // included.
            readerSession.closeCursor(cursor);
        }
    }
}
