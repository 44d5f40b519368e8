/*
 * Contract a card header fulfils so CourseDetailFragment can drive it through this type alone. The
 * host calls bind for each loaded detail, bindMarginAndButtons when only prices change,
 * updateProgress for progress and onEventConsumed with a chosen classroom. The getters hand back
 * the header's scroll layout, title bars and title background so the host can link them to its
 * sticky header.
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
 * Header of a card-style course's detail page (CourseDetailUIModelCard): the host binds the
 * detail into it and hears its buttons through a CourseDetailCallback.
 */
public interface CourseDetailView {
    void setActivity(BaseActivity activity);

    void setCallback(CourseDetailCallback callback);

    void onEventConsumed(ClassroomItem item);

    /** openType: 0 study now, 1 and 2 the two purchase states (BookItemHelper.resolvePurchaseState). */
    void bindMarginAndButtons(BookDetail bookDetail, int openType);

    void updateProgress(BookDetail bookDetail, boolean forceShow);

    void setupViewPager(BookDetail bookDetail, boolean force);

    void onEmpty(BookDetail b, boolean hasFav, int type);

    void scrollToTopLater();

    void bind(BookDetail bookDetail, int openType, OpenResult result, int type);

    StickyHeaderLayout getNSLLView();

    SuperTitleBar[] getSTBView();

    View getTitleBgView();

    void setOnListener(ContentCallback onListener);
}
