/*
 * Chapter entry that the adapter library can show in a collapsible list through its IExpandable
 * and MultiItemEntity interfaces. It adds an expanded flag, a list of child items and a level
 * copied from depth.
 */
package app.course;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ExpandableItem extends ChapterItem implements IExpandable<ExpandableItem>, MultiItemEntity {

    public boolean expanded = false;
    public ArrayList<ExpandableItem> subItems = new ArrayList<>();
    public int level;

    /**
     * Copies the six constructor fields of a ChapterItem; the new item starts collapsed with no
     * sub items.
     */
    public static ExpandableItem fromBase(ChapterItem other) {
        return new ExpandableItem(other.id, other.bookId, other.parentId, other.title, other.path, other.depth);
    }

    public ExpandableItem(int id, int bookId, int parentId, String title, String path, int depth) {
        super(id, bookId, parentId, title, path, depth);

        level = depth;
    }

    /**
     * Returns the level, so each depth maps to its own view type.
     */
    @Override
    public int getItemType() {
        return this.level;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public List<ExpandableItem> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
