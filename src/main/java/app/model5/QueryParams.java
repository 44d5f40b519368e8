/*
 * Mutable position, Book and LessonItem are set by the constructor. flag is not set there, so it
 * starts false.
 */
package app.model5;

import app.bookmeta.Book;
import menu.LessonItem;

public class QueryParams {

    public boolean flag;
    public int position;
    public Book book;
    public LessonItem lesson;

    public QueryParams(int i, Book b, LessonItem n) {
        super();
        position = i;
        book = b;
        lesson = n;
    }
}
