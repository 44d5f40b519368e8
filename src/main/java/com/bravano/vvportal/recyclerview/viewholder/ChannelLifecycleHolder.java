/*
 * Pages through a channel's books as a timed carousel on the main thread. bind resets the carousel
 * to page 0 and fills that page. resume posts nextPage once, and nextPage reposts itself every
 * PAGE_DELAY_MS until pause removes it. The running flag stops resume from stacking a second
 * callback, and release pauses and drops the book list.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import lesson.BookSetView;
import resource.ResourceResolver;

/**
 * Recommendation carousel: shows one page of books at a time and, while attached and resumed,
 * turns to the next page every few seconds. The adapter resumes, pauses and releases it.
 */
public class ChannelLifecycleHolder extends ChannelItemHolder {
    private static final long PAGE_DELAY_MS = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Book> books;
    private int page;
    private boolean running;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Only a list longer than one page turns; otherwise the same page stays and the timer
            // just reposts. The page count rounds up: 7 books in 3 columns give 3 pages, and after
            // page 2 the carousel wraps back to 0.
            if (books != null && books.size() > columns) {
                int pages = (books.size() + columns - 1) / columns;
                page = (page + 1) % pages;
                showPage();
            }
            handler.postDelayed(this, PAGE_DELAY_MS);
        }
    };

    public ChannelLifecycleHolder(View itemView, ResourceResolver resourceResolver, BookSetView sharedConfig, int channelId, int columns) {
        // Passes no activity or book opener, the normal layout and one row, so each page is a
        // single row of columns books.
        super(itemView, null, resourceResolver, null, sharedConfig, channelId, false, columns, 1);
    }

    public void bind(int position, Channel channel, int groupId, Object extra) {
        super.bind(position, channel, groupId);
        books = booksOf(channel);
        page = 0;
        showPage();
    }

    private void showPage() {
        // Page 2 with 3 columns shows books 6 up to 9, cut at the list size, so the last page may
        // hold fewer.
        int from = page * columns;
        fillBooks(books.subList(from, Math.min(books.size(), from + columns)));
    }

    public void resume() {
        // Without this guard, a second resume would queue another callback and the pages would
        // turn twice as often.
        if (!running) {
            running = true;
            handler.postDelayed(nextPage, PAGE_DELAY_MS);
        }
    }

    public void pause() {
        running = false;
        // Removes any pending turn, so nothing fires until resume is called again.
        handler.removeCallbacks(nextPage);
    }

    public void release() {
        pause();
        books = null;
    }
}
