/*
 * Bound service that plays one page media file at a time with a MediaPlayer and reports play state
 * and progress to a PlaybackListener. Playable items are registered with addMediaItem.
 * handleMediaEvent, handleControl and onPageBoxClick all go through play, which always tears down
 * the previous player first, so player and currentItem describe the same item. Every change of
 * state ends in syncState. While media plays, reportProgress reposts itself on the main-thread
 * handler every 500 ms. applySelection records which pages are shown and stops audio whose page
 * has left the screen.
 */
package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageLinkBox;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import app.book.BookInfo;
import app.util.BroadcastSender;
import reader.PageRenderInfo;
import reader.ViewerState;

/**
 * Plays the audio and video of the pages of the book open in BookActivity, which binds to it and
 * stops it when the book closes.
 */
public class PDFMediaService extends Service {

    private final LocalBinder binder = new LocalBinder();
    /**
     * The handler uses the main looper, so progress callbacks reach the listener on the UI thread;
     * onDestroy clears its messages so that no tick outlives the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackListener callback;
    private BookInfo bookState;
    private MediaPlayer player;
    private FullScreenVideoView videoView;
    /**
     * Holds the item whose file the player has loaded; stopAudio sets it to null together with
     * player.
     */
    private ViewerState currentItem;
    private final ArrayList<ViewerState> items = new ArrayList<>();
    private final ArrayList<Integer> mediaPages = new ArrayList<>();
    /**
     * Holds the pages currently shown; it is always replaced by a copy and never shares the
     * caller's set.
     */
    private HashSet<Integer> pageSet = new HashSet<>();
    /**
     * Milliseconds to seek to; applySelection applies it only on the initial load and only when it
     * is greater than 0.
     */
    private int mediaPosition;
    /**
     * Set only when stopPlayback paused the media, so resumePlayback does not restart media that
     * the reader paused.
     */
    private boolean pausedByHost;
    private boolean loop;
    private boolean repeat;

    /** What the service asks of, and tells, the screen showing the pages. */
    public interface PlaybackListener {
        boolean hasTurningTarget();

        PageBox getPageBox(ViewerState data);

        void onViewClear();

        void onTurningReset();

        void recyclePage(ViewerState data);

        void onTurningBegin();

        void onTurningStart();

        void onMarkCommand(String data);

        void onPageRender(ViewerState data, boolean fullRender, PageRenderInfo info);

        void onFullScreenChanged(boolean isFullScreen);

        void onPageNumCommand(String data);

        void onJumpCommand(String data);

        void onPlayStateChanged(boolean isPlaying, boolean isLoop, boolean isRepeat, int duration);

        void onProgressUpdate(int duration);
    }

