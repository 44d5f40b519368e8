/*
 * Carries one GroupRecord, set by the constructor, to whoever opens it.
 */
package app.event;

import app.model.GroupRecord;

/**
 * Asks to open the goods group tapped in a banner.
 */
public class GoodsEvent {
    public GroupRecord group;

    public GoodsEvent(GroupRecord group) {
        this.group = group;
    }
}
