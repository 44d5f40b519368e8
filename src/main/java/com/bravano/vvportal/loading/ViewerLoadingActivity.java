/*
 * Builds a BookRequest from the intent extras and the signed-in member. On the IO executor it
 * checks the local copy, then starts either the update check or the full fetch through
 * BookSyncHelper. Results come back as EventBus events filtered by book id: BookOpenEvent reads
 * the book off the main thread and starts the matching reader, BookNotOpenEvent finishes this
 * screen, and UpdateProgressEvent moves the bar. State handed to the readers travels through
 * static fields of BookActivity, which are set before the reader starts.
 */
package com.bravano.vvportal.loading;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import app.book.BookInfo;
import app.bookdata.BookConfig;
import app.bookmeta.Book;
import app.bookview.TypeChecks;
import app.bookmeta.Member;
import app.download.BookRequest;
import app.download2.BookOpener;
import app.localbook.BookDataDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.log.AppLogger;
import app.parse.ApiCallback;
import app.parse.BookSyncHelper;
import app.parse.ResponseParser;
import dao.ContentDao;
import loadingevent.BookNotOpenEvent;
import loadingevent.BookOpenEvent;
import loadingevent.UpdateProgressEvent;
import mediaevent.CreateMultiMediaSessionEvent;
import network.UserApi;

/**
 * The screen shown while a book is got ready: it opens the book at once when its files are on the
 * device, otherwise it fetches the book's settings and files first, then starts the reader
 * (BookActivity, MelteTorActivity2 for an EPUB, MultimediaActivity for a course or media book) or closes when the book can't be opened.
 */
public class ViewerLoadingActivity extends AppCompatActivity {

