/*
 * Mutable holder for one ShelfItem, set by the constructor.
 */
package app.model5;

import app.bookmeta.ShelfItem;

public class AccountRef {

    public ShelfItem shelfItem;

    public AccountRef(ShelfItem s) {
        super();
        shelfItem = s;
    }
}
