/*
 * Event naming a lesson and its book so the live screen can replay a tap. Neither field is checked
 * for null.
 */
package liveevent;

import app.bookmeta.Book;
import menu.LessonItem;

/** Asks the live screen to play a lesson of a book, as a tap on that lesson would. */
public class PerformClickEvent {
    public LessonItem lesson;
    public Book book;

    public PerformClickEvent(LessonItem lesson, Book book) {
        this.lesson = lesson;
        this.book = book;
    }
}
