/*
 * Plays one audio clip at a time through a single MediaPlayer shared by all instances. Each
 * playAudio call releases the previous player, builds a new one from a URL or an asset path, and
 * starts it from the prepared listener. Errors are printed and swallowed.
 */
package com.bravano.vvportal.course;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.webkit.URLUtil;

import com.bravano.vvportal.BaseApplication;

import org.json.JSONObject;

import base.BaseFragment;

public class CourseAudioActivity extends BaseFragment {

    @Override
    protected void onAttachContext(Context context) {

    }

    /**
     * The player is static, so starting playback in any instance stops a clip that another
     * instance started.
     */
    protected static MediaPlayer mediaPlayer;

    protected void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Nulling the field after release lets repeated calls skip the stop.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readBookInfo(JSONObject jsonObject, JSONObject bookMark) {
        String book_id = jsonObject.optString("book_id");

        String id = jsonObject.optString("id");
    }

    protected void playAudio(String path, MediaPlayer.OnCompletionListener complete, MediaPlayer.OnErrorListener err) {
        releasePlayer();
        // A null path only stops whatever is currently playing.
        if (path == null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();

            // Valid URLs are streamed; any other path is opened from the app's assets.
            if (URLUtil.isValidUrl(path)) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(path);
            } else {
                AssetFileDescriptor descriptor = BaseApplication.instance.getAssets().openFd(path);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
            }

            //prepare
            mediaPlayer.setOnPreparedListener((play) -> play.start());

            //complete
            mediaPlayer.setOnCompletionListener(complete);

            //err
            mediaPlayer.setOnErrorListener(err);

            // Streams are prepared asynchronously to avoid blocking on the network, while assets
            // are prepared synchronously.
            if (URLUtil.isValidUrl(path)) {
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.prepare();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
