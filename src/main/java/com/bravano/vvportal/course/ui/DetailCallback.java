/*
 * Keeps every host-side call of a detail header in one interface. The header reports its taps and
 * switches through it, and asks it for the pager's fragment manager, listener and current tab
 * instead of holding the page itself.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.FragmentManager;

import lesson.ContentCallback;

/**
 * What a CourseDetailUIModelMuke asks of its host page: its button and title-bar taps, the
 * classroom switch, touches on its floating layer, and its pager's fragment manager, listener and
 * tab.
 */
public interface DetailCallback {
    void onContactTeacherClick();

    void onLeftClick();

    void onStudyClick();

    void onVipClick();

    void onClassroomSwitch(String oldName);

    void onReturnClick();

    void onShareClick();

    FragmentManager getPagerFragmentManager();

    ContentCallback getPagerCallback();

    void onTabSelected(int position);

    int getCurrentTab();

    void onTouchSingleTap();

    void onTouchDoubleTap();
}
