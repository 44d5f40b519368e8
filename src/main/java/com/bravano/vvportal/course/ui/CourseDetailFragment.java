/*
 * Extends BookDetailFragment, which loads the book detail and then calls updateViewPager and
 * refreshPriceViews. This class turns those calls into one of two header views, chosen once from
 * the first detail and kept for the page's life. Both headers call back into the same methods.
 * Left or favorite adds to the bookshelf, right or study goes to onBuyClick2, and both pager
 * callbacks share currentPage. Exam, record and highlight events recompute progress on the
 * executor and post the result back through handler. A classroom pick is saved in the background
 * and shown in the header.
 */
package com.bravano.vvportal.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.RefuseEvent;
import com.bravano.vvportal.course.ClassroomCourseUtils;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.training.ClassroomViewModel;
import com.bravano.vvportal.vip.VIPFragment;
import com.domainname.portal.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.BookDetail;
import app.bookmeta.OpenResult;
import app.model2.AppDatabase;
import app.model5.SourceRef;
import app.model5.SplitResult;
import app.worker.DialogHelper;
import appevent.CourseExamContentEvent;
import courseevent.ClassroomChosenEvent;
import courseevent.HighlightEvent;
import courseevent.MenuScrollEvent;
import dao.ContentDao;
import lesson.ContentCallback;
import track.BookTrackUtil;

/**
 * A course's detail page: the course book's name, introduction, price and lessons, shown like a
 * book detail page. Its header is a CourseDetailUIModelCard for a card course (whose menu is the
 * card menu) and a CourseDetailUIModelMuke for any other; this page answers both.
 */
public class CourseDetailFragment extends BookDetailFragment implements CourseDetailCallback, DetailCallback {

    /**
     * createHeader sets exactly one of cardView and mukeView. Both null means no detail has been
     * bound yet.
     */
    private CourseDetailView cardView;
    private MukeDetailView mukeView;
    /**
     * Last pager page or tab reported by either header, returned by getCurrentPage and
     * getCurrentTab.
     */
    private int currentPage;
    private FrameLayout headerHost;

