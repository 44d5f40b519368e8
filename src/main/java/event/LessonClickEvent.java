/*
 * Both references are final, so a posted event always names the lesson and book it was built with.
 */
package event;

import app.bookmeta.Book;
import menu.LessonItem;

/**
 * A lesson row of a course menu was tapped.
 */
public class LessonClickEvent {
    public final LessonItem lesson;
    public final Book book;

    public LessonClickEvent(LessonItem lesson, Book book) {
        this.lesson = lesson;
        this.book = book;
    }
}
