/*
 * finish hands the request, settings, session and progress state to ResourceSyncer.fillProgress,
 * which brings that state up to date.
 */
package app.download2;

import app.bookdata.BookConfig;
import app.download.BookRequest;
import app.model2.ReaderSession;

/** Brings the book's download progress up to date after one of its files has been put in place. */
public class DownloadFinisher {
    public static void finish(BookRequest task, BookConfig config, ProgressState state, ReaderSession readerSession, int type) {
        ResourceSyncer.fillProgress(task, config, readerSession, state);
    }
}
