/*
 * Stores two intro texts for each book in tbl_book_detail, keyed by book id. loadBookIntro returns
 * them as a two-element array, and saveBookIntro replaces the book's row.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.model2.AppSession;

/**
 * book detail
 */
public class BookDetailDao {

    private static volatile BookDetailDao instance;

    public static BookDetailDao getInstance() {
        if (instance == null) {
            synchronized (BookDetailDao.class) {
                if (instance == null) {
                    instance = new BookDetailDao();
                }
            }
        }
        return instance;
    }

    private BookDetailDao() {
    }

    /**
     * Always returns {intro, intro2}. With no row both are empty strings; a row whose column is
     * SQL NULL gives a null entry, because getString returns null for NULL.
     */
    public String[] loadBookIntro(AppSession session, int bookId) {
        String intro = "";
        String bookIntro2 = "";
        Cursor cursorDetail = session.queryTable("tbl_book_detail", null,
                "book_id =?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        if (cursorDetail != null && cursorDetail.moveToNext()) {
            intro = cursorDetail.getString(cursorDetail.getColumnIndex("book_intro"));
            bookIntro2 = cursorDetail.getString(cursorDetail.getColumnIndex("book_intro_2"));
        }
        session.closeCursor(cursorDetail);
        return new String[]{intro, bookIntro2};
    }

    public void saveBookIntro(AppSession session, int bookId, String bookIntro, String bookIntro2) {
        // Deleting first leaves at most one row per book after the insert; book_id is stored as
        // the same string form used in the where clause.
        session.deleteRows("tbl_book_detail", "book_id =?",
                new String[]{String.valueOf(bookId)});
        ContentValues bookDetail = new ContentValues();
        bookDetail.put("book_id", String.valueOf(bookId));
        bookDetail.put("book_intro", bookIntro);
        bookDetail.put("book_intro_2", bookIntro2);
        session.insertRow("tbl_book_detail", "book_id", bookDetail);
    }
}
