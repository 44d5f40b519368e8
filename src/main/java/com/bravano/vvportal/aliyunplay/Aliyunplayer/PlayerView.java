/*
 * Declares a playback view contract: an implementation hands out its Android View and reports size
 * changes, a ready Surface and preparation to the one listener it was given.
 */
package com.bravano.vvportal.aliyunplay.Aliyunplayer;

import android.view.Surface;
import android.view.View;

/**
 * 播放视图抽象，通过监听器回调尺寸变化与Surface
 */
public interface PlayerView {

    View getView();

    void setListener(PlayerListener listener);

    interface PlayerListener {

        void onSizeChanged(int width, int height);

        void onSurfaceReady(Surface surface);

        void onPrepared();
    }

}
