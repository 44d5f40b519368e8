/*
 * Mutable holder for one Book; the constructor replaces the null initializer.
 */
package app.model5;

import app.bookmeta.Book;

public class RefWrapper {

    public Book book = null;

    public RefWrapper(Book b) {
        super();
        book = b;
    }
}
