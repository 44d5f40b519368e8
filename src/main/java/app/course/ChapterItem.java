/*
 * Holds one table-of-contents entry as plain public fields, filled by a single constructor that
 * also fills a second set of names for the same data (sectionNo/chapterId, label, level). The
 * class is Serializable, so instances can be passed in a Bundle or written to a stream.
 */
package app.course;

import java.io.Serializable;

/**
 * One table-of-contents entry of a book (BookApiImpl.loadToc): its page/play order, chapter,
 * title, anchor path and nesting depth.
 */
public class ChapterItem implements Serializable {
    public int id;
    public int bookId;
    public int parentId;
    public String title;
    public String path;
    public int depth;
    // The one-based section (spine index + 1) the entry opens, as EpubPageData counts sections;
    // the menus call it chapterId.
    public int sectionNo;
    public int chapterId;
    public String label;
    public int level;

    public ChapterItem(int id, int bookId, int parentId, String title, String path, int depth) {
        this.id = id;
        this.bookId = bookId;
        this.parentId = parentId;
        this.title = title;
        this.path = path;
        this.depth = depth;
        // Both fields are derived from parentId rather than from id, so an entry built with
        // parentId 4 gets sectionNo and chapterId 5. label and level are copies of title and
        // depth, and later writes to one field do not update its twin.
        this.sectionNo = this.chapterId = parentId + 1;
        this.label = title;
        this.level = depth;
    }
}
