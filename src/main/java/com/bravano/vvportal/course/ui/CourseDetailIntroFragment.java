/*
 * Web tab showing a course text, passed either as inline HTML or as a URL under the base class's
 * argument keys. While started it listens on EventBus. An exam exit reloads the page, and a
 * classroom pick or confirmation updates classroomId.
 */
package com.bravano.vvportal.course.ui;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.model5.TaggedRefs;
import courseevent.ClassroomChosenEvent;
import courseevent.ClassroomIdConfirmedEvent;
import web.BaseWebFragment;

/**
 * A text tab of a course's detail page (introduction and the like): the tab's HTML content.
 */
public class CourseDetailIntroFragment extends BaseWebFragment {

    private static final String ARG_FREE = "free";
    private static final String ARG_COURSE_ID = "course_id";

    public static CourseDetailIntroFragment newInstance(String content, boolean isFree, int courseId, boolean isHtml, Book book) {
        CourseDetailIntroFragment fragment = new CourseDetailIntroFragment();
        Bundle args = new Bundle();
        // isHtml decides which base-class key holds content: ARG_HTML for markup or ARG_URL for an
        // address.
        args.putString(isHtml ? ARG_HTML : ARG_URL, content);
        args.putBoolean(ARG_FREE, isFree);
        args.putInt(ARG_COURSE_ID, courseId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The classroom picked or confirmed for this course (0: none). */
    protected int classroomId;

    @Override
    public void onStart() {
        super.onStart();
        // Guarded so a repeated onStart does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(TaggedRefs e) {
        // Reloads only once the web view exists, so the page shows its state after the exam.
        if (webView != null) webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomChoosed(ClassroomChosenEvent e) {
        // A cancelled chooser posts classroomId 0, which resets this to none.
        classroomId = e.classroomId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomConfirmed(ClassroomIdConfirmedEvent e) {
        classroomId = e.classroomId;
    }
}
