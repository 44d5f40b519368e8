/*
 * Plain holder for one kinds group: its id, code, name, update time, ordering value and the
 * categories beneath it.
 */
package library;

import java.util.List;
import content.Category;

/** A group of kinds (kinds_*) with its category tree. */
public class KindsGroup {
    public int kindsId;
    public String kindsCode;
    public String kindsName;
    public long updateTime;
    /**
     * The list reference is stored as passed, not copied, so later changes the caller makes to it
     * show through.
     */
    public List<Category> children;
    public int order;

    public KindsGroup(int kindsId, String kindsCode, String kindsName, long updateTime, List<Category> children, int order) {
        this.kindsId = kindsId;
        this.kindsCode = kindsCode;
        this.kindsName = kindsName;
        this.updateTime = updateTime;
        this.children = children;
        this.order = order;
    }
}
