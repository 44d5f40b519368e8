/*
 * doInBackground runs on a worker thread, queries the book and fills the task's maps and lists as
 * it goes. onPostExecute then runs on the main thread and hands all of them, in one call, to
 * BaseBookActivity.onBookDataReady. The fields are written only by doInBackground and read only
 * after it returns. The host is held weakly, so a closed reader is not kept alive and receives
 * nothing.
 */
package ze;

import android.os.AsyncTask;

import com.bravano.vvportal.activity.BaseBookActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bookmeta.Book;
import app.course.EpubBookmarkData;
import app.download.DownloadEntry;
import app.localbook.BookDataDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.question.QuestionItem;
import dao.ContentDao;

/**
 * Loads the open book from the device: the book, which of its pages have media files, and its
 * bookmarks; then hands them to the reader. preload marks the first load of the book.
 */
public class BookLoadTask extends AsyncTask<Object, Void, Book> {

    private final WeakReference<BaseBookActivity> host;
    private final int bookId;
    private final int bookType;
    private final boolean preload;
    private final HashMap<Integer, Boolean> mediaPages = new HashMap<>();
    private final HashMap<String, QuestionItem> questions = new HashMap<>();
    private final ArrayList<Integer> activeMediaIds = new ArrayList<>();
    private List<EpubBookmarkData> bookmarks = new ArrayList<>();

    public BookLoadTask(BaseBookActivity host, int bookId, int bookType, boolean preload) {
        this.host = new WeakReference<>(host);
        this.bookId = bookId;
        this.bookType = bookType;
        this.preload = preload;
    }

    @Override
    protected Book doInBackground(Object... params) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            Book book = ContentDao.getInstance().queryBookDetail(appSession, readerSession, bookId);
            // The media lookup needs a book with at least one page; a null book or a page count of
            // 0 leaves mediaPages and activeMediaIds empty.
            if (book != null && book.page > 0) {
                ArrayList<Integer> pages = new ArrayList<>();
                // Page numbers start at one, so book.page 3 gives the list [1, 2, 3].
                for (int i = 1; i <= book.page; i++) {
                    pages.add(i);
                }
                for (DownloadEntry entry : BookDataDao.getInstance().loadDownloadEntries(readerSession, bookId, pages)) {
                    mediaPages.put(entry.pageNo, true);
                    // Keeps each page once, in the order first seen: entries for pages 2, 2 and 3
                    // give [2, 3], while mediaPages maps both 2 and 3 to true.
                    if (!activeMediaIds.contains(entry.pageNo)) {
                        activeMediaIds.add(entry.pageNo);
                    }
                }
            }
            // Bookmarks and questions are loaded by id alone, even when the book is null.
            bookmarks = BookDataDao.getInstance().loadBookmarks(readerSession, bookId);
            questions.putAll(BookDataDao.getInstance().loadQuestions(readerSession, bookId));
            if (book != null) {
                book.bookMenu = BookDataDao.getInstance().loadMenus(readerSession, bookId);
            }
            return book;
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    @Override
    protected void onPostExecute(Book book) {
        BaseBookActivity activity = host.get();
        // Delivery is skipped when the activity has been collected or is finishing; otherwise even
        // a null book is passed on.
        if (activity != null && !activity.isFinishing()) {
            activity.onBookDataReady(book, bookType, preload, mediaPages, questions, bookmarks, activeMediaIds);
        }
    }
}
