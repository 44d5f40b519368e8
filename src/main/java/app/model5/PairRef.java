/*
 * Immutable pair of a BookDetail and a MenuNode, fixed at construction.
 */
package app.model5;

import app.bookmeta.BookDetail;
import menu.MenuNode;

public class PairRef {

    public final BookDetail detail;
    public final MenuNode menuNode;

    public PairRef(BookDetail b, MenuNode n) {
        super();
        detail = b;
        menuNode = n;
    }
}
