/*
 * Helpers around the GSYVideoPlayer library: a shared option builder that hides controls after
 * 5000 ms and caches while playing, a URL builder for channel videos, setup and start of an ad
 * video, release of the shared player, and posting a ListStub event on the default EventBus.
 */
package app.bookview;

import com.domainname.ajvCPO3.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.EmptyControlVideo;

import app.model5.ListStub;

import app.video.VideoHelper;

public class VideoPlayerHelper {
    public static GSYVideoOptionBuilder createVideoBuilder() {
        return new GSYVideoOptionBuilder()
                .setDismissControlTime(5000)
                .setCacheWithPlay(true);
    }

    /**
     * Example: fsid f1, root channel 10, channel 20 and rn a.mp4 give
     * baseUrl/files/f1/video/channel/10/20/a.mp4; appInfo must be non-null.
     */
    public static String buildVideoPath(String rn, String fsid, String mRootChannelId, String mChannelId) {
        return BaseApplication.instance.appInfo.baseUrl
                + "/files/" + fsid + "/video/channel/"
                + mRootChannelId + "/" + mChannelId + "/" + rn;
    }

    /**
     * Enlarge and shrink use the same ad fullscreen icon, and the listener is attached before
     * startPlay is called.
     */
    public static void setupAdVideo(String url, String title, EmptyControlVideo videoPlayer, VideoAllCallBack listener) {
        VideoHelper.setUp(videoPlayer, url, true, "这是title");
        VideoHelper.applyStyle(videoPlayer);
        videoPlayer.setEnlargeImageRes(R.mipmap.btn_video_ad_fullscreen);
        videoPlayer.setShrinkImageRes(R.mipmap.btn_video_ad_fullscreen);
        videoPlayer.setVideoAllCallBack(listener);
        videoPlayer.startPlay();
        VideoHelper.onStart();
    }

    public static void releaseVideoPlayer() {
        // Releases the shared GSYVideoManager player only when it reports a play position of 0 or more.
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
            GSYVideoManager.releaseAllVideos();
        }
        VideoHelper.release();
    }

    public static void postPlayerResetEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ListStub());
    }
}
