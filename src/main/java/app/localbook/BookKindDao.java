/*
 * Keeps one row per book in the book_kind table, holding the book's kind and its play rule type. A
 * single shared instance saves through the caller's ReaderSession and creates the table when it is
 * needed.
 */
package app.localbook;

import android.content.ContentValues;

import app.bookmeta.IntRange;
import app.model2.ReaderSession;

/**
 * The kind and play rule a book's extend fields give (book_kind, play_rule_type), kept per book in
 * the reader database ("book_kind"). The IntRange is Book.bookExpand: start is the book id, end
 * the book kind, rangeType the play rule type.
 */
public class BookKindDao {
    private static volatile BookKindDao instance;

    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS book_kind (book_id INTEGER PRIMARY KEY,"
            + " book_kind INTEGER, play_rule_type INTEGER)";

    private BookKindDao() {
    }

    public static BookKindDao getInstance() {
        if (instance == null) {
            synchronized (BookKindDao.class) {
                if (instance == null) {
                    instance = new BookKindDao();
                }
            }
        }
        return instance;
    }

    public void saveBookKind(ReaderSession rs, IntRange bookExpand) {
        // The table is created here with IF NOT EXISTS, so the first save on a new database needs
        // no separate setup call.
        rs.execSql(SCHEMA, new String[0]);
        ContentValues v = new ContentValues();
        v.put("book_id", bookExpand.start);
        v.put("book_kind", bookExpand.end);
        v.put("play_rule_type", bookExpand.rangeType);
        // Because book_id is the primary key, the table holds at most one row for each book.
        rs.replaceRow("book_kind", null, v);
    }
}
