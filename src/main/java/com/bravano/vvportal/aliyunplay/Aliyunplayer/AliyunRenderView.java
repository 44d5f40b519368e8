/*
 * Holds one Aliyun player for the life of the view and passes playback, seek, speed, volume and
 * listener calls straight through to it. setSurfaceType adds a full-size SurfaceView whose holder
 * callbacks give the player that surface when it is created and take it away when it is destroyed,
 * so frames are drawn only while the surface exists. The usual order is: add the surface, set a
 * data source, prepare, then play. release ends the player for good.
 */
package com.bravano.vvportal.aliyunplay.Aliyunplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;

/**
 * The live screen's video view: an Aliyun player drawing into a surface this view holds, with the
 * player's controls and listeners passed through.
 */
public class AliyunRenderView extends FrameLayout {
    public enum SurfaceType {
        SURFACE_VIEW, TEXTURE_VIEW
    }

    /**
     * Final and created once in the constructor, so a released player is never replaced; after
     * release this view cannot play again.
     */
    private final AliPlayer aliPlayer;
    private SurfaceView surfaceView;

    public AliyunRenderView(Context context) {
        this(context, null);
    }

    public AliyunRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The player gets the application context, not the view's own context.
        aliPlayer = AliPlayerFactory.createAliPlayer(context.getApplicationContext());
    }

    /** Adds the surface the player draws into; the player follows the surface's life. */
    public void setSurfaceType(SurfaceType type) {
        // A second call returns at once and keeps the first surface, so the view never holds two
        // surfaces or two callbacks.
        if (surfaceView != null) return;
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Runs each time the surface is created, including when it comes back after being
                // destroyed, so the player always draws into the current surface.
                aliPlayer.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clears the player's surface before the holder's surface goes away, so the player
                // is not left holding a surface that has been destroyed.
                aliPlayer.setSurface(null);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AliPlayer getAliPlayer() {
        return aliPlayer;
    }

    public void setDataSource(UrlSource source) {
        aliPlayer.setDataSource(source);
    }

    public void prepare() {
        aliPlayer.prepare();
    }

    public void play() {
        aliPlayer.start();
    }

    public void pause() {
        aliPlayer.pause();
    }

    public void stop() {
        aliPlayer.stop();
    }

    public void release() {
        // Playback is stopped before the native player is released.
        aliPlayer.stop();
        aliPlayer.release();
    }

    /**
     * positionMs is in milliseconds; mode is passed through to the player unchanged.
     */
    public void seekTo(long positionMs, IPlayer.SeekMode mode) {
        aliPlayer.seekTo(positionMs, mode);
    }

    public long getDuration() {
        return aliPlayer.getDuration();
    }

    public MediaInfo getMediaInfo() {
        return aliPlayer.getMediaInfo();
    }

    public void setSpeed(float speed) {
        aliPlayer.setSpeed(speed);
    }

    public void setVolume(float volume) {
        aliPlayer.setVolume(volume);
    }

    public void setAutoPlay(boolean autoPlay) {
        aliPlayer.setAutoPlay(autoPlay);
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        aliPlayer.setOnPreparedListener(listener);
    }

    public void setOnTrackReadyListenenr(IPlayer.OnTrackReadyListener listener) {
        aliPlayer.setOnTrackReadyListener(listener);
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        aliPlayer.setOnCompletionListener(listener);
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        aliPlayer.setOnStateChangedListener(listener);
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        aliPlayer.setOnInfoListener(listener);
    }
}
