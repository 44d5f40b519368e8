/*
 * Wraps one DictFavHisItem in a final field fixed at construction; a null item is passed through
 * unchecked.
 */
package dictevent;

import bean.DictFavHisItem;

/**
 * A word's favourite tapped on a dictionary page; DictActivity.onFavClick (per
 * app.eventindex.SubscriberIndex) keeps it among the favourites.
 */
public class FavClickEvent {
    public final DictFavHisItem item;

    public FavClickEvent(DictFavHisItem item) {
        this.item = item;
    }
}
