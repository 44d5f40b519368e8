// Stands in for the app's control-less ad player, which extended GSYVideoPlayer's
// StandardGSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by any public Maven registry):
// here a plain VideoView that plays the URL VideoHelper.setUp gives it, with no controls.
package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * A VideoView with no MediaController attached here, so it shows no playback controls. The setters
 * below only store their values.
 */
public class EmptyControlVideo extends VideoView {
    /** Images of the full-screen and shrink buttons, for a host that shows them. */
    private int enlargeImageRes;
    private int shrinkImageRes;
    private VideoAllCallBack videoAllCallBack;

    public EmptyControlVideo(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnlargeImageRes(int res) {
        enlargeImageRes = res;
    }

    public void setShrinkImageRes(int res) {
        shrinkImageRes = res;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }

    /** Starts playing the video set up. */
    public void startPlay() {
        // VideoView.start() plays the video set on the view; if the video is not yet prepared,
        // playback begins once it is.
        start();
    }
}
