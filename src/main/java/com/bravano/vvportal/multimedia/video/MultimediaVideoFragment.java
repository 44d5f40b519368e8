package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.SpeedChangeEvent;
import castevent.PlayVideoEvent;
import castevent.TransportStateEvent;
import com.bravano.vvportal.multimedia.playback.SpeedCloseEvent;
import com.bravano.vvportal.screeprojection.ProjectionDestroyEvent;
import com.bravano.vvportal.screeprojection.ProjectionErrorEvent;
import mediaevent.CourseNameEvent;
import mediaevent.RichUrlChangeEvent;
import menu.LessonItem;

/**
 * The video page of the multimedia player: the lesson played, its course name, speed, and casting state.
 */
public class MultimediaVideoFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    protected LessonItem lesson;
    protected float speed = 1f;
    protected boolean casting;

    public static MultimediaVideoFragment newInstance() {
        return new MultimediaVideoFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        titleView = new TextView(requireContext());
        titleView.setText("");
        root.addView(titleView);
        contentView = new TextView(requireContext());
        root.addView(contentView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        lesson = event.lesson;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRichUrl(RichUrlChangeEvent event) {
        lesson = event.lesson;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCourseName(CourseNameEvent event) {
        if (titleView != null) titleView.setText(event.courseName);
        showContent(event.trackName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangeEvent event) {
        speed = event.speed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedClose(SpeedCloseEvent event) {
        showContent(speed + "x");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DestoryEvent(ProjectionDestroyEvent event) {
        casting = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitScreecEvent(ProjectionErrorEvent event) {
        casting = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideoEvent(PlayVideoEvent event) {
        casting = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TransportStateEvent(TransportStateEvent event) {
        showContent(event.state);
    }
}
