/*
 * Extends CourseContentFragment with a lesson pointer, cardIndex, into the book's lessonList. When
 * the book arrives without lessons, they are read from the reader database. Menu and next-lesson
 * events move the pointer, and openCourse starts CourseCardActivity for the lesson it points at.
 * Other events refresh the inherited lesson view, keep the book's previous material record in step
 * with record pulls, pass payment results on, or close the page.
 */
package com.bravano.vvportal.course.ui.card;

import android.os.Bundle;

import com.bravano.vvportal.course.ui.CourseContentFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.model2.ReaderDatabase;
import app.store.ColumnStore;
import app.model5.FinalFlagBox;
import app.model5.SectionStub;
import app.model5.SplitResult;
import app.model5.TaggedRefs;
import appevent.GetBookInfoEvent;
import courseevent.MenuSelectEvent;
import courseevent.OpenCardActEvent;
import courseevent.OpenNextLessonEvent;
import courseevent.PopupReturnEvent;
import mediaevent.RefreshEvent;
import pay.flow.PayFinishEvent;

/**
 * A course card's page: the course's lessons to pick from, for the card (id, type, index) it was
 * opened from.
 */
public class CourseSelectFragment extends CourseContentFragment {

    private int cardId;
    private int cardType;

    public static CourseSelectFragment newInstance(Book book, int cardId, int cardType, int cardIndex) {
        Bundle args = buildArgs(book, cardIndex, false);
        // The card id and type are stored under their own keys next to what buildArgs puts in, and
        // onCreate reads them back.
        args.putInt("4", cardId);
        args.putInt("5", cardType);
        CourseSelectFragment fragment = new CourseSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cardId = args.getInt("4");
            cardType = args.getInt("5");
        }
        // A course book arrives without its lessons: they are read from the stored course.
        if (book != null && (book.lessonList == null || book.lessonList.isEmpty())) {
            try {
                // release sits in finally, so the database session is given back even when the
                // read throws.
                book.lessonList = ColumnStore.getColumnData(ReaderDatabase.getInstance().getSession(), book.id, book.type, false, book.companyId);
            } finally {
                ReaderDatabase.getInstance().release();
            }
        }
    }

    /** The picked lesson's cards (CourseCardActivity). */
    @Override
    protected void openCourse() {
        // An index outside the lesson list opens nothing and reports nothing.
        if (book != null && book.lessonList != null && cardIndex >= 0 && cardIndex < book.lessonList.size()) {
            CourseCardActivity.start(getActivity(), book, book.lessonList.get(cardIndex));
        }
    }

    @Subscribe
    public void onRecordPullSuccess(SplitResult e) {
        // No thread mode is given, so this runs on the posting thread; only the first record of
        // the list is kept.
        if (book != null && e.previousMaterials != null && !e.previousMaterials.isEmpty()) book.previousMaterial = e.previousMaterials.get(0);
    }

    @Subscribe
    public void onRecordPullFail(SectionStub e) {
        // A failed pull leaves the book with no previous material record.
        if (book != null) book.previousMaterial = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamExit(TaggedRefs e) {
        showLessons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayFinishEvent e) {
        onViewerPay(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(RefreshEvent e) {
        showLessons();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(GetBookInfoEvent e) {
        // Re-declared so this class carries the main-thread subscription; the work itself is the
        // parent's.
        super.onGetBookInfo(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseMenuReturnClick(PopupReturnEvent e) {
        closeFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectUnitClick(MenuSelectEvent e) {
        // Only remembers the choice. The lesson is opened later by an OpenCardActEvent or by a
        // continue event whose flag is set.
        cardIndex = e.cardIndex;
        cardId = e.cardId;
        cardType = e.cardType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenNextLesson(OpenNextLessonEvent e) {
        // Moves to the next lesson before opening it. Example: with 3 lessons, cardIndex 2 becomes
        // 3, which is out of range, so nothing opens and the index stays at 3.
        cardIndex++;
        openCourse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCardAct(OpenCardActEvent e) {
        openCourse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueClickEvent(FinalFlagBox e) {
        // A continue event whose flag is false is ignored.
        if (e.flag) openCourse();
    }
}
