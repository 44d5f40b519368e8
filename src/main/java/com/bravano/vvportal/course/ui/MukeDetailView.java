/*
 * Declares what a detail header accepts from its host. This covers intro pages, detail data with
 * its read status, open result and error code, bottom buttons, read and bookshelf state, and the
 * confirmed classroom. It also hands back its sticky layout, title bars and title background view.
 * The host attaches itself through setCallback, supplies the activity and a content listener, and
 * can call reset.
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
 * Header of a course detail page in the MOOC style (CourseDetailUIModelMuke): the host binds the
 * detail into it and hears its buttons through a DetailCallback.
 */
public interface MukeDetailView {
    void setIntroPages(BookDetail bookDetail, boolean isCourse);

    void onClassroomConfirmed(ClassroomItem classroomItem);

    /** readStatus: 0 study now, 1 and 2 the two purchase states (BookItemHelper.resolvePurchaseState). */
    void setBottomButtons(BookDetail bookDetail, int readStatus);

    void setDetailData(BookDetail bookDetail, int readStatus, OpenResult openResult, int errorCode);

    StickyHeaderLayout getNSLLView();

    View getTitleBgView();

    SuperTitleBar[] getSTBView();

    void setReadState(BookDetail bookDetail, boolean isFullVersion, int readStatus);

    void setBookshelfState(BookDetail bookDetail, boolean needAddToBookshelf);

    void setOnListener(ContentCallback callback);

    /**
     * The DetailCallback set here is the header's only way back to its host.
     */
    void setCallback(DetailCallback callback);

    void reset();

    void setActivity(BaseActivity activity);
}
