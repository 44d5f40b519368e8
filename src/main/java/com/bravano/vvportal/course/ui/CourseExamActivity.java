/*
 * Opens a course exam in PureWebActivity's web screen, passing the page address in the intent
 * extras. startWithLesson sends the lesson's webAccessUrl with the token flag set. startWithPath
 * turns a bare file path into a file URL and sets no token flag. Each time the cut-screen handler
 * runs, it raises a counter and shows it in a warning toast.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.browser.PureWebActivity;
import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Book;
import app.log.AppLogger;
import app.model5.MarkerStub;
import menu.LessonItem;

/**
 * A course exam, shown as a web page (PureWebActivity reads KEY_DATA and KEY_TAG). An exam lesson
 * of the course menu carries its exam page as webAccessUrl, which ResponseParser builds from the
 * course's view_url template for the exam_info lessons; a card's exam comes as a file path.
 */
public class CourseExamActivity extends PureWebActivity {

    /**
     * Starts at 0 for each activity instance and is never saved, so a new instance counts from 0
     * again.
     */
    private int cutScreenCount;

    /** Opens the exam of a lesson (examSN is its lessonCode) with the signed-in member's token. */
    public static void startWithLesson(Context context, String examSN, Book book, LessonItem lesson, boolean isCourse,
                                       int authorityType, int rPageType, int lcId, int cardType) {
        Intent intent = new Intent(context, CourseExamActivity.class);
        intent.putExtra("KEY_DATA", lesson.webAccessUrl);
        intent.putExtra("KEY_TAG", "FRAG_WEB_URL");
        intent.putExtra("KEY_IS_NEED_TOKEN", true);
        AppLogger.info("CourseExam", "exam " + examSN + " of book " + book.id + ": " + lesson.webAccessUrl);
        context.startActivity(intent);
    }

    /** Opens an exam page given as a URL or a local file path. */
    public static void startWithPath(Context context, String filePath, int position) {
        Intent intent = new Intent(context, CourseExamActivity.class);
        intent.putExtra("KEY_DATA", filePath.contains("://") ? filePath : "file://" + filePath);
        intent.putExtra("KEY_TAG", "FRAG_WEB_URL");
        context.startActivity(intent);
    }

    /** The learner switched away from the exam ("cut screen"): warn, counting the times. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CutScreentEvent(MarkerStub event) {
        cutScreenCount++;
        // The count follows the warning text, so the third switch shows "(3)".
        showToast(getString(R.string.course_exam_cut_screen) + " (" + cutScreenCount + ")");
    }
}
