/*
 * success and status come from the constructor; item is set afterwards, so it stays null until the
 * sender fills it in.
 */
package microlibevent;

import app.model.GroupItem;

/**
 * An item's detail came back (ResponseParser.refreshBookAsync): on success item holds its contents
 * and favourite flag (MicroLibItemDetailFragment.onItemDetalData).
 */
public class ItemDetailDataEvent {
    public boolean success;
    public int status;

    public ItemDetailDataEvent(boolean success, int status) {
        this.success = success;
        this.status = status;
    }
    public GroupItem item;
}
