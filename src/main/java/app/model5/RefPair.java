/*
 * Immutable pair of a Book and a Course, fixed at construction.
 */
package app.model5;

import app.bookmeta.Book;
import menu.Course;

public class RefPair {

    public final Book book;

    public final Course course;


    public RefPair(Book b, Course c) {
        super();
        book = b;
        course = c;
    }

}
