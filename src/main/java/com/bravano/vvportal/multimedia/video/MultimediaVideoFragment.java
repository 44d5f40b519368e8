/*
 * Plays the chosen lesson in its player view and keeps the page's labels in step with bus events.
 * A RichUrlChangeEvent starts play(), which looks up a local copy on the I/O executor and hands
 * the path back to the main thread. The result is dropped if another lesson was requested in the
 * meantime. Casting events flip the casting flag, which pauses or resumes the local player and
 * stops a newly prepared lesson from starting on its own. Bus events arrive only between onStart
 * and onStop.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.domainname.app.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import app.event.SpeedChangeEvent;
import com.bravano.vvportal.BaseApplication;
import app.hls.HlsCache;
import app.prefs.PlaybackPrefs;
import com.bravano.vvportal.activity.ScreeProjectionActivity;
import com.bravano.vvportal.aliyunplay.Aliyunplayer.AliyunRenderView;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.PlayNextDialogFragment;
import com.bravano.vvportal.multimedia.playback.PlaybackSpeedFragment;
import castevent.PlayVideoEvent;
import castevent.TransportStateEvent;
import com.bravano.vvportal.multimedia.playback.SpeedCloseEvent;
import com.bravano.vvportal.screeprojection.ProjectionDestroyEvent;
import com.bravano.vvportal.screeprojection.ProjectionErrorEvent;
import mediaevent.CourseNameEvent;
import mediaevent.RichUrlChangeEvent;
import menu.LessonItem;
import pe.UpnpController;

/**
 * The video page of the multimedia player: the lesson played (from the device when it is cached),
 * its course name, speed, and casting state; while the lesson is cast, the page's player waits.
 */
