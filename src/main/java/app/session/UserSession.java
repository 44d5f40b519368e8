/*
 * Process-wide static state: each value stays until some code assigns another, and every reader
 * sees it.
 */
package app.session;

import app.bookmeta.Book;
import menu.LessonItem;

/**
 * The book and lesson that the reader was opened for (set by BookLauncher before it starts the
 * viewer, null when a book is opened on its own).
 */
public class UserSession {
    public static Book currentBook;
    public static LessonItem currentLesson;
}
