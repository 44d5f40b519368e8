/*
 * success and status come from the constructor; group and pageTotal are set afterwards, so on a
 * failed request they stay null and 0.
 */
package microlibevent;

import app.model.GroupRecord;

/**
 * A page of a group's items came back (ResponseParser.refreshChannelAsync): on success group holds
 * the group with that page's items (MicroLibGroupDetailFragment.onGroupDetailData).
 */
public class GroupDetailDataEvent {
    public boolean success;
    public int status;

    public GroupDetailDataEvent(boolean success, int status) {
        this.success = success;
        this.status = status;
    }
    public GroupRecord group;
    public int pageTotal;
}
