package menu;

/**
 * One node of a course menu: a folder (nodeType 1) or a file holding a lesson (nodeType 2).
 */
public class MenuNode implements app.multimedia.playlist.MenuParent {
    public int bookId;
    public int parentId;
    public int id;
    public String name;
    public int level;
    public int index;
    public int nodeType;
    public int fileId;
    public int fileIndex;
    public LessonItem lesson;
    public String extra;
    public int visible;
    public int enabled;
    public long updateTime;
    public boolean expanded;
    /** The folder node this node sits under, when the menu tree was linked. */
    public app.multimedia.playlist.MenuParent parent;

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
        return node.parentId == folder.id && node.bookId == folder.bookId;
    }
}
