/*
 * Holds a Purchase list. The constructor argument replaces the initial empty list, so passing null
 * leaves items null.
 */
package app.model5;

import app.bookmeta.Purchase;

import java.util.ArrayList;

public class ItemListHolder {

    public ArrayList<Purchase> items = new ArrayList<>();

    public ItemListHolder(ArrayList<Purchase> p) {
        super();
        items = p;
    }
}
