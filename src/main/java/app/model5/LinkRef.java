/*
 * Mutable holder for one BookShelf, set by the constructor.
 */
package app.model5;

import app.bookmeta.BookShelf;

public class LinkRef {

    public BookShelf shelf;

    public LinkRef(BookShelf s) {
        super();
        shelf = s;
    }
}
