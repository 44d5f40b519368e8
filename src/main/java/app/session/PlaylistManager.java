/*
 * Keeps one process-wide pair of ordered BookRequest lists: playing and pending. Every method
 * locks on BookDataManager.getLock(), which this class shares with QueueManager. Nested calls such
 * as saveAll to addPending, or mergePending to add, re-enter that lock safely because Java
 * monitors are reentrant. saveAll copies playing entries into pending. mergePending later
 * reconciles the selected and marked flags, applies each pending request through BookMenuHelper,
 * moves it into playing and empties pending.
 */
package app.session;

import app.bookmeta.ContentProgress;
import app.bookmeta.Series;
import app.bookview.TypeChecks;
import app.log.AppLogger;
import app.model2.ReaderSession;
import app.download.BookRequest;
import app.bookdata.BookDataManager;
import app.bookdata.BookMenuHelper;

import java.util.ArrayList;

public class PlaylistManager {

    /**
     * volatile, so a thread that reads the field without the lock sees a fully constructed object.
     */
    private static volatile PlaylistManager instance;
    /**
     * Order matters: getLast and isLast read the tail, and mergePending appends selected requests
     * there.
     */
    private ArrayList<BookRequest> playing = new ArrayList<>();
    private ArrayList<BookRequest> pending = new ArrayList<>();

    private PlaylistManager() {
    }

