package microlibevent;

import app.model.GroupItem;

/**
 * An item's detail (its contents and favourite flag) came back for MicroLibItemDetailFragment.onItemDetalData;
 * item is null when the request failed.
 */
public class ItemDetailDataEvent {
    public boolean success;
    public GroupItem item;

    public ItemDetailDataEvent(boolean success, GroupItem item) {
        this.success = success;
        this.item = item;
    }
}
