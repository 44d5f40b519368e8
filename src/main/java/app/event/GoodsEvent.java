package app.event;

import app.goods.GroupRecord;

/**
 * Asks to open the goods group tapped in a banner.
 */
public class GoodsEvent {
    public GroupRecord group;

    public GoodsEvent(GroupRecord group) {
        this.group = group;
    }
}
