/*
 * Database rows go first, then the folder. Only the rows deleteBookRecords removes are dropped, so
 * the book's status and settings rows stay.
 */
package app.localbook;

import app.model2.ReaderSession;
import app.util.FileUtils;

/**
 * Removes what a book left on the device: its reader-database rows and its folder of files.
 */
public class BookDataCleaner {

    public static void clearBookData(ReaderSession readerSession, int bookId) {
        BookDataDao.getInstance().deleteBookRecords(readerSession, bookId);
        FileUtils.delete(FileUtils.getBookDir(bookId));
    }
}
