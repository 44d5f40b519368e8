/*
 * Immutable holder for one Book, fixed at construction.
 */
package app.model5;

import app.bookmeta.Book;

public class DataRef {

    public final Book book;

    public DataRef(Book b) {
        super();
        book = b;
    }
}