public class MultimediaVideoFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * The lesson last requested; play()'s background result is used only while this still points
     * to it.
     */
    protected LessonItem lesson;
    protected float speed = 1f;
    /**
     * True from PlayVideoEvent until the cast ends or fails.
     */
    protected boolean casting;
    private AliyunRenderView playerView;
    private TextView castButton;

    public static MultimediaVideoFragment newInstance() {
        return new MultimediaVideoFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_multimedia_video, container, false);
        titleView = root.findViewById(R.id.tv_multimedia_video_title);
        contentView = root.findViewById(R.id.tv_multimedia_video_state);
        playerView = root.findViewById(R.id.view_multimedia_video_player);
        castButton = root.findViewById(R.id.btn_multimedia_video_cast);
        // A new page starts at the stored speed, the same one the picker marks.
        speed = PlaybackPrefs.getSpeed();
        playerView.setSpeed(speed);
        playerView.setAutoPlay(true);
        playerView.setOnStateChangedListener(this::showState);
        // A finished lesson offers to replay it or to play the next one.
        playerView.setOnCompletionListener(() -> {
            // isAdded guards against a completion that arrives after the page has left its
            // activity, when requireActivity would throw.
            if (isAdded()) PlayNextDialogFragment.showPlayNextDialog(requireActivity().getSupportFragmentManager(), R.id.container_multimedia_video);
        });
        root.findViewById(R.id.btn_multimedia_video_speed).setOnClickListener(v ->
                PlaybackSpeedFragment.show(getChildFragmentManager(), R.id.container_multimedia_video_speed));
        castButton.setOnClickListener(v -> {
            if (casting) UpnpController.getInstance().stopCasting();
            else startActivity(new Intent(requireContext(), ScreeProjectionActivity.class));
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        playerView.release();
        // Nulled so that late callbacks and bus events, which test playerView for null, do nothing
        // once the view is gone.
        playerView = null;
        super.onDestroyView();
    }

    /** Plays the lesson's stream, from the device when the lesson is cached; a cast lesson waits. */
    protected void play(LessonItem item) {
        lesson = item;
        if (titleView != null) titleView.setText(item.title);
        if (getActivity() instanceof MultimediaActivity) {
            ((MultimediaActivity) getActivity()).syncPlaybackState();
            ((MultimediaActivity) getActivity()).refreshContent();
        }
        // A lesson with no file only updates the titles; the player keeps whatever it had.
        if (TextUtils.isEmpty(item.filePath) || playerView == null) return;
        // Stops the previous lesson at once, before the lookup, which may take a while.
        playerView.stop();
        // The background task holds only the application context, not the activity.
        Context context = requireContext().getApplicationContext();
        // The cache is looked up off the main thread (a database read).
        BaseApplication.instance.ioExecutor.execute(() -> {
            File cached = HlsCache.localPlaylist(context, item);
            new Handler(Looper.getMainLooper()).post(() -> {
                // Drops stale results: if lesson A and then B are chosen quickly and A's lookup
                // finishes last, it finds lesson is B and is ignored. It is also ignored after
                // onDestroyView.
                if (lesson != item || playerView == null) return;
                UrlSource source = new UrlSource();
                // A cached local playlist is used in place of filePath.
                source.setUri(cached != null ? cached.getAbsolutePath() : item.filePath);
                playerView.setDataSource(source);
                // While casting, the lesson is prepared but does not start, since the cast device
                // plays it.
                playerView.setAutoPlay(!casting);
                playerView.prepare();
            });
        });
    }

    private void showState(int state) {
        switch (state) {
            case AliPlayer.started:
                showContent(getString(R.string.multimedia_video_playing));
                break;
            case AliPlayer.paused:
                // A pause caused by casting is shown as casting rather than paused.
                showContent(getString(casting ? R.string.multimedia_video_casting : R.string.multimedia_video_paused));
                break;
            case AliPlayer.completion:
                showContent(getString(R.string.multimedia_video_completed));
                break;
            // Other states leave the text as it was.
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A second registration would throw in EventBus; the check prevents it when onStart comes
        // again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayLesson(RichUrlChangeEvent event) {
        // A null lesson plays nothing; onChangeRichUrl still takes it.
        if (event.lesson != null) play(event.lesson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRichUrl(RichUrlChangeEvent event) {
        // Receives the same event as onPlayLesson; a null lesson clears the field, so a lookup
        // still running in play() is dropped.
        lesson = event.lesson;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCourseName(CourseNameEvent event) {
        // play() calls syncPlaybackState, which posts this event on the main thread, so this
        // overwrites the title play() just set.
        if (titleView != null) titleView.setText(event.trackName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangeEvent event) {
        speed = event.speed;
        if (playerView != null) playerView.setSpeed(speed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedClose(SpeedCloseEvent event) {
        // SpeedChangeEvent is posted before SpeedCloseEvent, so this shows the new speed, such as
        // "1.5x"; closing without a choice shows the unchanged speed.
        showContent(speed + "x");
    }

    /** Casting ended: the page plays the lesson again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DestoryEvent(ProjectionDestroyEvent event) {
        casting = false;
        if (castButton != null) castButton.setText(R.string.multimedia_video_cast);
        // Resumes the local player that the cast had paused.
        if (playerView != null) playerView.play();
    }

    /** Casting failed: the page goes on playing the lesson. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitScreecEvent(ProjectionErrorEvent event) {
        casting = false;
        if (castButton != null) castButton.setText(R.string.multimedia_video_cast);
        showContent(getString(R.string.multimedia_video_cast_failed));
        // The same recovery as when a cast ends, plus a failure note.
        if (playerView != null) playerView.play();
    }

    /** The lesson plays on the cast device: the page's player pauses. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideoEvent(PlayVideoEvent event) {
        casting = true;
        if (castButton != null) castButton.setText(R.string.multimedia_video_cast_exit);
        // The local player pauses so the lesson does not play in two places.
        if (playerView != null) playerView.pause();
        showContent(getString(R.string.multimedia_video_casting));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TransportStateEvent(TransportStateEvent event) {
        // The cast device's state text replaces the page's status line.
        showContent(event.state);
    }
}
