package microlibevent;

import app.model.GroupRecord;

/**
 * A page of a group's items came back for MicroLibGroupDetailFragment.onGroupDetailData; group is
 * null when the request failed.
 */
public class GroupDetailDataEvent {
    public boolean success;
    public GroupRecord group;
    public int pageTotal;

    public GroupDetailDataEvent(boolean success, GroupRecord group, int pageTotal) {
        this.success = success;
        this.group = group;
        this.pageTotal = pageTotal;
    }
}
