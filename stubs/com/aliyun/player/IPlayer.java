// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer), which no public Maven
// registry serves. Only the members the app calls are here. There is no decoder: a player moves
// through its states on the clock (see AliPlayerFactory) and reports no video size.
package com.aliyun.player;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.MediaInfo;

public interface IPlayer {

    /** Width in pixels of the video being played, 0 when none is. */
    int getVideoWidth();

    /** Height in pixels of the video being played, 0 when none is. */
    int getVideoHeight();

    void setScaleMode(ScaleMode mode);

    enum ScaleMode {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL
    }

    enum SeekMode {
        Accurate, Inaccurate
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnTrackReadyListener {
        void onTrackReady(MediaInfo mediaInfo);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnPreparedListener {
        void onPrepared();
    }
}
