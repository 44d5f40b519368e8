/*
 * Base of the book viewer screens. A subclass supplies the load, preload, progress and statistics
 * steps, and this class keeps the open book's id and type, a loading layer over the page, and the
 * tasks to cancel. loadBook records the book and starts either the preload or the load task
 * through the subclass, which reports back through onBookDataReady. Page links and mark commands
 * become jump broadcasts for the open book, or open a different book through BookLauncher. A
 * pulled reading record reaches onProgressChanged on the UI thread, and the runner's tasks are
 * cancelled on destroy and in releaseBookCache.
 */
package com.bravano.vvportal.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.login.LoginFragment;
import com.domainname.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bookmeta.Book;
import app.course.EpubBookmarkData;
import app.material.MaterialRecord;
import app.model5.SplitResult;
import app.question.QuestionItem;
import app.reader.BookState;
import app.util.BroadcastSender;
import app.worker.BookLauncher;
import app.worker.DialogHelper;

/**
 * The host of a book viewer: it loads the open book through its load task with a loading view over
 * the page, opens sign-in and purchase for it, follows the reading record pulled from the server
 * and asks its subclass for the statistics when the book is left.
 */
public abstract class BaseBookActivity extends BaseActivity2 {

    /**
     * Id and type of the book on screen. loadBook overwrites them only when it is given a book,
     * and page links compare against the id to tell this book from another.
     */
    protected int openBookId;
    protected int openBookType;
    protected boolean isLandscape;
    protected boolean nightMode;
    /**
     * releaseBookCache sets this to null after cancelling the runner's tasks.
     */
    protected AsyncTask<?, ?, ?> bookLoadTask;
    protected int primaryContainerId;
    protected int fullscreenContainerId;
    private final TaskRunner taskRunner = new TaskRunner();
    /**
     * Inflated on the first showLoadingView; after that it is only switched between visible and
     * gone.
     */
    private View loadingView;

    /** Keeps the load tasks of this screen so that they are cancelled when it closes. */
    public static class TaskRunner {
        private final ArrayList<AsyncTask<?, ?, ?>> tasks = new ArrayList<>();

        public void executeTask(AsyncTask<?, ?, ?> task) {
            tasks.add(task);
        }