    public static CourseDetailFragment newInstance(int bookCode, int bookType, String shareCode, String freeToken,
                                                   long time, OpenResult result) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        putDetailArgs(bookCode, bookType, shareCode, freeToken, time, fragment, result);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This inflated root is what the page returns, not the superclass's view; createHeader
        // adds the header into it later.
        headerHost = (FrameLayout) inflater.inflate(R.layout.fragment_course_detail, container, false);
        BaseApplication.instance.detailOpened = true;
        // Registers this page and loads (or restores) the detail, which updateViewPager then binds.
        super.onCreateView(inflater, container, savedInstanceState);
        return headerHost;
    }

    /**
     * The header is made with the first detail: a card course's (Course.isNewStyle, as its menu)
     * gets the card header, any other the MOOC header.
     */
    private void createHeader() {
        if (detailData.course != null && detailData.course.isNewStyle()) {
            CourseDetailUIModelCard card = new CourseDetailUIModelCard(headerHost.getContext(), bookType);
            card.setCallback(this);
            card.setActivity(activity);
            card.setOnListener(dataCallback);
            cardView = card;
            // Only the card header hooks its scroll layout, title background and title bars into
            // bindStickyHeader.
            headerHost.addView(card);
            bindStickyHeader(card.getNSLLView(), card.getTitleBgView(), card.getSTBView());
        } else {
            CourseDetailUIModelMuke muke = new CourseDetailUIModelMuke(headerHost.getContext(), bookType);
            muke.setCallback(this);
            muke.setActivity(activity);
            muke.setOnListener(dataCallback);
            mukeView = muke;
            headerHost.addView(muke);
        }
    }

    @Override
    protected void updateViewPager(boolean newDataLoaded, int categoryId) {
        // The header needs the detail, its book and the root view; calls before all three exist
        // are ignored.
        if (detailData == null || detailData.book == null || headerHost == null) return;
        // The header kind is fixed by the first detail that gets here; later details only rebind
        // the same header.
        if (cardView == null && mukeView == null) createHeader();
        if (cardView != null) {
            cardView.bind(detailData, purchaseState, extraInfo, bookType);
        } else {
            // mukeView is certain to be set here, because createHeader always sets one of the two.
            mukeView.setDetailData(detailData, purchaseState, extraInfo, 0);
        }
    }

    @Override
    protected void refreshPriceViews() {
        // Unlike updateViewPager this never creates a header, so price changes before the first
        // detail do nothing.
        if (detailData == null || detailData.book == null) return;
        if (cardView != null) {
            cardView.bindMarginAndButtons(detailData, purchaseState);
        } else if (mukeView != null) {
            mukeView.setBottomButtons(detailData, purchaseState);
        }
    }

    /** Puts the course on the member's bookshelf; the shelf's broadcast marks the detail collected. */
    private void addToBookshelf() {
        // Skipped when nothing is loaded or once the detail is marked collected.
        if (detailData == null || detailData.book == null || detailData.isCollected()) return;
        // Member id, book id and type are read on the calling thread and captured, so the
        // background task never reads detailData.
        int memberId = BaseApplication.instance.getMember().id;
        int id = detailData.book.id;
        int type = detailData.book.type;
        // The shelf write to the database runs on the executor, off the main thread.
        BaseApplication.instance.executor.execute(() ->
                ContentDao.getInstance().addToShelf(AppDatabase.getInstance().getSession(), memberId, id, type));
    }

    // CourseDetailCallback (card header)

    @Override
    public void openVip() {
        VIPFragment.showVip(getParentFragmentManager());
    }

    @Override
    public void toggleFavorite() {
        addToBookshelf();
    }

    @Override
    public void onLeftButtonClick() {
        addToBookshelf();
    }

    @Override
    public void onRightButtonClick() {
        onBuyClick2();
    }

    /** No progress in the detail: work it out from the member's lesson records and show it if any. */
    @Override
    public void onProgressEmpty(BookDetail bookDetail) {
        // Progress is computed on the executor. Only a positive result is posted back, and only
        // while handler is set, so a result of 0 changes nothing.
        BaseApplication.instance.executor.execute(() -> {
            double progress = BookTrackUtil.computeProgress(bookDetail.book);
            if (progress > 0 && handler != null) {
                handler.post(() -> {
                    // The value is written into the detail's book on the main thread before the
                    // card header shows it. A MOOC header is not updated here.
                    bookDetail.book.progress = progress;
                    if (cardView != null) cardView.updateProgress(bookDetail, true);
                });
            }
        });
    }

    @Override
    public FragmentManager getPagerFragmentManager() {
        // The child fragment manager makes the pager's fragments belong to this page, so they go
        // with it.
        return getChildFragmentManager();
    }

    @Override
    public ContentCallback getPagerListener() {
        return dataCallback;
    }

    @Override
    public void onPageSelected(int position) {
        // The card pager writes the same field as the MOOC header's onTabSelected.
        currentPage = position;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    // DetailCallback (MOOC header)

    @Override
    public void onContactTeacherClick() {
        if (detailData != null) {
            TeacherQRFragment.show2(getParentFragmentManager(), detailData.teacherQrUrl);
        }
    }

    @Override
    public void onLeftClick() {
        addToBookshelf();
    }

    @Override
    public void onStudyClick() {
        onBuyClick2();
    }

    @Override
    public void onVipClick() {
        openVip();
    }

    @Override
    public void onClassroomSwitch(String oldName) {
    }

    @Override
    public void onReturnClick() {
        handleBack();
    }

    @Override
    public void onShareClick() {
        if (detailData != null && detailData.book != null) {
            DialogHelper.showShareDialog(getParentFragmentManager(), detailData.book);
        }
    }

    @Override
    public ContentCallback getPagerCallback() {
        return dataCallback;
    }

    @Override
    public void onTabSelected(int position) {
        currentPage = position;
    }

    @Override
    public int getCurrentTab() {
        return currentPage;
    }

    @Override
    public void onTouchSingleTap() {
    }

    @Override
    public void onTouchDoubleTap() {
    }

    // Events (the page is registered by BookDetailFragment)

    private void refreshProgress() {
        // Every progress event funnels here and recomputes, even when the detail already has
        // progress.
        if (detailData != null && detailData.book != null) onProgressEmpty(detailData);
    }

    /** An exam of the course was done: its progress is worked out again. */
    @Subscribe
    public void onCourseExamContent(CourseExamContentEvent event) {
        // No thread mode is given, so this runs on the posting thread. refreshProgress moves the
        // work to the executor and posts the result through handler.
        refreshProgress();
    }

    /** The member's lesson records were pulled from the server. */
    @Subscribe
    public void onRecordPullSuccess(SplitResult event) {
        refreshProgress();
    }

    /** The lesson menu scrolled down to its located lesson: scroll the header away so the menu shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollHead(MenuScrollEvent event) {
        // Uses whichever header exists; before any header there is nothing to scroll.
        StickyHeaderLayout layout = cardView != null ? cardView.getNSLLView() : mukeView != null ? mukeView.getNSLLView() : null;
        // Posted to the layout's queue, so the scroll runs after any pending layout work.
        if (layout != null) layout.post(() -> layout.fullScroll(View.FOCUS_DOWN));
    }

    /** The lesson being studied changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlight(HighlightEvent event) {
        refreshProgress();
    }

    /** A study record was saved. */
    @Subscribe
    public void onMarsRecordSuccess(SourceRef event) {
        refreshProgress();
    }

    /** A classroom was picked for this course: keep it and show it in the header (0: none picked). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomChosen(ClassroomChosenEvent event) {
        // The chooser is closed for every event, including a cancel with classroomId 0 and picks
        // for other books.
        ClassroomChooseFragment.dismiss(getParentFragmentManager());
        // Picks whose bookId differs from this page's bookId are ignored.
        if (event.classroomId == 0 || event.bookId != bookId) return;
        BaseApplication.instance.executor.execute(() -> {
            // learnEnabled decides where the pick is stored. Either the member's classroom is
            // saved through ClassroomViewModel, or only a record of book and classroom is kept.
            if (event.learnEnabled) {
                ClassroomViewModel.saveClassroom(BaseApplication.instance.getMember().id, event.classroomId,
                        event.bookId, event.bookType, event.classroomItem);
            } else {
                ClassroomCourseUtils.saveRecord(event.bookId, event.bookType, event.classroomId);
            }
        });
        // The header shows the pick at once on the main thread, without waiting for the background
        // save.
        if (cardView != null) {
            cardView.onEventConsumed(event.classroomItem);
        } else if (mukeView != null) {
            mukeView.onClassroomConfirmed(event.classroomItem);
        }
    }

    /** The server refused the request made from this page: load the detail again to show its state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuseEvent(RefuseEvent event) {
        fetchBookDetail();
    }
}
