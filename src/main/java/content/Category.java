/*
 * Holds one node of a category tree: its own id, its parent and root ids, and its child list.
 * nodeType takes TYPE_LEAF (0) or TYPE_PARENT (1).
 */
package content;

import java.util.List;

/** A category of a kinds tree: a leaf or a parent with children. */
public class Category {
    public int categoryId;
    public int parentId;
    public int rootId;
    public String code;
    public String name;
    public long updateTime;
    public List<Category> children;
    /**
     * order is only stored; nothing here sorts children by it.
     */
    public int order;
    public int nodeType;

    public Category(int categoryId, int parentId, int rootId, String code, String name, long updateTime, List<Category> children, int order, int nodeType) {
        this.categoryId = categoryId;
        this.parentId = parentId;
        this.rootId = rootId;
        this.code = code;
        this.name = name;
        this.updateTime = updateTime;
        this.children = children;
        this.order = order;
        this.nodeType = nodeType;
    }

    public static final int TYPE_LEAF = 0;
    public static final int TYPE_PARENT = 1;
}
