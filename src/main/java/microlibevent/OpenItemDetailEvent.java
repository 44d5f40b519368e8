/*
 * Passes the whole GroupItem reference, so the detail page starts from the item already held.
 */
package microlibevent;

import app.model.GroupItem;

/**
 * Open an item's detail page (MicroLibActivity.openItemDetail).
 */
public class OpenItemDetailEvent {
    public GroupItem item;

    public OpenItemDetailEvent(GroupItem item) {
        this.item = item;
    }
}
