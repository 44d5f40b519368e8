/*
 * Immutable pair of a BookDetail and a CourseCardInfo; the constructor checks neither, so either
 * may be null.
 */
package app.worker;

import courseevent.CourseCardInfo;

import app.bookmeta.BookDetail;

public class ResultPair {
    public final BookDetail first;
    public final CourseCardInfo second;

    public ResultPair(BookDetail first, CourseCardInfo second) {
        this.first = first;
        this.second = second;
    }
}
