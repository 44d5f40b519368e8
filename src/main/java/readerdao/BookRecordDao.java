/*
 * Singleton that answers a book's last-read time by handing the reader session and book id to
 * BookDataDao.
 */
package readerdao;

import app.localbook.BookDataDao;
import app.model2.ReaderSession;

/** The reading record of a book in the reader database: when it was last read (0 when never). */
public class BookRecordDao {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final BookRecordDao instance = new BookRecordDao();

    public static BookRecordDao getInstance() {
        return instance;
    }

    public long queryRecord(ReaderSession readerDb, int bookId) {
        return BookDataDao.getInstance().getLastReadTime(readerDb, bookId);
    }
}
