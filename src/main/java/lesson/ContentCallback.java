/*
 * Single callback through which content lists report a tapped book.
 */
package lesson;

import app.bookmeta.Book;

/**
 * Told when a book in a content list (series detail, more books, course lists) is tapped.
 */
public interface ContentCallback {
    void onBookClick(Book book);
}
