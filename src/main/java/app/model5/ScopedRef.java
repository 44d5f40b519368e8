/*
 * Immutable holder whose only stored value is the Book argument.
 */
package app.model5;

import app.bookmeta.Book;
import app.bookmeta.Channel;

public class ScopedRef {
    public final Book book;

    public ScopedRef(Channel ch, Book b) {
        book = b;
    }
}
