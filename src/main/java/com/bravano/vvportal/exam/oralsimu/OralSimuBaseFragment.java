/*
 * Base class for the oral-simulation exam screens. It holds the lesson and exam settings the host
 * passes in through the setters, and gives subclasses one shared MediaPlayer and one shared
 * CountDownTimer. playAudio always releases the current player before making a new one, and
 * startTimedCountDown always cancels the current timer first, so at most one sound and one
 * countdown run at a time. Timer events reach subclasses through the onCountdownTick and
 * onCountdownFinished hooks, each carrying the tag given at start. onDestroy stops both and
 * unbinds the views that the subclass bound.
 */
package com.bravano.vvportal.exam.oralsimu;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.URLUtil;

import androidx.lifecycle.ViewModelProvider;

import butterknife.Unbinder;

import com.bravano.vvportal.BaseApplication;


import org.json.JSONObject;

import app.bookview.TypeChecks;
import app.log.AppLogger;

import base.BaseFragment;

/**
 * 口语模拟base Fragment
 */
public abstract class OralSimuBaseFragment extends BaseFragment {

    /**
     * Set by the subclass when it binds its views; onDestroy calls unbind on it, so it must be
     * non-null by then.
     */
    protected Unbinder unbinder;

    protected long duration;
    /**
     * Host activity, cast in onAttachContext and cleared in onDetach, so it is null outside that
     * window.
     */
    protected OralSimuActivity activity;
    /**
     * Static, so one player is shared by every instance of every subclass; starting audio in one
     * fragment stops audio started by another.
     */
    protected static MediaPlayer mediaPlayer;
    /**
     * Static like the player, so cancelCountDown from any fragment stops the running countdown.
     */
    protected static CountDownTimer countDownTimer;
    /**
     * Tick count of the latest countdown, written by startTimedCountDown.
     */
    protected static int totalSeconds;
    /**
     * Ticks seen since the countdown started; onTick increments it and cancelCountDown sets it
     * back to 0.
     */
    protected static int tickCount;
    protected int examType;
    protected String bookId;
    protected String recordId;
    protected JSONObject extraInfo;
    /** The exam run this screen belongs to (results of other runs are ignored). */
    protected long examSerialNo;

    /**
     * Starts true; setExamType overwrites it from the exam type.
     */
    protected boolean sixPartMode = true;

    public String logTag = "OralSimu";

    @Override
    protected void onAttachContext(Context context) {
        // The host must be an OralSimuActivity, otherwise this cast throws.
        activity = (OralSimuActivity)getActivity();
    }


    /**
     * Repeated calls do nothing beyond resetting tickCount, because the field is nulled after
     * cancelling.
     */
    protected void cancelCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tickCount = 0;
    }

    /**
     * Stops both audio and countdown; onDestroy relies on it.
     */
    protected void stopPlayback() {
        releaseMediaPlayer();
        cancelCountDown();
    }

    /**
     * Hook for subclasses, called when a countdown started with this tag runs out; the tag tells
     * apart the countdowns a subclass starts.
     */
    protected void onCountdownFinished(String tag) {

    }

    /**
     * Hook called on each tick with the remaining time the CountDownTimer reports.
     */
    protected void onCountdownTick(long millisUntilFinished, String tag) {

    }

    /**
     * Plays url as a network address or, when URLUtil does not accept it as a URL, as a path
     * inside the app assets. A null url only releases the current player. Exceptions during setup
     * are printed and dropped, so the caller's errorListener does not hear of them.
     */
    protected void playAudio(String url, MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener errorListener) {
        releaseMediaPlayer();
        if (url != null)
            try {
                mediaPlayer = new MediaPlayer();
                // Network sources get the music stream type and are prepared asynchronously so the
                // calling thread does not wait on the network.
                if (URLUtil.isValidUrl(url)) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(url);
                } else {
                    // The descriptor supplies an offset and a length because the asset sits inside
                    // the packed application file.
                    AssetFileDescriptor descriptor = BaseApplication.instance.getAssets().openFd(url);
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                }
                // Playback is started from this prepared callback, not directly by the caller.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                // Checks the URL again to choose asynchronous or blocking prepare, matching the
                // source branch above.
                if (URLUtil.isValidUrl(url)) {
                    mediaPlayer.prepareAsync();
                } else {
                    mediaPlayer.prepare();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Joins appConfig.baseUrl and fileUrl with a slash, so base B and "n/1.mp3" give "B/n/1.mp3",
     * then logs the full address and plays it.
     */
    protected void playNoticeAudio(String fileUrl, MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener errorListener) {
        AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u64ad\u653e\u8bed\u97f3 SUPER playOnlineNotice url=" + BaseApplication.instance.appConfig.baseUrl + "/" + fileUrl);
        playAudio(BaseApplication.instance.appConfig.baseUrl + "/" + fileUrl, completionListener, errorListener);
    }

    /**
     * stop is wrapped on its own so that a player in a state where stop throws is still released;
     * the field is then nulled so later calls do nothing.
     */
    protected void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also sets sixPartMode from TypeChecks.isType44, so setSixPartMode only overrides that if
     * called afterwards.
     */
    public void setExamType(int examType) {
        this.examType = examType;
        setSixPartMode(TypeChecks.isType44(examType));
    }

    /**
     * data must be non-null; optString gives an empty string when book_id or id is missing.
     */
    public void setLessonData(JSONObject data, JSONObject extraInfo) {
        this.extraInfo = extraInfo;
        bookId = data.optString("book_id");
        recordId = data.optString("id");
    }

    public void setExamSerialNo(long examSerialNo) {
        this.examSerialNo = examSerialNo;
    }

    public void setSixPartMode(boolean sixPartMode) {
        this.sixPartMode = sixPartMode;
    }

    public void setDuration(long duration) {
    this.duration = duration;
}

    /**
     * Runs totalSeconds ticks of tickSeconds each. Total 5 with tick 2 gives a 10000 ms timer that
     * ticks every 2000 ms, so totalSeconds here is the count of ticks.
     */
    protected void startTimedCountDown(int totalSeconds, long tickSeconds, String tag) {

        // The old timer is cancelled and tickCount reset even when the arguments below are
        // rejected.
        cancelCountDown();

        // Rejects a non-positive tick and a tick larger than the count; total 3 with tick 5 starts
        // nothing and fires no hooks.
        if (tickSeconds <= 0 || tickSeconds > totalSeconds) {
            return;
        }

        try {
            // Writes the static field shared by all fragments.
            this.totalSeconds = totalSeconds;
            // Both duration and interval are passed in milliseconds.
            countDownTimer = new CountDownTimer((long) totalSeconds * tickSeconds * 1000, tickSeconds * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount++;
                    onCountdownTick(millisUntilFinished, tag);
                }

                @Override
                public void onFinish() {
                    onCountdownFinished(tag);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With one-second ticks totalSeconds really is seconds; a value below 1 starts nothing.
     */
    protected void startCountDown(int totalSeconds, String tag) {
        startTimedCountDown(totalSeconds, 1, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // creates the activity-scoped view model early; the instance itself is not kept
        OralSimuViewModel vm = new ViewModelProvider(getActivity()).get(OralSimuViewModel.class);
    }

    @Override
    public void onDestroy() {
        // The player and timer are static and outlive this fragment unless stopped here.
        stopPlayback();
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the detached activity.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