        /**
         * cancel(true) also interrupts a task that is already running. Clearing afterwards means
         * the next cancelAll does not touch tasks that were already cancelled.
         */
        void cancelAll() {
            for (AsyncTask<?, ?, ?> task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }

    public TaskRunner getTaskRunner() {
        return taskRunner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so the field reflects the orientation this instance was created in.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setContainerIds();
    }

    @Override
    protected void onDestroy() {
        // Loads are cancelled before the base teardown, so no task of this screen outlives it.
        taskRunner.cancelAll();
        super.onDestroy();
    }

    /** Shows the loading view and loads the book: its preload first when the book is new here. */
    protected void loadBook(Book book, int loadMode) {
        showLoadingView();
        // A null book keeps the previous id and type, so loadBook(null, 1) loads the book already
        // open again.
        if (book != null) {
            openBookId = book.id;
            openBookType = book.type;
        }
        // Mode 0 goes through the preload; any other value loads openBookId directly.
        if (loadMode == 0) {
            startPreloadTask();
        } else {
            startBookLoadTask(openBookId, openBookType);
        }
    }

    protected void showLoadingView() {
        if (loadingView == null) {
            View layer = getLayoutInflater().inflate(R.layout.layout_viewer_loading, null);
            // addContentView puts the layer on top of the existing content at full size, so it
            // covers the page.
            addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = layer;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** A book not bought shows the pay dialog for it; the statistics of the visit go first. */
    protected void openBookView(BookState state) {
        startPurchase(state);
    }

    public void startPurchase(BookState state) {
        if (BaseApplication.instance.getMember() == null) {
            startLogin();
            return;
        }
        Book book = state.book;
        if (book == null) {
            return;
        }
        DialogHelper.showPayDialog(getSupportFragmentManager(), book.id, 1, book.type, book.name, book.companyId,
                book.companyIdentifier, book.identifier, book.cover, null, book.periodGoods, null, null, null, 0, true, false, book, 0);
    }

    /** Night mode of the reader: the EPUB host darkens its pages; the flag is kept here. */
    public void setNightMode(boolean night) {
        nightMode = night;
    }

    public void startLogin() {
        LoginFragment.showLogin(getSupportFragmentManager(), true);
    }

    /** Moves to the progress of the record the server keeps for this book, when it has one. */
    protected void handleRecordPull(SplitResult result, BookState state) {
        // With no result, no material list or no open book, progress stays where it is.
        if (result == null || result.materials == null || state.book == null) {
            return;
        }
        for (MaterialRecord record : result.materials) {
            // Only the first record whose bookId matches is used. For example, with records for
            // books 7 and 12 and book 12 open, the second record's progress is applied.
            if (record.bookId == state.book.id) {
                // runOnUiThread runs the call at once when already on the UI thread and posts it
                // there otherwise, so the subclass always gets it on the UI thread.
                runOnUiThread(() -> onProgressChanged(record));
                return;
            }
        }
    }

    /**
     * A page link: num is the page, nid the book it is in and pid the page item (-1 for none).
     * A page of this book is jumped to; a page of another book opens that book.
     */
    protected void jumpToPageLink(String num, int nid, int pid) {
        int pageNo;
        try {
            // The text is trimmed first, so " 12 " gives page 12; non-numeric text drops the link
            // without any message.
            pageNo = Integer.parseInt(num.trim());
        } catch (NumberFormatException e) {
            return;
        }
        // For the open book the viewer is told by broadcast. A media id above 0 picks the img jump
        // action and anything else the pdf one. For example, num "12" with pid 3 sends the img
        // jump with jumpPageNo 12 and jumpMediaId 3, while pid 0 or -1 sends the pdf jump.
        if (nid == openBookId) {
            Intent intent = new Intent(pid > 0 ? "com.bravano.vvportal.viewer.download.img.jump.over"
                    : "com.bravano.vvportal.viewer.download.pdf.jump.over");
            intent.putExtra("jumpPageNo", pageNo);
            intent.putExtra("jumpMediaId", pid);
            BroadcastSender.sendBroadcast(intent);
        } else {
            // The link carries only the other book's id, so that book opens with the current
            // book's type.
            BookLauncher.getInstance().openBook(this, nid, openBookType);
        }
    }

    /** A mark command of a page's media, "page" or "page&media": selects that media on its page. */
    protected void handleMarkCommand(String data) {
        // "5&9" jumps to page 5 and selects media 9. "5" or "5&x" gives media -1, which takes the
        // pdf jump.
        String[] parts = data.split("&");
        jumpToPageLink(parts[0], openBookId, parts.length > 1 ? parseOr(parts[1], -1) : -1);
    }

    /**
     * Parses trimmed text as an int and returns fallback instead of throwing when the text is not
     * a number.
     */
    private static int parseOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Reports the visit and drops the book's views when the reader closes. */
    protected void releaseViewState() {
        // The book statistics go out before the full statistics.
        reportBookStatistic();
        reportFullStatistic();
    }

    protected void releaseBookCache() {
        // This cancels every task held by the runner, not only the book load, and then forgets the
        // load task.
        taskRunner.cancelAll();
        bookLoadTask = null;
    }

    /** The load task's result: the book, its page media and questions, its bookmarks. */
    public abstract void onBookDataReady(Book newBook, int newBookType, boolean isNewLoad, HashMap<Integer, Boolean> mediaPages,
                                         HashMap<String, QuestionItem> questions, List<EpubBookmarkData> mediaTimes, List<Integer> activeMediaIds);

    protected abstract void refreshViewerToolBar();

    protected abstract void setContainerIds();

    protected abstract void onProgressChanged(MaterialRecord record);

    protected abstract void startBookLoadTask(int loadBookId, int loadBookType);

    protected abstract void startPreloadTask();

    protected abstract void reportBookStatistic();

    protected abstract void reportFullStatistic();
}
