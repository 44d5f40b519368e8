/*
 * Declares the calls a class-hour header answers to. The host hands it the activity, a callback
 * and a content listener, then pushes book details, page and list changes, extra classroom info
 * and pager settings into it, and ends it with onRelease. It also exposes its sticky layout, title
 * bars and title background view so the host can reach them.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;

import app.bookmeta.BookDetail;
import app.bookmeta.OpenResult;
import classroom.ClassroomItem;
import lesson.ContentCallback;

/**
 * Header of a class hour's detail page (ClasshourDetailFragment): the host binds the detail into
 * it and hears its pager through a CourseDetailCallback.
 */
public interface CourseView {
    void setActivity(BaseActivity activity);

    void setCallback(CourseDetailCallback callback);

    void onExtraInfo(ClassroomItem item);

    void onBookPageChanged(BookDetail bookDetail, int position);

    void onBookListChanged(BookDetail bookDetail, boolean isForced);

    void setPager(BookDetail bookDetail, boolean isHasPager);

    /**
     * Same as setPager, with a category id passed along.
     */
    void setPagerAndCategoryId(BookDetail bookDetail, boolean isHasPager, int categoryId);

    void onRelease();

    void onSetViews(BookDetail bookDetail, int type, OpenResult result, int position);

    StickyHeaderLayout getNSLLView();

    SuperTitleBar[] getSTBView();

    View getTitleBgView();

    void setOnListener(ContentCallback onListener);
}
