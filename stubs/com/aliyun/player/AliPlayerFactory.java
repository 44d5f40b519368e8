// Stand-in for the Aliyun player SDK's factory (com.aliyun.player.AliPlayerFactory); the SDK is
// not served by a public Maven registry. The player it makes has no decoding engine, as on a
// device without the SDK's native libraries: it keeps the settings it is given and reports its
// state changes, but a source never gets prepared, so nothing plays.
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

        /** Without an engine the source cannot be opened: the player stays initialized. */
        @Override
        public void prepare() {
        }

        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
            if (source != null) setState(stopped);
        }

        @Override
        public void release() {
            source = null;
            stateListener = null;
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
