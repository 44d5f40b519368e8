/*
 * Page shown while joining a classroom, driven entirely by EventBus events while it is started.
 * ClassroomInfoEvent fills its content text and RefreshEvent clears it. LoginCancelEvent or
 * JoinSuccessEvent closes the page. The two text views are bound by ButterKnife in onCreateView
 * and released in onDestroyView.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import courseevent.ClassroomInfoEvent;
import courseevent.JoinSuccessEvent;
import loginevent.LoginCancelEvent;
import mediaevent.RefreshEvent;

/**
 * Joins a course's classroom: shows the classroom's info, reloads on sign-in, closes on cancel or once joined.
 */
public class CourseClassroomRegFragment extends BaseFragment {
    @BindView(R.id.tv_classroom_reg_title)
    protected TextView titleView;
    @BindView(R.id.tv_classroom_reg_content)
    protected TextView contentView;
    /**
     * Kept from ButterKnife.bind so onDestroyView can clear the view fields again.
     */
    private Unbinder unbinder;

    public static CourseClassroomRegFragment newInstance() {
        return new CourseClassroomRegFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_classroom_reg, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The title is fixed; only the content line changes with events.
        titleView.setText("加入班级");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a second register, which EventBus would reject, if onStart
        // runs again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Because the page unregisters on stop, events posted while it is stopped are missed, not
        // queued.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // Guards against a call while the view fields are null, before the view is bound or after
        // unbind.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomInfoGet(ClassroomInfoEvent event) {
        showContent(event.info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(RefreshEvent event) {
        // Sign-in state changed, so the old classroom text is cleared until new info arrives.
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginCancel(LoginCancelEvent event) {
        // A cancelled sign-in and a finished join both end the page the same way.
        closeFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinSuccess(JoinSuccessEvent event) {
        closeFragment();
    }
}
