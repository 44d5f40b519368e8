package menu;

/**
 * One node of a course menu: a folder (nodeType 1) or a file holding a lesson (nodeType 2).
 */
public class MenuNode {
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
}
