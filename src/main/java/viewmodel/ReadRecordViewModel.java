/*
 * loadRecords builds the list on the executor. It walks the book ids that have reading records,
 * looks each one up in the app database, sets its page number and posts the result. removeRecord
 * and clearRecords only change the reader database and post nothing, so the screen must call
 * loadRecords again to see their effect. Every task releases the sessions it took in finally.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.localbook.BookDataDao;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import dao.ContentDao;

/**
 * The reading history (ReadRecordFragment): the books with a reading record in the reader
 * database, last read first, as the app database knows them, each with the page its record
 * reached (lastPageNo, as the loading screen reopens it). Work runs on the app executor.
 */
public class ReadRecordViewModel extends ViewModel {

    /**
     * Posted to from the executor thread and delivered to observers on the main thread; it stays
     * unset until the first load completes.
     */
    private final MutableLiveData<List<Book>> records = new MutableLiveData<>();

    public MutableLiveData<List<Book>> getRecords() {
        return records;
    }

    public void loadRecords() {
        BaseApplication.instance.executor.execute(() -> {
            AppSession session = AppDatabase.getInstance().getSession();
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            List<Book> books = new ArrayList<>();
            try {
                // The ids keep the order in which getReadBookIds returns them; no sorting happens
                // here.
                for (int bookId : BookDataDao.getInstance().getReadBookIds(readerSession)) {
                    Book book = ContentDao.getInstance().queryBookDetail(session, readerSession, bookId);
                    // Ids whose book is missing from the app database are skipped rather than
                    // shown as empty rows.
                    if (book != null) {
                        // The stored position is counted from zero, so a position of 0 becomes
                        // lastPageNo 1 and a position of 4 becomes 5.
                        book.lastPageNo = BookDataDao.getInstance().getReadPosition(readerSession, bookId) + 1;
                        books.add(book);
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
            // Posted after finally on every path, so when a failure happens midway, the books
            // collected before it are still shown.
            records.postValue(books);
        });
    }

    public void removeRecord(Book book) {
        BaseApplication.instance.executor.execute(() -> {
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            try {
                // Deletes by the book's id only; the posted list keeps the record until the next
                // load.
                BookDataDao.getInstance().deleteReadingRecord(readerSession, book.id);
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                ReaderDatabase.getInstance().release();
            }
        });
    }

    public void clearRecords() {
        BaseApplication.instance.executor.execute(() -> {
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            try {
                BookDataDao.getInstance().clearReadingRecords(readerSession);
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                ReaderDatabase.getInstance().release();
            }
        });
    }
}