    public static PlaylistManager getInstance() {
        if (instance == null) {
            synchronized (PlaylistManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new PlaylistManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any equal entry is removed first, so the request appears once and is moved rather than
     * duplicated; with playing [A,B], add(A, true) gives [B,A].
     */
    public void add(BookRequest request, boolean sorted) {
        synchronized (BookDataManager.getLock()) {
            if (playing.contains(request)) {
                playing.remove(request);
            }
            // true: al final de la lista; false: al principio
            if (sorted)
                playing.add(request);
            else
                playing.add(0, request);
        }
    }

    /**
     * Same de-duplication as add, but the request always goes to the end.
     */
    public void addPending(BookRequest request) {
        synchronized (BookDataManager.getLock()) {
            if (pending.contains(request)) {
                pending.remove(request);
            }
            pending.add(request);
        }
    }

    public boolean contains(final BookRequest r) {
        synchronized (BookDataManager.getLock()) {
            return playing.contains(r);
        }
    }

    /**
     * Matches on id, whereas contains relies on BookRequest equality.
     */
    public boolean containsId(final int bookId) {
        synchronized (BookDataManager.getLock()) {
            for (BookRequest r : playing) {
                if (r.id == bookId) {
                    return true;
                }
            }
            return false;
        }
    }

    public void updateAll(final ReaderSession readerSession) {
        synchronized (BookDataManager.getLock()) {
            for (BookRequest r : playing) {
                BookMenuHelper.updateChapter(readerSession, r.id, r.chapter);
            }
        }
    }

    /**
     * Sets selected on every entry whose id equals the active one and clears it on all others.
     */
    public void markSelected(final BookRequest active) {
        synchronized (BookDataManager.getLock()) {
            for (BookRequest r : playing) {
                r.selected = (r.id == active.id) ? true : false;
            }
        }
    }

    public void clearPlaying() {
        synchronized (BookDataManager.getLock()) {
            playing.clear();
        }
    }

    public void clearPending() {
        synchronized (BookDataManager.getLock()) {
            pending.clear();
        }
    }

    /**
     * Returns the first entry with that id, or null when none matches.
     */
    public BookRequest getById(final int bookId) {
        synchronized (BookDataManager.getLock()) {
            for (int i = 0, n = playing.size(); i < n; i++) {
                if (playing.get(i).id == bookId) {
                    return playing.get(i);
                }
            }

        }
        return null;
    }

    public BookRequest getPendingById(final int bookId) {
        synchronized (BookDataManager.getLock()) {
            for (int i = 0, n = pending.size(); i < n; i++) {
                if (pending.get(i).id == bookId) {
                    return pending.get(i);
                }
            }
        }
        return null;
    }

    public BookRequest getLast() {
        synchronized (BookDataManager.getLock()) {
            int i = playing.size() - 1;
            if (i >= 0) {
                return playing.get(i);
            }
            return null;
        }
    }

    /**
     * Compares by id with the tail entry; an empty list gives false.
     */
    public boolean isLast(final BookRequest r) {
        synchronized (BookDataManager.getLock()) {
            int i = playing.size() - 1;
            if (i >= 0) {
                return playing.get(i).id == (r.id);
            }
            return false;
        }
    }

    /**
     * Removes and returns only the first entry with that id; later duplicates stay.
     */
    public BookRequest removeById(final int bookId) {
        synchronized (BookDataManager.getLock()) {
            for (int i = 0, n = playing.size(); i < n; i++) {
                if (playing.get(i).id == bookId) {
                    return playing.remove(i);
                }
            }
        }
        return null;
    }

    public void removePendingById(final int bookId) {
        synchronized (BookDataManager.getLock()) {
            for (int i = 0, n = pending.size(); i < n; i++) {
                if (pending.get(i).id == bookId) {
                    pending.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Does nothing unless the active request is selected; then entries with its id copy its state
     * and every other entry is deselected.
     */
    public void resetOthers(final BookRequest activeRequest) {
        synchronized (BookDataManager.getLock()) {
            if (activeRequest.selected) {
                for (BookRequest r : playing) {
                    if (r.id == activeRequest.id) {
                        r.updateFrom(activeRequest);
                    } else {
                        r.selected = false;
                    }
                }
            }
        }
    }

    public void saveAll(final ReaderSession readerSession) {
        synchronized (BookDataManager.getLock()) {
            for (BookRequest r : playing) {
                BookMenuHelper.updateChapter(readerSession, r.id, r.chapter);
                // Only pending changes here, so iterating playing is not disturbed.
                addPending(r);
            }
        }
    }

    /**
     * Reconciles pending against playing, then moves each pending request into playing. If any
     * playing entry is selected, every pending entry is first deselected during the pass for index
     * 0. A pending entry whose id matches a playing entry then ORs in its marked flag and takes
     * its selected flag. Example: playing [A(selected)], pending [A, B(selected)] ends with A
     * selected and B not. Selected entries go to the end of playing, the rest to the front. An
     * exception on one entry is logged and the loop goes on to the next entry.
     */
    public void mergePending(final ReaderSession readerSession) {
        synchronized (BookDataManager.getLock()) {
            int cb = pending.size();
            if (cb > 0) {
                boolean selectedPresent = false;
                int cr = playing.size();
                for (int i = 0; i < cr; i++) {
                    if (playing.get(i).selected) {
                        selectedPresent = true;
                        break;
                    }
                }

                for (int i = 0; i < cr; i++) {
                    final BookRequest r = playing.get(i);
                    for (int j = 0; j < cb; j++) {
                        final BookRequest rb = pending.get(j);
                        // Runs inside the j loop, so every pending entry is cleared before any
                        // match at i of 0 or later can set it again.
                        if (selectedPresent && i == 0) {
                            rb.selected = false;
                        }
                        if (r.id == rb.id) {
                            rb.marked |= r.marked;
                            rb.selected = r.selected;
                        }
                    }
                }

                for (int i = 0; i < cb; i++) {
                    final BookRequest rb = pending.get(i);
                    try {
                        BookMenuHelper.applyRequest(readerSession, rb);
                        if (rb.selected) {
                            add(rb, true);
                        } else {
                            add(rb, false);
                        }
                        BookMenuHelper.registerChapter(readerSession, rb.group, rb.id, rb.chapter);
                    } catch (Exception ex) {
                        AppLogger.logException(ex);
                    }
                }
                // Pending is emptied even if some entries threw above, so those entries are
                // dropped rather than retried.
                clearPending();
            }
        }
    }

    /**
     * Tags hold ids as decimal strings, so a request with id 42 matches the tag "42"; a series
     * with no tags gives false.
     */
    public boolean containsAnyRequest(final Series series) {
        synchronized (BookDataManager.getLock()) {
            if (!series.tags.isEmpty()) {
                for (BookRequest r : playing) {
                    if (series.tags.contains(String.valueOf(r.id))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Content that passes isCodeOne is matched on its id; any other content is cast to Series and
     * matched through its tags, so it must be a Series or the cast throws.
     */
    public boolean matchesCommand(final ContentProgress pdr) {
        synchronized (BookDataManager.getLock()) {
            for (BookRequest r : playing) {
                if (TypeChecks.isCodeOne(pdr)) {
                    if (r.id == pdr.content.id) {
                        return true;
                    }
                } else {
                    if (((Series) pdr.content).tags.contains(String.valueOf(r.id))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
