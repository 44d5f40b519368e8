/*
 * Carries the favourite card list and its lcId to subscribers once the fetch ends; a null list
 * means failure.
 */
package cardevent;

import java.util.List;

import carddata.FavCardItem;

/**
 * The favourite cards were fetched from the server and stored (list null when that failed).
 */
public class CardsSavedEvent {
    public final List<FavCardItem> list;
    public final int lcId;

    public CardsSavedEvent(List<FavCardItem> list, int lcId) {
        this.list = list;
        this.lcId = lcId;
    }
}
