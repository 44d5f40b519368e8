package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.course.BaseCourseActivity;

import app.bookmeta.Book;
import menu.LessonItem;

/**
 * A course's PPT courseware lesson, opened from the course menu: BaseCourseActivity loads the
 * lesson's cards and pages (its view model) from the extras set here.
 */
public class CoursePPTActivity extends BaseCourseActivity {

    /** Extras as BaseCourseActivity reads them: title, course (book) id and type, lesson id, cover. */
    public static void start(Context context, Book book, LessonItem lesson) {
        Intent intent = new Intent(context, CoursePPTActivity.class);
        intent.putExtra("a1", lesson.title);
        intent.putExtra("a16", book.id);
        intent.putExtra("a13", book.type);
        intent.putExtra("a8", lesson.lessonId);
        intent.putExtra("a11", book.coverUrl);
        context.startActivity(intent);
    }
}
