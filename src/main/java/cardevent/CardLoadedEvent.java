/*
 * Carries a favourite card item and its position in the list to the subscribers of this event.
 */
package cardevent;

import carddata.FavCardItem;

/**
 * A favourite card was removed on the server and locally (item null when that failed).
 */
public class CardLoadedEvent {
    public final FavCardItem item;
    public final int position;

    public CardLoadedEvent(FavCardItem item, int position) {
        this.item = item;
        this.position = position;
    }
}
