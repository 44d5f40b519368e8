/*
 * Immutable holder for one BookDetail, fixed at construction.
 */
package app.model5;

import app.bookmeta.BookDetail;

public class HandleRef {

    public final BookDetail detail;

    public HandleRef(BookDetail d) {
        super();
        detail = d;
    }
}
