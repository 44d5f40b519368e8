/*
 * Shared state for the open EPUB reader, extending BookState: a single mutable object whose public
 * fields the reader's menus and views read and write directly. getInstance creates it lazily,
 * while create always swaps in a fresh object with default values. Callers must fetch it again
 * after create, because a reference kept from before still points at the old settings. Both
 * methods lock on the class so they cannot race.
 */
package reader;

import java.util.ArrayList;
import java.util.List;

import app.course.ChapterItem;
import app.course.EpubBookmarkData;
import app.course.ExpandableItem;
import app.course.TocEntry;
import app.reader.BookState;

/**
 * The settings and state of the EPUB book open in the reader (one at a time): the book and where
 * the reader is in it, the look (font, spacing, colours, night mode, brightness), which bars show,
 * the contents, the rendition pages and the bookmarks. create() starts it afresh for a newly
 * opened book; the menus and views read it through getInstance().
 */
public class ReaderSettings extends BookState {

    /** A section of the book and how many pages it lays out to. */
    public static class SectionRecord {
        public int sectionNo;
        /**
         * Left at 0 by the constructor; only the section number is given.
         */
        public int pageCount;

        public SectionRecord(int sectionNo) {
            this.sectionNo = sectionNo;
        }
    }

    /**
     * Replaced whole by create and never reset field by field.
     */
    private static ReaderSettings instance;

    public int bookId;
    public String bookName;
    public int courseType;
    public long courseId;
    public boolean isPaid;
    public boolean restricted;
    public boolean locked;
    public int freeChapterId;
    public int currentChapterId;
    public int currentPage;
    public int totalPages;
    public int maxPageId;
    public boolean coverPage;
    public boolean doublePage;
    public boolean fixedLayout;
    public boolean renditionMode;
    public int renditionPageCount;
    public int availablePageCount;
    public int currentRenditionPage;
    public int fontSizeLevel = 18;
    public String fontName;
    public float lineSpace;
    public boolean nightMode;
    public String backgroundColor = "#ffffff";
    public String textColor = "#333333";
    public int brightness;
    // 1 follows the system brightness, 2 the reader's own value
    public int brightnessMode = 2;
    public boolean footerVisible;
    public boolean toolBarVisible;
    public boolean searchOpen;
    public boolean showTree = true;
    /**
     * Every list starts empty, so code can iterate a fresh instance without a null check.
     */
    public List<ChapterItem> chapters = new ArrayList<>();
    public List<SectionRecord> sectionRecords = new ArrayList<>();
    public List<TocEntry> tocEntries = new ArrayList<>();
    public List<ExpandableItem> treeItems = new ArrayList<>();
    public List<EpubBookmarkData> bookmarks = new ArrayList<>();

    public static synchronized ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings();
        }
        return instance;
    }

    /** Settings for a newly opened book, which the menus and views then share. */
    public static synchronized ReaderSettings create() {
        // Unlike getInstance, this discards the existing settings even when there are some.
        instance = new ReaderSettings();
        return instance;
    }
}
