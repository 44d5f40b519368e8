package com.bravano.vvportal.loading;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Member;
import app.download.BookRequest;
import app.download2.BookOpener;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.parse.BookSyncHelper;
import loadingevent.BookNotOpenEvent;
import loadingevent.BookOpenEvent;

/**
 * The screen shown while a book is got ready: it opens the book at once when its files are on the
 * device, otherwise it fetches the book's settings and files first, then starts the reader
 * (BookActivity) or closes when the book can't be opened.
 */
public class ViewerLoadingActivity extends AppCompatActivity {

    private BookRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Intent intent = getIntent();
        request = new BookRequest();
        request.bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        request.type = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        request.lessonId = intent.getIntExtra("KEY_BOOK_LESSON_ID", -1);
        Member member = BaseApplication.instance.getMember();
        if (member != null) {
            request.userId = member.id;
            request.token = member.loginToken;
        }
        request.pendingOpen = true;
        EventBus.getDefault().register(this);
        BaseApplication.instance.ioExecutor.execute(this::loadBook);
    }

    /** Opens the book from the device when it is complete there, else syncs it first. */
    private void loadBook() {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        boolean openable;
        try {
            openable = BookOpener.isOpenable(appSession, readerSession, request.bookId, request.type);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
        if (openable) {
            BookOpener.postOpen(request, false);
        } else {
            BookSyncHelper.fetchBookViewInfo(request);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewOpenBook(BookOpenEvent event) {
        if (event.request.bookId != request.bookId) {
            return;
        }
        Intent intent = new Intent(this, BookActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewNotOpenBook(BookNotOpenEvent event) {
        if (event.bookId == request.bookId) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