    /**
     * Built once in onCreate; its bookId is what every event handler compares against.
     */
    private BookRequest request;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_loading);
        progressBar = findViewById(R.id.pb_viewer_loading);

        Intent intent = getIntent();
        request = new BookRequest();
        // Missing extras become -1, which is passed on unchanged.
        request.bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        request.type = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        request.lessonId = intent.getIntExtra("KEY_BOOK_LESSON_ID", -1);
        // Without a signed-in member, the user id and token stay at BookRequest's defaults.
        Member member = BaseApplication.instance.getMember();
        if (member != null) {
            request.userId = member.id;
            request.token = member.loginToken;
        }
        request.pendingOpen = true;
        // Registered before the load starts so that an event posted by a fast sync is not missed.
        EventBus.getDefault().register(this);
        BaseApplication.instance.ioExecutor.execute(this::loadBook);
    }

    /** Opens the book from the device when it is complete there and current, else syncs it first. */
    private void loadBook() {
        // Both sessions are released in the finally block even when the check throws; the
        // exception then ends the task without starting any sync.
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        boolean openable;
        long updateTime = 0;
        try {
            openable = BookOpener.isOpenable(appSession, readerSession, request.bookId, request.type);
            BookConfig config = openable ? BookDataDao.getInstance().getBookConfig(readerSession, request.bookId) : null;
            // updateTime stays 0 when the book is not openable or has no stored config.
            if (config != null) updateTime = config.updateTime;
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
        if (openable) {
            // The device's copy is opened once the server says whether it is still current.
            BookSyncHelper.fetchUpdateInfo(request, updateTime);
        } else {
            BookSyncHelper.fetchBookViewInfo(request);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewOpenBook(BookOpenEvent event) {
        // Events are app-wide, so one for another book is ignored.
        if (event.request.bookId != request.bookId) {
            return;
        }
        if (TypeChecks.isType34(event.request.type)) {
            loadScoreMenu(event);
            return;
        }
        openWhenRead(event);
    }

    /** The book is read from the databases off the main thread, then the reader starts. */
    private void openWhenRead(BookOpenEvent event) {
        // Database reads run on the IO executor, and the activity work goes back through
        // runOnUiThread.
        BaseApplication.instance.ioExecutor.execute(() -> {
            BookInfo info = buildBookState(event.request);
            runOnUiThread(() -> openReader(event, info));
        });
    }

    /**
     * A score's contents, each entry with its pages' audio, come with the server's answer on the
     * device's edition (ResponseParser.parseBookMenu); the reader's tool bar reads them from
     * BookActivity.alteToStateList. Without an answer the score opens without them.
     */
    private void loadScoreMenu(BookOpenEvent event) {
        // Cleared first so that a previous book's menu is never used if this request fails.
        BookActivity.alteToStateList = null;
        BookRequest r = event.request;
        BaseApplication.instance.ioExecutor.execute(() -> {
            ReaderSession rs = ReaderDatabase.getInstance().getSession();
            long updateTime;
            try {
                BookConfig config = BookDataDao.getInstance().getBookConfig(rs, r.bookId);
                // A missing config sends updateTime 0.
                updateTime = config == null ? 0 : config.updateTime;
            } finally {
                ReaderDatabase.getInstance().release();
            }
            UserApi.requestUpdatedMediaBook(r.bookId, r.identifier, r.seriesId, r.token, updateTime, new ApiCallback() {
                @Override
                public void onSuccess(String response, Map<String, String> headers) {
                    // The parse runs on the IO executor with an app-database session. openWhenRead
                    // follows whether the parse worked or threw; on a throw the list stays null.
                    BaseApplication.instance.ioExecutor.execute(() -> {
                        AppSession as = AppDatabase.getInstance().getSession();
                        try {
                            BookActivity.alteToStateList = ResponseParser.parseBookMenu(as, response, headers);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        } finally {
                            AppDatabase.getInstance().release();
                        }
                        openWhenRead(event);
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    // No menu: the list stays null from the reset above.
                    openWhenRead(event);
                }
            });
        });
    }

    private void openReader(BookOpenEvent event, BookInfo info) {
        // Set before the reader starts because the reader takes it from this static field; a null
        // value also clears an earlier book's state.
        BookActivity.launchBookState = info;
        if (info == null) {
            finish();
            return;
        }
        boolean media = TypeChecks.isTypeGroupD(event.request.type);
        // Media types win over EPUB: a type that passes isTypeGroupD opens MultimediaActivity
        // whatever isEpub says.
        Intent intent = new Intent(this, media ? MultimediaActivity.class
                : TypeChecks.isEpub(event.request.type) ? MelteTorActivity2.class : BookActivity.class);
        // Copies this screen's extras (book id, type, lesson id) onto the reader's intent.
        intent.putExtras(getIntent());
        if (media) {
            // A course's or media book's lessons play in the playback service the host starts.
            EventBus.getDefault().post(new CreateMultiMediaSessionEvent());
        }
        startActivity(intent);
        // Finishing removes this screen, so back from the reader does not return to it.
        finish();
    }

    /**
     * The reader's state for the book of the request: the book as saved on the device, opened at
     * the page last read (or the request's first page), one page at a time in portrait.
     */
    private BookInfo buildBookState(BookRequest request) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        Book book;
        try {
            book = ContentDao.getInstance().queryBookDetail(appSession, readerSession, request.bookId);
            int readPosition = BookDataDao.getInstance().getReadPosition(readerSession, request.bookId);
            // A stored position p sets lastPageNo to p + 1, so 4 gives page 5. A negative value
            // keeps lastPageNo as read from the database.
            if (book != null && readPosition >= 0) {
                book.lastPageNo = readPosition + 1;
            }
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
        if (book == null) {
            return null;
        }
        BookInfo info = new BookInfo();
        info.book = book;
        info.bookId = request.bookId;
        info.userId = request.userId;
        info.groupId = request.group;
        info.loadMode = request.openMode;
        info.pageCount = info.totalPages = book.page;
        // Example: lastPageNo 5 gives pageNo 5, right page 6 and position 4. With no page read and
        // minPage 0, Math.max gives page 1.
        info.pageNo = book.lastPageNo > 0 ? book.lastPageNo : Math.max(1, request.minPage);
        info.leftPageNo = info.pageNumber = info.pageNo;
        info.secondPage = info.rightPageNo = info.pageNo + 1;
        info.position = info.savedPosition = info.pageNo - 1;
        info.defaultSize = info.landscapeSize = info.pageNo;
        info.displayOption = book.readingMode;
        info.orientation = 1;
        info.isSinglePage = true;
        info.hasCover = true;
        info.loginEnabled = true;
        return info;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewNotOpenBook(BookNotOpenEvent event) {
        // Only the book this screen loads closes it.
        if (event.bookId == request.bookId) {
            finish();
        }
    }

    /** The book's files are still coming: the progress shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(UpdateProgressEvent event) {
        progressBar.setVisibility(android.view.View.VISIBLE);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. With an old max of 100, progress 150 of 200 would show as full.
        progressBar.setMax(event.total);
        progressBar.setProgress(event.progress);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here, so bus events posted after destruction reach none of these handlers.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
