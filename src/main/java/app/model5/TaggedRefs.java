/*
 * Immutable bundle of a Book, a LessonItem and three ints (index, count and level), stored in
 * constructor order.
 */
package app.model5;

import app.bookmeta.Book;
import menu.LessonItem;

public class TaggedRefs {

    public final Book book;
    public final LessonItem lesson;
    public final int index;
    public final int count;
    public final int level;

    public TaggedRefs(Book b, LessonItem n, int i, int c, int l) {
        super();
        book = b;
        lesson = n;
        index = i;
        count = c;
        level = l;
    }
}
