/*
 * Implemented by CourseDetailFragment, which answers the header's buttons and keeps the pager
 * page. onPageSelected stores the page and getCurrentPage reads it back.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.FragmentManager;

import app.bookmeta.BookDetail;
import lesson.ContentCallback;

/**
 * What a CourseDetailUIModelCard asks of its host page: its button taps, its pager's fragment
 * manager and listener, and the pager page to show.
 */
public interface CourseDetailCallback {
    void openVip();

    void toggleFavorite();

    void onLeftButtonClick();

    void onRightButtonClick();

    void onProgressEmpty(BookDetail bookDetail);

    FragmentManager getPagerFragmentManager();

    ContentCallback getPagerListener();

    void onPageSelected(int position);

    int getCurrentPage();
}