    /** Hands the bound activity this service. */
    public class LocalBinder extends Binder {
        public PDFMediaService getService() {
            return PDFMediaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pending progress ticks are dropped before the player they would query is released.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    public void setBookState(BookInfo bookState) {
        this.bookState = bookState;
    }

    public boolean isPlaying() {
        // Returns false when nothing is loaded, so it can be called before any play.
        return player != null && player.isPlaying();
    }

    /** Pauses what plays while the screen is in the background; resumePlayback starts it again. */
    public void stopPlayback() {
        if (isPlaying()) {
            player.pause();
            pausedByHost = true;
        }
        // State is reported even when nothing was paused, so the listener always gets the current
        // state.
        syncState();
    }

    public void resumePlayback() {
        if (pausedByHost && player != null) {
            player.start();
            pausedByHost = false;
            reportProgress();
        }
        syncState();
    }

    public void syncState() {
        if (callback != null) {
            // The duration is 0 when no player is loaded.
            callback.onPlayStateChanged(isPlaying(), loop, repeat, player != null ? player.getDuration() : 0);
        }
    }

    public void setMediaPosition(int mediaPosition) {
        this.mediaPosition = mediaPosition;
    }

    /** The pages on screen changed: media of pages no longer shown stops. */
    public void applySelection(HashSet<Integer> selected, ArrayList<Integer> added, boolean isInitialLoad, boolean isFirstForMedia) {
        pageSet = new HashSet<>(selected);
        mediaPages.clear();
        mediaPages.addAll(added);
        // isFirstForMedia skips this check for the first selection. Example: with page 4 playing,
        // a selection of {5, 6} stops it, while {4, 5} keeps it playing.
        if (!isFirstForMedia && currentItem != null && !pageSet.contains(currentItem.pageNo)) {
            stopAudio();
        }
        // A saved position is restored only on the initial load, and only if a player already
        // exists by then.
        if (isInitialLoad && mediaPosition > 0 && player != null) {
            player.seekTo(mediaPosition);
        }
    }

    private void stopAudio() {
        if (player != null) {
            // Once player is null, isPlaying and handleControl treat it as nothing loaded.
            player.stop();
            player.release();
            player = null;
        }
        currentItem = null;
        syncState();
    }

    public void pauseAudio() {
        if (isPlaying()) {
            player.pause();
            // The broadcast goes out only when something was actually playing.
            BroadcastSender.sendBroadcast(new Intent("com.bravano.vvportal.viewer.media.audio.paused"));
        }
        syncState();
    }

    public void resumeMedia() {
        // Unlike resumePlayback, pausedByHost is not checked. A completed track restarts from the
        // beginning, as MediaPlayer.start does in that state.
        if (player != null && !player.isPlaying()) {
            player.start();
            reportProgress();
        }
        syncState();
    }

    public ViewerState getCurrentItem() {
        return currentItem;
    }

    public FullScreenVideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(FullScreenVideoView videoView) {
        this.videoView = videoView;
    }

    /** state 1 plays the page's media, 2 pauses it, anything else stops it. */
    public void handleMediaEvent(int page, int mediaId, int state) {
        // State 1 plays the first registered item on that page; mediaId is not used to choose
        // among several items. If no item matches, nothing happens.
        if (state == 1) {
            for (ViewerState item : items) {
                if (item.pageNo == page) {
                    play(item);
                    return;
                }
            }
        } else if (state == 2) {
            pauseAudio();
        } else {
            stopAudio();
        }
    }

    /**
     * Only the video view is paused here; audio goes through stopPlayback.
     */
    public void onHostPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void addMediaItem(ViewerState data) {
        items.add(data);
    }

    public void removeMediaItem(ViewerState data) {
        items.remove(data);
        // Items are compared by identity, and removing the playing item stops it.
        if (currentItem == data) {
            stopAudio();
        }
    }

    public boolean containsMedia(ArrayList<Integer> pages) {
        // Returns true for an empty list.
        return mediaPages.containsAll(pages);
    }

    public void addMedia(ArrayList<Integer> pages) {
        for (Integer page : pages) {
            // Keeps mediaPages free of duplicates.
            if (!mediaPages.contains(page)) {
                mediaPages.add(page);
            }
        }
    }

    public String[] getPaths() {
        // Paths are in registration order, so index i matches items.get(i).
        String[] paths = new String[items.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = items.get(i).filePath;
        }
        return paths;
    }

    public void setPageSet(HashSet<Integer> pageSet) {
        this.pageSet = new HashSet<>(pageSet);
    }

    public void resetPosition(int position) {
        mediaPosition = position;
        if (player != null) {
            player.seekTo(position);
        }
    }

    /** The media control button: plays or pauses (nothing loaded yet: the first audio of the pages shown plays). */
    public void handleControl(View v) {
        // There are three cases: playing pauses, loaded but paused resumes, and nothing loaded
        // plays the first registered item. With no items, the click does nothing.
        if (isPlaying()) {
            pauseAudio();
        } else if (player != null) {
            resumeMedia();
        } else if (!items.isEmpty()) {
            play(items.get(0));
        }
    }

    public void onPageBoxClick(PageBox pageBox) {
        if (pageBox.mediaPath != null) {
            // Plays a new ViewerState built from the box's page and path; a box without a path
            // does nothing.
            play(new ViewerState(pageBox.pageNo, pageBox.mediaPath));
        }
    }

    /** A link to a page goes there; a link to an address is left to the page. */
    public void onPageLinkClick(PageLinkBox pageLinkBox, ViewerState viewerState) {
        // Only a target page above 0 is forwarded, as a string page number, for example "12"; any
        // other link does nothing here.
        if (callback != null && pageLinkBox.targetPage > 0) {
            callback.onPageNumCommand(String.valueOf(pageLinkBox.targetPage));
        }
    }

    private void play(ViewerState item) {
        // Stopping first keeps at most one MediaPlayer alive.
        stopAudio();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(item.filePath);
            mp.setLooping(loop);
            // Completion only reports the state again; the progress loop ends by itself because
            // isPlaying turns false.
            mp.setOnCompletionListener(done -> syncState());
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mp.prepare();
            mp.start();
            // The fields are assigned only after a successful start, so a failure leaves player
            // and currentItem null, as stopAudio left them.
            player = mp;
            currentItem = item;
            reportProgress();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // A failure releases the half-built player, and the syncState below then reports that
            // nothing is playing.
            mp.release();
        }
        syncState();
    }

    private void reportProgress() {
        // Clearing first keeps a single chain of ticks, even when this is called while a tick is
        // still pending.
        handler.removeCallbacksAndMessages(null);
        if (isPlaying() && callback != null) {
            callback.onProgressUpdate(player.getCurrentPosition());
            // Reschedules every 500 ms and stops once the media is paused or stopped, or once
            // there is no listener.
            handler.postDelayed(this::reportProgress, 500);
        }
    }
}
