package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;

import app.bookmeta.ContentItem;

/**
 * Background player of a book's or course's media. Other screens ask it what is playing, tell it
 * a book's media changed, and tell it a purchase went through.
 */
public class MultimediaService extends Service {

    /** The item being played, or null when nothing plays. */
    private static volatile ContentItem currentItem;
    /** True while the playing item is a course's lesson media. */
    private static volatile boolean coursePlayback;
    /** Books whose media list changed; the player reloads them before playing them again. */
    private static final HashSet<Integer> changedBooks = new HashSet<>();

    public static ContentItem getCurrentItem() {
        return currentItem;
    }

    public static boolean isCoursePlayback() {
        return coursePlayback;
    }

    public static void updateBookMedia(int bookId) {
        synchronized (changedBooks) {
            changedBooks.add(bookId);
        }
    }

    /** A bought item plays in full from now on. */
    public static void onPaySuccess(int id, int type) {
        ContentItem item = currentItem;
        if (item != null && item.id == id) {
            item.setUnlocked(true);
        }
    }

    @Override
    public void onDestroy() {
        currentItem = null;
        coursePlayback = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
