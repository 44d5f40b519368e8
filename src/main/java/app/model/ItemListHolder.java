/*
 * The constructor accepts a list of Series and keeps none of it.
 */
package app.model;

import java.util.ArrayList;

import app.bookmeta.Series;

public class ItemListHolder {
    public ItemListHolder(ArrayList<Series> itemList){
    }

}
