// Stand-in for the Aliyun player SDK's factory (com.aliyun.player.AliPlayerFactory); the SDK is
// not served by a public Maven registry. The player it makes decodes no picture or sound: it keeps
// the settings it is given, prepares an HLS source by reading its playlist (its length is the sum
// of the segments' #EXTINF; a live stream's playlist, with no #EXT-X-ENDLIST, has no length and
// plays until stopped), then moves through the states its callers wait for (prepared, started,
// paused, completion) on the main looper's clock, at the speed set. A source it can't read ends
// in the error state, as the SDK reports it. A start asked for while the source is still being
// prepared plays it once prepared.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
        private boolean startWhenPrepared;
        private OnStateChangedListener stateListener;
        private OnPreparedListener preparedListener;
        private OnCompletionListener completionListener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private long duration;
        /** Position when playing last started or stopped, and the clock time it started at. */
        private long position;
        private long startedAt;

        private void setState(int newState) {
            if (state == newState) return;
            state = newState;
            if (stateListener != null) stateListener.onStateChanged(newState);
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
            startWhenPrepared = false;
            setState(initalized);
        }

        /**
         * The surface is ignored because nothing is decoded, whereas the SDK's player renders the
         * video onto it.
         */
        @Override
        public void setSurface(Surface surface) {
        }

        /** Reads the playlist off the main thread; a live one is prepared with no length, an unreadable one is an error. */
        @Override
        public void prepare() {
            final UrlSource prepared = source;
            if (prepared == null) return;
            new Thread(() -> {
                long length = -1;
                boolean ends = false;
                try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                        prepared.getUri().startsWith("/") ? new java.io.FileInputStream(prepared.getUri())
                                : new java.net.URL(prepared.getUri()).openStream()))) {
                    length = 0;
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.startsWith("#EXTINF:")) {
                            length += (long) (Float.parseFloat(line.substring(8).split(",")[0]) * 1000);
                        }
                        ends |= line.startsWith("#EXT-X-ENDLIST");
                    }
                } catch (Exception unreadable) {
                    length = -1;
                }
                final long found = ends ? length : length < 0 ? -1 : 0;
                main.post(() -> {
                    if (source != prepared) return;
                    if (found < 0) {
                        startWhenPrepared = false;
                        setState(error);
                        return;
                    }
                    duration = found;
                    position = 0;
                    setState(AliPlayer.prepared);
                    if (preparedListener != null) preparedListener.onPrepared();
                    boolean play = autoPlay || startWhenPrepared;
                    startWhenPrepared = false;
                    if (play) start();
                });
            }).start();
        }

        private long now() {
            return state == started ? Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed)) : position;
        }

        private final Runnable complete = () -> {
            position = duration;
            setState(completion);
            if (completionListener != null) completionListener.onCompletion();
        };

        @Override
        public void start() {
            if (state == initalized) startWhenPrepared = true;
            if (state != prepared && state != paused && state != completion) return;
            if (position >= duration) position = 0;
            startedAt = SystemClock.uptimeMillis();
            setState(started);
            if (duration > 0) main.postDelayed(complete, (long) ((duration - position) / speed));
        }

        @Override
        public void pause() {
            if (state != started) return;
            position = now();
            main.removeCallbacks(complete);
            setState(paused);
        }

        @Override
        public void stop() {
            position = now();
            main.removeCallbacks(complete);
            if (source != null) setState(stopped);
        }

        @Override
        public void release() {
            main.removeCallbacks(complete);
            source = null;
            stateListener = null;
            preparedListener = null;
            state = idle;
        }

        @Override
        public void seekTo(long positionMs, SeekMode mode) {
            boolean playing = state == started;
            if (playing) pause();
            position = Math.max(0, Math.min(duration, positionMs));
            if (playing) start();
        }

        @Override
        public long getDuration() {
            return duration;
        }

        @Override
        public void setSpeed(float speed) {
            boolean playing = state == started;
            if (playing) pause();
            this.speed = speed;
            if (playing) start();
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        /**
         * This is always null here, whereas the SDK's player gives the source's media info once it
         * is prepared.
         */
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

        /**
         * The listener is dropped, so onTrackReady never comes, whereas the SDK's player calls it
         * once the source's tracks are known during prepare.
         */
        @Override
        public void setOnTrackReadyListener(OnTrackReadyListener listener) {
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            this.completionListener = listener;
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            this.stateListener = listener;
        }

        /**
         * The listener is dropped, so no info events ever come, such as the current-position
         * updates the SDK's player sends while playing.
         */
        @Override
        public void setOnInfoListener(OnInfoListener listener) {
        }
    }
}
