/*
 * Mutable holder for one Book, set by the constructor.
 */
package app.model5;

import app.bookmeta.Book;

public class RefHolder {
    public Book book;

    public RefHolder(Book b) {
        book = b;
    }
}
