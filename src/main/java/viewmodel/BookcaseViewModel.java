/*
 * Holds the shelf list as LiveData. loadBooks fills it from a background task, while removeBook
 * and clearBooks only change the database and post nothing, so the screen sees their effect only
 * after it calls loadBooks again. Each task takes sessions from AppDatabase (and from
 * ReaderDatabase when it reads) and releases them in finally, whatever the outcome.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bookmanager.BookShelfManager;
import app.bookmeta.ContentProgress;
import app.bookmeta.Member;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

/**
 * The member's book case (BookcaseFragment): the books and series on the member's shelf in the
 * app database, newest first. Loading and removing run on the app executor.
 */
public class BookcaseViewModel extends ViewModel {

    /**
     * Posted to from the executor thread, so observers receive values on the main thread; it stays
     * unset until the first loadBooks finishes.
     */
    private final MutableLiveData<List<ContentProgress>> books = new MutableLiveData<>();

    public MutableLiveData<List<ContentProgress>> getBooks() {
        return books;
    }

    public void loadBooks() {
        BaseApplication.instance.executor.execute(() -> {
            Member member = BaseApplication.instance.getMember();
            AppSession session = AppDatabase.getInstance().getSession();
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            try {
                // A missing member asks for shelf id -1; loadShelfContent returns a pair, and only
                // its first part becomes the shown list.
                ArrayList<ContentProgress> list = BookShelfManager.getInstance()
                        .loadShelfContent(session, readerSession, member == null ? -1 : member.id).first;
                // Descending by timestamp, so an item stamped 200 comes before one stamped 100.
                Collections.sort(list, (o1, o2) -> Long.compare(o2.timestamp, o1.timestamp));
                books.postValue(list);
            } catch (Exception e) {
                AppLogger.logException(e);
                // On any failure an empty list is posted, so observers always get an answer rather
                // than keeping an older list.
                books.postValue(new ArrayList<>());
            } finally {
                // Released in finally so that each getSession is paired with one release on every
                // path.
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
        });
    }

    /** Takes the book or series off the member's shelf. */
    public void removeBook(ContentProgress item) {
        Member member = BaseApplication.instance.getMember();
        // With no signed-in member nothing is deleted and no task is queued; the member is read
        // here, on the calling thread, and captured for the task.
        if (member == null) return;
        BaseApplication.instance.executor.execute(() -> {
            AppSession session = AppDatabase.getInstance().getSession();
            try {
                // The deletion is keyed by member id, content id and the item's position; books is
                // not updated here, so callers reload to see the change.
                BookShelfManager.getInstance().deleteShelfItem(session, member.id, item.content.id, item.position);
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                AppDatabase.getInstance().release();
            }
        });
    }

    /** Empties the member's shelf. */
    public void clearBooks() {
        Member member = BaseApplication.instance.getMember();
        if (member == null) return;
        BaseApplication.instance.executor.execute(() -> {
            AppSession session = AppDatabase.getInstance().getSession();
            try {
                // Removes every shelf entry of the member in one call; a failure is only logged.
                BookShelfManager.getInstance().deleteShelfByMember(session, member.id);
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                AppDatabase.getInstance().release();
            }
        });
    }
}
