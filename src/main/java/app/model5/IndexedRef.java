/*
 * Mutable Book and index pair; note that the constructor takes the index first.
 */
package app.model5;

import app.bookmeta.Book;

public class IndexedRef {

    public Book book;
    public int index;

    public IndexedRef(int i, Book b) {
        super();
        book = b;
        index = i;
    }
}
