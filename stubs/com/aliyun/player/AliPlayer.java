// Stand-in for the Aliyun player SDK's player (com.aliyun.player.AliPlayer); the SDK is not served
// by a public Maven registry. Only the members the app's render view calls are here. There is no
// decoder (see AliPlayerFactory): an HLS source is prepared from its playlist and played on the
// clock to completion (a live stream until stopped), with no picture, so the player reports no
// video size.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {
    /** Player states as onStateChanged reports them. */
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    void setDataSource(UrlSource source);

    void setSurface(Surface surface);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long positionMs, SeekMode mode);

    /** Duration of the prepared source in milliseconds, 0 when none is prepared. */
    long getDuration();

    void setSpeed(float speed);

    void setVolume(float volume);

    void setAutoPlay(boolean autoPlay);

    MediaInfo getMediaInfo();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnTrackReadyListener(OnTrackReadyListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);
}
