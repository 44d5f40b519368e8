/*
 * Immutable bundle of a boolean, a QRResult and a Book, each fixed at construction.
 */
package app.model5;

import app.bookmeta.Book;
import app.bookmeta.QRResult;

public class FlaggedRefs {

    public final boolean flagged;
    public final QRResult result;
    public final Book book;

    public FlaggedRefs(boolean b, QRResult q, Book a) {
        super();
        flagged = b;
        result = q;
        book = a;
    }
}
