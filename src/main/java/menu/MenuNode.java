/*
 * Holds one row of a course menu tree. The constructor fills the fields that describe the node;
 * parent, children, position and the display flags are set afterwards by the menu code. The
 * adapter interfaces tie the node to an expandable multi-type list: getItemType picks the row
 * layout from nodeType, getLevel and isExpanded drive indentation and open state, and getSubItems
 * hands out the children list itself. The int flags visible and enabled count as true only when
 * they are exactly 1.
 */
package menu;

/**
 * One node of a course menu: a folder (nodeType 1) or a file holding a lesson (nodeType 2).
 */
public class MenuNode implements app.multimedia.playlist.MenuParent,
        com.chad.library.adapter.base.entity.MultiItemEntity,
        com.chad.library.adapter.base.entity.IExpandable<MenuNode> {
    public int bookId;
    /**
     * Id of the folder this node sits under; isSameGroup compares it with a folder's id.
     */
    public int parentId;
    public int id;
    public String name;
    /**
     * Depth in the tree; 0 marks a top-level node, which isLastInGroup checks for folders.
     */
    public int level;
    public int index;
    /**
     * 1 for a folder, 2 for a file; getItemType also returns it as the row layout type.
     */
    public int nodeType;
    public int fileId;
    public int fileIndex;
    public LessonItem lesson;
    /** The book the node stands for, in menus whose entries are books (the class hour detail); null otherwise. */
    public app.bookmeta.Book book;
    public String extra;
    /**
     * For both visible and enabled, only 1 means true; any other value, such as 0 or 2, reads as
     * false.
     */
    public int visible;
    public int enabled;
    public long updateTime;
    public boolean expanded;
    /** The folder node this node sits under, when the menu tree was linked. */
    public app.multimedia.playlist.MenuParent parent;
    /** The nodes directly under this folder node. */
    public java.util.ArrayList<MenuNode> children = new java.util.ArrayList<>();
    /** Position in the menu: the top-level unit and the page (row) within that unit. */
    public int unitIndex = -1;
    /**
     * Both indexes start at -1 and stay there until the menu assigns a position.
     */
    public int pageIndex = -1;
    /** How a folder opens: 0 expands its children in place. */
    public int expandType;
    /** A normal node opens its lesson or unit; otherwise it opens linkUrl (linkType 1 a plain URL, 2 with the book). */
    public boolean isNormalStyle = true;
    public int linkType;
    public String linkUrl;
    /** Purchase mode the menu adapter works out for the row on each bind (0 free, 1/2 paid). */
    public int purchaseType;
    /** Worked out by the menu adapter on each bind: the row's children show / the row is unlocked. */
    public boolean showChildren;
    public boolean showItem;
    /** Set while the menu list rebuilds its rows after this node was toggled. */
    public boolean busy;

    public MenuNode(int bookId, int parentId, int id, String name, int level, int index, int nodeType,
                    int fileId, int fileIndex, LessonItem lesson, String extra, int visible, int enabled,
                    long updateTime) {
        this.bookId = bookId;
        this.parentId = parentId;
        this.id = id;
        this.name = name;
        this.level = level;
        this.index = index;
        this.nodeType = nodeType;
        this.fileId = fileId;
        this.fileIndex = fileIndex;
        this.lesson = lesson;
        this.extra = extra;
        this.visible = visible;
        this.enabled = enabled;
        this.updateTime = updateTime;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isVisible() {
        return visible == 1;
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

    /** A top-level folder: its row carries the spacing above a group of lessons. */
    public boolean isLastInGroup() {
        return nodeType == 1 && level == 0;
    }

    /** Whether node sits directly under folder. */
    public static boolean isSameGroup(MenuNode folder, MenuNode node) {
        // bookId must match too, so a node of another book whose parentId equals folder.id is not
        // counted; both arguments must be non-null.
        return node.parentId == folder.id && node.bookId == folder.bookId;
    }

    public boolean isFolder() {
        return nodeType == 1;
    }

    /**
     * A lesson (class hour) of the menu: a folder node, whose files carry its lesson items. The
     * class hour menu hands it to its folder handler, which expands or selects it.
     */
    public boolean isLesson() {
        return nodeType == 1;
    }

    public boolean hasLesson() {
        return lesson != null;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** A folder expands in place when it has children to show. */
    public boolean canExpand() {
        // True once at least one child was added; an empty folder cannot expand.
        return hasChildren();
    }

    /** The row layout: 1 a folder, 2 a lesson file. */
    @Override
    public int getItemType() {
        return nodeType;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public java.util.List<MenuNode> getSubItems() {
        // Returns the children list itself, not a copy, so changes made through it change this
        // node.
        return children;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
