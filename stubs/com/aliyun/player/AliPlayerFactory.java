// Stand-in for the Aliyun player SDK's factory (com.aliyun.player.AliPlayerFactory); the SDK is
// not served by a public Maven registry. The player it makes decodes nothing (no native engine):
// it keeps the settings it is given and moves through the states its callers wait for: a source
// set is prepared (onPrepared, on the main thread), then started (at once with auto play), paused
// and stopped; it reports no duration and no video size.
package com.aliyun.player;

import android.content.Context;
import android.view.Surface;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new EnginelessPlayer();
    }

    private static class EnginelessPlayer implements AliPlayer {
        private int state = idle;
        private UrlSource source;
        private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
        private float speed = 1.0f;
        private float volume = 1.0f;
        private boolean autoPlay;
        private OnStateChangedListener stateListener;
        private OnPreparedListener preparedListener;

        private void setState(int newState) {
            if (state == newState) return;
            state = newState;
            if (stateListener != null) stateListener.onStateChanged(newState);
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
            setState(initalized);
        }

        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void prepare() {
            if (source == null) return;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (state != initalized && state != stopped) return;
                setState(prepared);
                if (preparedListener != null) preparedListener.onPrepared();
                if (autoPlay) start();
            });
        }

        @Override
        public void start() {
            if (state == prepared || state == paused || state == completion) setState(started);
        }

        @Override
        public void pause() {
            if (state == started) setState(paused);
        }

        @Override
        public void stop() {
            if (source != null) setState(stopped);
        }

        @Override
        public void release() {
            source = null;
            stateListener = null;
            preparedListener = null;
            state = idle;
        }

        @Override
        public void seekTo(long positionMs, SeekMode mode) {
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public void setSpeed(float speed) {
            this.speed = speed;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public MediaInfo getMediaInfo() {
            return null;
        }

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void setScaleMode(ScaleMode mode) {
            this.scaleMode = mode;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            this.preparedListener = listener;
        }

        @Override
        public void setOnTrackReadyListener(OnTrackReadyListener listener) {
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            this.stateListener = listener;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
        }
    }
}
