package com.bravano.vvportal.course.ui;

import android.os.Bundle;

import app.bookmeta.Book;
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
        args.putString(isHtml ? ARG_HTML : ARG_URL, content);
        args.putBoolean(ARG_FREE, isFree);
        args.putInt(ARG_COURSE_ID, courseId);
        fragment.setArguments(args);
        return fragment;
    }
}
