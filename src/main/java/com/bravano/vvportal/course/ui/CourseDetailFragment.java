package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.fragment.BookDetailFragment;

import app.bookmeta.OpenResult;

/**
 * A course's detail page: the course book's name, introduction, price and lessons, shown like a
 * book detail page.
 */
public class CourseDetailFragment extends BookDetailFragment {

    public static CourseDetailFragment newInstance(int bookCode, int bookType, String shareCode, String freeToken,
                                                   long time, OpenResult result) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        putDetailArgs(bookCode, bookType, shareCode, freeToken, time, fragment, result);
        return fragment;
    }
}
