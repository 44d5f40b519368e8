/*
 * Reads and writes the per-book rows of the reader database through the ReaderSession each method
 * is given; the one shared instance holds no state of its own. Every method first runs the CREATE
 * TABLE IF NOT EXISTS statements in SCHEMA, so a new database needs no call order. Status changes
 * go through a row made by INSERT OR IGNORE, and keyed rows are written with replace. List tables
 * have no key and are filled by plain inserts, so each saveX for a list is meant to follow its
 * clearX. loadCourse also reads the course_menu table of CourseStore and builds the course's menu
 * tree from it.
 */
package app.localbook;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import app.bookdata.BgmItem;
import app.bookdata.BookConfig;
import app.bookdata.BookLink;
import app.bookdata.MediaItem;
import app.bookmeta.Book;
import app.bookmeta.BookMenuItem;
import app.course.BabyStatusProvider;
import app.course.EpubBookmarkData;
import app.download.DownloadEntry;
import app.link.LinkSetting;
import app.menu.MenuItem2;
import app.model2.ReaderSession;
import app.question.QuestionAnswer;
import app.question.QuestionItem;
import menu.Course;
import menu.LessonItem;
import menu.MenuNode;
import app.multimedia.playlist.MenuTreeUtils;

/**
 * Reader-database rows a book keeps on the device: its status and mark, page progress and title
 * ("book_status"), reading records ("reading_record"), notes ("book_note"), EPUB bookmarks
 * ("epub_bookmark"), the files queued for it ("download_entry"), and what its view info gives: its file
 * settings ("book_config"), page links and their look ("book_link", "link_setting"), media
 * ("media_item"), contents ("book_menu") and background music ("book_bgm"). Every method works on the
 * session passed in; the tables are created on first use.
 */
public class BookDataDao {
    /**
     * Volatile, so a thread that sees it non-null in getInstance also sees the finished object.
     */
    private static volatile BookDataDao instance;

    /**
     * Sixteen statements, one per table; IF NOT EXISTS makes each a no-op once its table exists.
     * Tables with a primary key (book_status, reading_record, book_note, epub_bookmark, course,
     * course_lesson, book_config, font_status) are overwritten by replace. The rest have none, so
     * inserting the same item twice gives two rows.
     */
    public static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS book_status (book_id INTEGER PRIMARY KEY, status INTEGER DEFAULT 0,"
                    + " mark INTEGER DEFAULT 0, page_no INTEGER DEFAULT 0, progress INTEGER DEFAULT 0, title TEXT DEFAULT '')",
            "CREATE TABLE IF NOT EXISTS reading_record (record_key TEXT PRIMARY KEY, book_id INTEGER, start_position INTEGER,"
                    + " left_percent REAL, book_count INTEGER, jump_on_shelf INTEGER, download_time TEXT, read_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS book_note (book_id INTEGER, content_id INTEGER, PRIMARY KEY (book_id, content_id))",
            "CREATE TABLE IF NOT EXISTS epub_bookmark (book_id INTEGER, position INTEGER, percent INTEGER, section_no INTEGER,"
                    + " text TEXT, add_time INTEGER, is_land INTEGER, page_num INTEGER, page_sum INTEGER, PRIMARY KEY (book_id, position))",
            "CREATE TABLE IF NOT EXISTS course (book_id INTEGER PRIMARY KEY, type INTEGER, name TEXT, free_limit INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS course_lesson (book_id INTEGER, lesson_id INTEGER, course_id INTEGER, type INTEGER,"
                    + " group_id INTEGER, title TEXT, file_path TEXT, duration INTEGER, file_type INTEGER, status INTEGER,"
                    + " progress INTEGER, lesson_code TEXT, name TEXT, sort_index INTEGER, web_access_url TEXT, PRIMARY KEY (book_id, lesson_id))",
            "CREATE TABLE IF NOT EXISTS download_entry (book_id INTEGER, file_name TEXT, page_no INTEGER, type INTEGER, sub_type INTEGER)",
            "CREATE TABLE IF NOT EXISTS book_config (book_id INTEGER PRIMARY KEY, part_count INTEGER, buy_part_count INTEGER,"
                    + " file_size INTEGER, pdf_width INTEGER, pdf_height INTEGER, bgm INTEGER, bgm_start TEXT, bgm_end TEXT,"
                    + " bgm_loop INTEGER, page_bgm_loop INTEGER, book_display INTEGER, book_menu_visible INTEGER, font_name TEXT,"
                    + " base_path TEXT, book_type INTEGER, update_time INTEGER, encrypt_file_name TEXT, part_file_name TEXT,"
                    + " trial_key_name TEXT, config_file_name TEXT, auth_url TEXT, auth_key_name TEXT, orientation INTEGER,"
                    + " type_setting INTEGER, page_show_type INTEGER, ppt_page_show_type INTEGER, default_page INTEGER,"
                    + " download_time INTEGER, question_font_size INTEGER, pdf_download_active INTEGER, pdf_download_url TEXT)",
            "CREATE TABLE IF NOT EXISTS book_link (link_id INTEGER, book_id INTEGER, page INTEGER, x INTEGER, y INTEGER,"
                    + " width INTEGER, height INTEGER, show_icon INTEGER, show_type INTEGER, event_type INTEGER, show_value TEXT,"
                    + " event_value TEXT, font_color TEXT, font_size INTEGER, active_font_color TEXT, active_font_size INTEGER,"
                    + " link_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS link_setting (book_id INTEGER, ratio INTEGER, display INTEGER, border_color TEXT,"
                    + " fill_color TEXT, border_alpha INTEGER, fill_alpha INTEGER, animate INTEGER)",
            "CREATE TABLE IF NOT EXISTS media_item (media_id INTEGER, media_type INTEGER, path TEXT, size INTEGER,"
                    + " book_id INTEGER, subtitle_path TEXT, downloaded INTEGER)",
            "CREATE TABLE IF NOT EXISTS book_menu (book_id INTEGER, level INTEGER, page INTEGER, menu_order INTEGER, content TEXT)",
            "CREATE TABLE IF NOT EXISTS book_bgm (id INTEGER, book_id INTEGER, media_id INTEGER, start TEXT, end TEXT, loop INTEGER)",
            "CREATE TABLE IF NOT EXISTS question_item (id INTEGER, book_id INTEGER, type INTEGER, title TEXT, answer TEXT)",
            "CREATE TABLE IF NOT EXISTS question_answer (question_id INTEGER, book_id INTEGER, text TEXT, correct INTEGER,"
                    + " answer_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS font_status (type INTEGER PRIMARY KEY, status INTEGER)"
    };

    /**
     * Private, so getInstance gives the only instance.
     */
    private BookDataDao() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both passed the first from each making one.
     */
    public static BookDataDao getInstance() {
        if (instance == null) {
            synchronized (BookDataDao.class) {
                if (instance == null) {
                    instance = new BookDataDao();
                }
            }
        }
        return instance;
    }

    /**
     * Called at the start of almost every method, so each call runs all sixteen statements;
     * existing tables are skipped, so the repeats change nothing.
     */
    private static void ensureTables(ReaderSession rs) {
        for (String sql : SCHEMA) {
            rs.execSql(sql, new String[0]);
        }
    }

    /** Makes sure the book has a status row, so the updates below always have one to change. */
    private static void ensureStatusRow(ReaderSession rs, int bookId) {
        ensureTables(rs);
        // OR IGNORE leaves an existing row as it is; a new row takes the defaults: status 0, mark
        // 0, page 0, progress 0 and an empty title.
        rs.execSql("INSERT OR IGNORE INTO book_status (book_id) VALUES (?)", new String[]{String.valueOf(bookId)});
    }

    private static void updateStatusRow(ReaderSession rs, int bookId, ContentValues values) {
        ensureStatusRow(rs, bookId);
        // Only the columns in values change; the other columns keep what they held.
        rs.updateRows("book_status", values, "book_id=?", new String[]{String.valueOf(bookId)});
    }

    /**
     * Leaves mark, page, progress and title as they were.
     */
    public void updateStatus(ReaderSession rs, int bookId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        updateStatusRow(rs, bookId, values);
    }

    /**
     * Sets status and mark together in one update.
     */
    public void updateBookState(ReaderSession rs, int bookId, int status, int mark) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("mark", mark);
        updateStatusRow(rs, bookId, values);
    }

    /** The book's stored {status, progress} ("book_status"), or {0, 0} when it has no row yet. */
    public int[] getStatusAndProgress(ReaderSession rs, int bookId) {
        ensureTables(rs);
        Cursor cursor = null;
        try {
            // book_id is the key, so there is at most one row; for example, a row with status 2
            // and progress 40 gives {2, 40}.
            cursor = rs.queryTable("book_status", new String[]{"status", "progress"}, "book_id=?",
                    new String[]{String.valueOf(bookId)}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? new int[]{cursor.getInt(0), cursor.getInt(1)} : new int[]{0, 0};
        } finally {
            rs.closeCursor(cursor);
        }
    }

    /** Clears the book's saved page progress (page and progress back to 0). */
    public void clearPages(ReaderSession rs, int bookId) {
        // Goes through updatePageProgress, so a book with no status row gets one, with page and
        // progress 0.
        updatePageProgress(rs, bookId, 0, 0);
    }

    /**
     * Creates the status row first when it is missing, then sets both values.
     */
    public void updatePageProgress(ReaderSession rs, int bookId, int pageNo, int progress) {
        ContentValues values = new ContentValues();
        values.put("page_no", pageNo);
        values.put("progress", progress);
        updateStatusRow(rs, bookId, values);
    }

    /** The title kept for the book (updateBookTitle), or "" when it has none. */
    public String getBookTitle(ReaderSession rs, int bookId) {
        ensureTables(rs);
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("book_status", new String[]{"title"}, "book_id=?",
                    new String[]{String.valueOf(bookId)}, null, null, null);
            // A null title column also gives the empty string, so callers never get null.
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            rs.closeCursor(cursor);
        }
    }

    /**
     * Any title, including the empty one deleteBookData writes, creates the status row when it is
     * missing.
     */
    public void updateBookTitle(ReaderSession rs, int bookId, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        updateStatusRow(rs, bookId, values);
    }

    public void saveNote(ReaderSession rs, int bookId, BabyStatusProvider babyStatus, int contentId) {
        ensureTables(rs);
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("content_id", contentId);
        // Replace works on the key (book_id, content_id), so saving the same note twice keeps one
        // row.
        rs.replaceRow("book_note", null, values);
    }

    /** The key of the book's reading record, or null when the book has none yet. */
    public String findRecordKey(ReaderSession rs, int bookId, int startPosition, float leftPercent, int bookCount,
                                boolean jumpOnShelf) {
        ensureTables(rs);
        Cursor cursor = null;
        try {
            // Matches on book_id only and takes the first row found.
            cursor = rs.queryTable("reading_record", new String[]{"record_key"}, "book_id=?",
                    new String[]{String.valueOf(bookId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            rs.closeCursor(cursor);
        }
    }

    /** When the book's reading record was last saved (its read_time), or 0 when it has none. */
    public long getLastReadTime(ReaderSession rs, int bookId) {
        ensureTables(rs);
        Cursor cursor = null;
        try {
            cursor = rs.rawQuery("SELECT MAX(read_time) FROM reading_record WHERE book_id = ?", new String[]{String.valueOf(bookId)});
            // With no rows, MAX still returns one row holding NULL, and getLong reads that NULL as
            // 0, which is where the 0 comes from.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            rs.closeCursor(cursor);
        }
    }

    /**
     * Shared by update and insert so both write the same columns; jumpOnShelf becomes 1 or 0.
     */
    private static ContentValues readingValues(int bookId, int startPosition, float leftPercent, int bookCount,
                                               boolean jumpOnShelf, String downloadTime, long readTime) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("start_position", startPosition);
        values.put("left_percent", leftPercent);
        values.put("book_count", bookCount);
        values.put("jump_on_shelf", jumpOnShelf ? 1 : 0);
        values.put("download_time", downloadTime);
        values.put("read_time", readTime);
        return values;
    }

    public void updateReadingRecord(ReaderSession rs, int bookId, int startPosition, float leftPercent, int bookCount,
                                    boolean jumpOnShelf, String downloadTime, long readTime) {
        ensureTables(rs);
        // Changes only existing rows, so nothing is written for a book with no record;
        // insertReadingRecord makes one.
        rs.updateRows("reading_record", readingValues(bookId, startPosition, leftPercent, bookCount, jumpOnShelf, downloadTime, readTime),
                "book_id=?", new String[]{String.valueOf(bookId)});
    }

    public void insertReadingRecord(ReaderSession rs, int bookId, int startPosition, float leftPercent, int bookCount,
                                    boolean jumpOnShelf, String downloadTime, long readTime) {
        ensureTables(rs);
        ContentValues values = readingValues(bookId, startPosition, leftPercent, bookCount, jumpOnShelf, downloadTime, readTime);
        // The key is the book id as text, and replace overwrites a row with that key, so this
        // keeps one record per book.
        values.put("record_key", String.valueOf(bookId));
        rs.replaceRow("reading_record", null, values);
    }

    /** Removes the title kept for the book (resetBookTitle writes the new one after it). */
    public void deleteBookData(ReaderSession rs, int bookId) {
        // Writes the empty title, and creates the status row if the book had none.
        updateBookTitle(rs, bookId, "");
    }

    /** Removes the reading records, notes, bookmarks and queued files kept for the book. */
    public void deleteBookRecords(ReaderSession rs, int bookId) {
        ensureTables(rs);
        String[] args = {String.valueOf(bookId)};
        // Only these four tables are cleared; status, settings, links, media, menus, music and
        // questions stay.
        rs.deleteRows("reading_record", "book_id=?", args);
        rs.deleteRows("book_note", "book_id=?", args);
        rs.deleteRows("epub_bookmark", "book_id=?", args);
        rs.deleteRows("download_entry", "book_id=?", args);
    }

    /** Removes the book's EPUB bookmarks (the reader saves the list again after a delete). */
    public void deleteBookmarks(ReaderSession rs, int bookId) {
        ensureTables(rs);
        rs.deleteRows("epub_bookmark", "book_id=?", new String[]{String.valueOf(bookId)});
    }

    public void saveBookmark(ReaderSession rs, int position, EpubBookmarkData item, int bookId) {
        ensureTables(rs);
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("position", position);
        values.put("percent", item.percent);
        values.put("section_no", item.sectionNo);
        values.put("text", item.text);
        values.put("add_time", item.addTime);
        values.put("is_land", item.isLand);
        values.put("page_num", item.pageNum);
        values.put("page_sum", item.pageSum);
        // Replace works on (book_id, position), so a second bookmark at the same position
        // overwrites the first.
        rs.replaceRow("epub_bookmark", null, values);
    }

    /** The book's bookmarks in page order. */
    public ArrayList<EpubBookmarkData> loadBookmarks(ReaderSession rs, int bookId) {
        ensureTables(rs);
        ArrayList<EpubBookmarkData> bookmarks = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Columns are listed in the order the EpubBookmarkData constructor takes them;
            // position is not read back.
            cursor = rs.queryTable("epub_bookmark", new String[]{"section_no", "percent", "text", "is_land", "add_time", "page_num", "page_sum"},
                    "book_id=?", new String[]{String.valueOf(bookId)}, null, null, "page_num");
            while (cursor != null && cursor.moveToNext()) {
                bookmarks.add(new EpubBookmarkData(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getInt(6)));
            }
        } finally {
            rs.closeCursor(cursor);
        }
        return bookmarks;
    }

    /** The book's menu (its table of contents, saved from its settings package) in menu order. */
    public ArrayList<BookMenuItem> loadMenus(ReaderSession rs, int bookId) {
        ensureTables(rs);
        ArrayList<BookMenuItem> menus = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("book_menu", new String[]{"level", "page", "menu_order", "content"},
                    "book_id=?", new String[]{String.valueOf(bookId)}, null, null, "menu_order");
            while (cursor != null && cursor.moveToNext()) {
                // The cursor position, counting from 0 in menu order, becomes the item's first
                // value; the last two values are always empty text and 0.
                menus.add(new BookMenuItem(cursor.getPosition(), bookId, cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getString(3), "", 0));
            }
        } finally {
            rs.closeCursor(cursor);
        }
        return menus;
    }

    /**
     * The media files the page's audio links play: each link's event value lists
     * "mediaId_start_end" parts (joined by "&nichousha&"), each mediaId a "media_item" row of the book.
     */
    public ArrayList<String> loadPageAudio(ReaderSession rs, int bookId, int pageNo) {
        ensureTables(rs);
        ArrayList<String> paths = new ArrayList<>();
        Cursor links = null;
        try {
            // All links of the page are read, whatever their event type, in link order.
            links = rs.queryTable("book_link", new String[]{"event_value"}, "book_id=? AND page=?",
                    new String[]{String.valueOf(bookId), String.valueOf(pageNo)}, null, null, "link_order");
            while (links != null && links.moveToNext()) {
                String value = links.getString(0);
                // A null event value gives no parts. For example, 12_0_5&nichousha&15_3_9 splits
                // into 12_0_5 and 15_3_9, which look up media 12 and 15.
                for (String part : value == null ? new String[0] : value.split("&nichousha&")) {
                    // The media id is the text before the first underscore, and a part with no
                    // underscore is used whole; one query runs per part.
                    Cursor media = rs.queryTable("media_item", new String[]{"path"}, "book_id=? AND media_id=?",
                            new String[]{String.valueOf(bookId), part.split("_")[0]}, null, null, null);
                    try {
                        // A media id with no row is skipped, and the same id in two parts adds its
                        // path twice.
                        if (media != null && media.moveToFirst()) paths.add(media.getString(0));
                    } finally {
                        // Each inner cursor is closed before the next part, while the links cursor
                        // stays open.
                        rs.closeCursor(media);
                    }
                }
            }
        } finally {
            rs.closeCursor(links);
        }
        return paths;
    }

    /** The position the book's reading record keeps (start_position), or -1 when it has none. */
    public int getReadPosition(ReaderSession rs, int bookId) {
        ensureTables(rs);
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("reading_record", new String[]{"start_position"}, "book_id=?",
                    new String[]{String.valueOf(bookId)}, null, null, null);
            // Returns -1 rather than 0, since 0 can be a real start position.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            rs.closeCursor(cursor);
        }
    }

    /** The book's queued files whose page is in pageNos. */
    public ArrayList<DownloadEntry> loadDownloadEntries(ReaderSession rs, int bookId, ArrayList<Integer> pageNos) {
        ensureTables(rs);
        ArrayList<DownloadEntry> entries = new ArrayList<>();
        Cursor cursor = null;
        try {
            // All the book's entries are read in page order and filtered here, not in SQL.
            cursor = rs.queryTable("download_entry", new String[]{"book_id", "file_name", "page_no", "type", "sub_type"},
                    "book_id=?", new String[]{String.valueOf(bookId)}, null, null, "page_no");
            while (cursor != null && cursor.moveToNext()) {
                int pageNo = cursor.getInt(2);
                // A null pageNos list matches nothing, giving an empty list.
                if (pageNos != null && pageNos.contains(pageNo)) {
                    entries.add(new DownloadEntry(cursor.getInt(0), cursor.getString(1), pageNo, cursor.getInt(3), cursor.getInt(4)));
                }
            }
        } finally {
            rs.closeCursor(cursor);
        }
        return entries;
    }

    /**
     * The course stored for the book ("course" and its "course_lesson" rows in order), or a course
     * with no lessons when none is stored.
     */
    public Course loadCourse(ReaderSession rs, int bookId, int bookType, boolean plainLessons, boolean reload, int companyId) {
        ensureTables(rs);
        // Id and type come from the arguments, not from a stored row, and lessons start as an
        // empty list, so the result always has one.
        Course course = new Course();
        course.id = bookId;
        course.type = bookType;
        course.lessons = new ArrayList<>();
        String[] args = {String.valueOf(bookId)};
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("course", new String[]{"name", "free_limit"}, "book_id=?", args, null, null, null);
            // Without a course row, name and freeLimit keep the values the new Course was given.
            if (cursor != null && cursor.moveToFirst()) {
                course.name = cursor.getString(0);
                course.freeLimit = cursor.getInt(1);
            }
        } finally {
            rs.closeCursor(cursor);
        }
        cursor = null;
        try {
            // Lessons are built in sort_index order; values not stored here are passed as null or
            // 0.
            cursor = rs.queryTable("course_lesson", new String[]{"lesson_id", "course_id", "type", "group_id", "title",
                    "file_path", "duration", "file_type", "status", "progress", "lesson_code", "name", "sort_index", "web_access_url"},
                    "book_id=?", args, null, null, "sort_index");
            while (cursor != null && cursor.moveToNext()) {
                course.lessons.add(new LessonItem(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getString(4), cursor.getString(5), null, 0, cursor.getInt(6), 0L, 0L, cursor.getInt(7),
                        cursor.getInt(8), cursor.getInt(9), 0, 0, 0, cursor.getString(10), null, 0L, 0, 0, 0, null, cursor.getString(13),
                        0, 0, 0, null, cursor.getInt(12), cursor.getString(11), 0, null, null, null, 0, null));
            }
        } finally {
            rs.closeCursor(cursor);
        }
        // The menu CourseStore wrote: its tree (MenuTreeUtils.normalize), the top nodes as the course's nodes.
        coursedb.CourseStore.ensureTables(rs);
        ArrayList<MenuNode> all = new ArrayList<>();
        cursor = null;
        try {
            // Menu rows come in sort_index order, and each row's lesson_id picks its lesson.
            cursor = rs.queryTable("course_menu", new String[]{"parent_id", "id", "name", "level", "menu_index", "node_type", "file_id",
                    "file_index", "lesson_id", "extra", "visible", "enabled", "update_time"}, "book_id=?", args, null, null, "sort_index");
            while (cursor != null && cursor.moveToNext()) {
                LessonItem lesson = null;
                // The lessons are searched in full for each row, with no break, so if two lessons
                // share an id the later one is used; no match leaves lesson null.
                for (LessonItem l : course.lessons) if (l.lessonId == cursor.getInt(8)) lesson = l;
                MenuNode node = new MenuNode(bookId, cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
                        cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), lesson, cursor.getString(9), cursor.getInt(10), cursor.getInt(11), cursor.getLong(12));
                // Links the lesson back to its node, so each can be reached from the other.
                if (lesson != null) lesson.menuNode = node;
                all.add(node);
            }
        } finally {
            rs.closeCursor(cursor);
        }
        // normalize works on the full list; after it, a node whose parent is still null is taken
        // as a top node.
        MenuTreeUtils.normalize(all);
        course.nodes = new ArrayList<>();
        for (MenuNode node : all) if (node.parent == null) course.nodes.add(node);
        // ExpandCache adds its data to the finished course before it is returned.
        expand.ExpandCache.getInstance().fill(rs, course);
        return course;
    }

    /** As loadCourse above, in the form the card course screen calls; the stored course does not depend on its third flag. */
    public Course loadCourse(ReaderSession rs, int bookId, int bookType, boolean plainLessons, boolean reload, boolean cardCourse, int companyId) {
        return loadCourse(rs, bookId, bookType, plainLessons, reload, companyId);
    }

    /**
     * Used by every clearX to delete all of the book's rows in one table.
     */
    private static void clearRows(ReaderSession rs, String table, int bookId) {
        ensureTables(rs);
        rs.deleteRows(table, "book_id=?", new String[]{String.valueOf(bookId)});
    }

    /**
     * The column names here must match both SCHEMA and the names getBookConfig reads, or saves and
     * loads would go to different columns.
     */
    private static ContentValues configValues(BookConfig c) {
        ContentValues v = new ContentValues();
        v.put("book_id", c.bookId);
        v.put("part_count", c.partCount);
        v.put("buy_part_count", c.buyPartCount);
        v.put("file_size", c.fileSize);
        v.put("pdf_width", c.pdfWidth);
        v.put("pdf_height", c.pdfHeight);
        v.put("bgm", c.bgm);
        v.put("bgm_start", c.bgmStart);
        v.put("bgm_end", c.bgmEnd);
        v.put("bgm_loop", c.bgmLoop);
        v.put("page_bgm_loop", c.pageBgmLoop);
        v.put("book_display", c.bookDisplay);
        v.put("book_menu_visible", c.bookMenuVisible);
        v.put("font_name", c.fontName);
        v.put("base_path", c.basePath);
        v.put("book_type", c.bookType);
        v.put("update_time", c.updateTime);
        v.put("encrypt_file_name", c.encryptFileName);
        v.put("part_file_name", c.partFileName);
        v.put("trial_key_name", c.trialKeyName);
        v.put("config_file_name", c.configFileName);
        v.put("auth_url", c.authUrl);
        v.put("auth_key_name", c.authKeyName);
        v.put("orientation", c.orientation);
        v.put("type_setting", c.typeSetting);
        v.put("page_show_type", c.pageShowType);
        v.put("ppt_page_show_type", c.pptPageShowType);
        v.put("default_page", c.defaultPage);
        v.put("download_time", c.downloadTime);
        v.put("question_font_size", c.questionFontSize);
        v.put("pdf_download_active", c.pdfDownloadActive);
        v.put("pdf_download_url", c.pdfDownloadUrl);
        return v;
    }

    public void saveBookConfig(ReaderSession rs, BookConfig config) {
        ensureTables(rs);
        // book_id is the key, so replace swaps the whole row for the new one.
        rs.replaceRow("book_config", null, configValues(config));
    }

    public void updateBookConfig(ReaderSession rs, BookConfig config) {
        ensureTables(rs);
        // Only updates an existing row, so a book that was never saved gets nothing.
        rs.updateRows("book_config", configValues(config), "book_id=?", new String[]{String.valueOf(config.bookId)});
    }

    /** The book's saved file settings, or null when its view info was never saved. */
    public BookConfig getBookConfig(ReaderSession rs, int bookId) {
        ensureTables(rs);
        Cursor c = null;
        try {
            // A null projection reads all columns. Each is looked up by name, and
            // getColumnIndexOrThrow throws if a name is missing from the table.
            c = rs.queryTable("book_config", null, "book_id=?", new String[]{String.valueOf(bookId)}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // The values must be in the order the BookConfig constructor takes them.
            return new BookConfig(c.getInt(c.getColumnIndexOrThrow("book_id")), c.getInt(c.getColumnIndexOrThrow("part_count")),
                    c.getInt(c.getColumnIndexOrThrow("buy_part_count")), c.getLong(c.getColumnIndexOrThrow("file_size")),
                    c.getInt(c.getColumnIndexOrThrow("pdf_width")), c.getInt(c.getColumnIndexOrThrow("pdf_height")),
                    c.getInt(c.getColumnIndexOrThrow("bgm")), c.getString(c.getColumnIndexOrThrow("bgm_start")),
                    c.getString(c.getColumnIndexOrThrow("bgm_end")), c.getInt(c.getColumnIndexOrThrow("bgm_loop")),
                    c.getInt(c.getColumnIndexOrThrow("page_bgm_loop")), c.getInt(c.getColumnIndexOrThrow("book_display")),
                    c.getInt(c.getColumnIndexOrThrow("book_menu_visible")), c.getString(c.getColumnIndexOrThrow("font_name")),
                    c.getString(c.getColumnIndexOrThrow("base_path")), c.getInt(c.getColumnIndexOrThrow("book_type")),
                    c.getLong(c.getColumnIndexOrThrow("update_time")), c.getString(c.getColumnIndexOrThrow("encrypt_file_name")),
                    c.getString(c.getColumnIndexOrThrow("part_file_name")), c.getString(c.getColumnIndexOrThrow("trial_key_name")),
                    c.getString(c.getColumnIndexOrThrow("config_file_name")), c.getString(c.getColumnIndexOrThrow("auth_url")),
                    c.getString(c.getColumnIndexOrThrow("auth_key_name")), c.getInt(c.getColumnIndexOrThrow("orientation")),
                    c.getInt(c.getColumnIndexOrThrow("type_setting")), c.getInt(c.getColumnIndexOrThrow("page_show_type")),
                    c.getInt(c.getColumnIndexOrThrow("ppt_page_show_type")), c.getInt(c.getColumnIndexOrThrow("default_page")),
                    c.getLong(c.getColumnIndexOrThrow("download_time")), c.getInt(c.getColumnIndexOrThrow("question_font_size")),
                    c.getInt(c.getColumnIndexOrThrow("pdf_download_active")), c.getString(c.getColumnIndexOrThrow("pdf_download_url")));
        } finally {
            rs.closeCursor(c);
        }
    }

    /** Where the book's files are, or null when its view info was never saved. */
    public String getBookPath(ReaderSession rs, int bookId) {
        // Each of these getters loads the whole settings row to return one field.
        BookConfig config = getBookConfig(rs, bookId);
        return config == null ? null : config.basePath;
    }

    public String getEncryptFileName(ReaderSession rs, int bookId) {
        BookConfig config = getBookConfig(rs, bookId);
        return config == null ? null : config.encryptFileName;
    }

    /** The book's own file (its pages or resource), or null when its view info was never saved. */
    public String getResourceName(ReaderSession rs, int bookId) {
        BookConfig config = getBookConfig(rs, bookId);
        return config == null ? null : config.partFileName;
    }

    /** Keeps the book's name as its saved title. */
    public void updateBookInfo(ReaderSession rs, Book book) {
        // Goes through updateBookTitle, so the status row is made if it is missing.
        updateBookTitle(rs, book.id, book.name);
    }

    /**
     * The page's links that act on a tap, in link order: jump links (event type 2: the event value
     * is the target page), alternative texts (3: the value is the text) and questions (11: the
     * value is the question's id).
     */
    public ArrayList<BookLink> loadPageJumpLinks(ReaderSession rs, int bookId, int pageNo) {
        ensureTables(rs);
        ArrayList<BookLink> out = new ArrayList<>();
        Cursor c = null;
        try {
            // The event-type filter runs in SQL, so only types 2, 3 and 11 are read.
            c = rs.queryTable("book_link", new String[]{"link_id", "x", "y", "width", "height", "show_value", "event_value", "link_order", "event_type"},
                    "book_id=? AND page=? AND event_type IN (2, 3, 11)", new String[]{String.valueOf(bookId), String.valueOf(pageNo)},
                    null, null, "link_order");
            while (c != null && c.moveToNext()) {
                // The values not read from the row are passed as constants: 0, 1, empty text and
                // 0.
                out.add(new BookLink(c.getInt(0), bookId, pageNo, c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), 0, 1,
                        c.getInt(8), c.getString(5), c.getString(6), "", 0, "", 0, c.getInt(7)));
            }
        } finally {
            rs.closeCursor(c);
        }
        return out;
    }

    public void clearBookLinks(ReaderSession rs, int bookId) {
        // Call before saveBookLinks when replacing a book's links, since book_link has no key.
        clearRows(rs, "book_link", bookId);
    }

    public void saveBookLinks(ReaderSession rs, ArrayList<BookLink> links) {
        ensureTables(rs);
        for (BookLink l : links) {
            ContentValues v = new ContentValues();
            v.put("link_id", l.linkId);
            v.put("book_id", l.bookId);
            v.put("page", l.page);
            v.put("x", l.x);
            v.put("y", l.y);
            v.put("width", l.width);
            v.put("height", l.height);
            v.put("show_icon", l.showIcon);
            v.put("show_type", l.showType);
            v.put("event_type", l.eventType);
            v.put("show_value", l.showValue);
            v.put("event_value", l.eventValue);
            v.put("font_color", l.fontColor);
            v.put("font_size", l.fontSize);
            v.put("active_font_color", l.activeFontColor);
            v.put("active_font_size", l.activeFontSize);
            v.put("link_order", l.order);
            // One plain insert per link, each on its own; saving a list twice doubles its rows.
            rs.insertRow("book_link", null, v);
        }
    }

    public void clearLinkSettings(ReaderSession rs, int bookId) {
        // Pair with saveLinkSettingList, since link_setting has no key.
        clearRows(rs, "link_setting", bookId);
    }

    public void saveLinkSettingList(ReaderSession rs, ArrayList<LinkSetting> settings) {
        ensureTables(rs);
        for (LinkSetting l : settings) {
            ContentValues v = new ContentValues();
            v.put("book_id", l.bookId);
            v.put("ratio", l.ratio);
            v.put("display", l.display);
            v.put("border_color", l.borderColor);
            v.put("fill_color", l.fillColor);
            v.put("border_alpha", l.borderAlpha);
            v.put("fill_alpha", l.fillAlpha);
            v.put("animate", l.animate);
            // One plain insert per setting, in list order.
            rs.insertRow("link_setting", null, v);
        }
    }

    public void clearMediaList(ReaderSession rs, int bookId) {
        // Pair with saveMediaItems, since media_item has no key.
        clearRows(rs, "media_item", bookId);
    }

    public void saveMediaItems(ReaderSession rs, ArrayList<MediaItem> items) {
        ensureTables(rs);
        for (MediaItem m : items) {
            ContentValues v = new ContentValues();
            v.put("media_id", m.mediaId);
            v.put("media_type", m.mediaType);
            v.put("path", m.path);
            v.put("size", m.size);
            v.put("book_id", m.bookId);
            v.put("subtitle_path", m.subtitlePath);
            v.put("downloaded", m.downloaded);
            // One insert per item; loadPageAudio later finds the path by book and media id.
            rs.insertRow("media_item", null, v);
        }
    }

    public void clearMenus(ReaderSession rs, int bookId) {
        // Pair with saveMenus before a new menu is written.
        clearRows(rs, "book_menu", bookId);
    }

    public void saveMenus(ReaderSession rs, ArrayList<MenuItem2> menus) {
        ensureTables(rs);
        for (MenuItem2 m : menus) {
            ContentValues v = new ContentValues();
            v.put("book_id", m.bookId);
            v.put("level", m.level);
            v.put("page", m.page);
            v.put("menu_order", m.order);
            v.put("content", m.content);
            // loadMenus reads these rows back ordered by menu_order, not by insert order.
            rs.insertRow("book_menu", null, v);
        }
    }

    public void clearBgms(ReaderSession rs, int bookId) {
        // Pair with saveBgms, since book_bgm has no key.
        clearRows(rs, "book_bgm", bookId);
    }

    public void saveBgms(ReaderSession rs, ArrayList<BgmItem> bgms) {
        ensureTables(rs);
        for (BgmItem b : bgms) {
            ContentValues v = new ContentValues();
            v.put("id", b.id);
            v.put("book_id", b.bookId);
            v.put("media_id", b.mediaId);
            v.put("start", b.start);
            v.put("end", b.end);
            v.put("loop", b.loop);
            // One plain insert per background music item.
            rs.insertRow("book_bgm", null, v);
        }
    }
    public void clearQuestionItems(ReaderSession rs, int bookId) {
        // Pair with saveQuestionItems, since question_item has no key.
        clearRows(rs, "question_item", bookId);
    }

    public void saveQuestionItems(ReaderSession rs, ArrayList<QuestionItem> questions) {
        ensureTables(rs);
        for (QuestionItem q : questions) {
            ContentValues v = new ContentValues();
            v.put("id", q.id);
            v.put("book_id", q.bookId);
            v.put("type", q.type);
            v.put("title", q.title);
            v.put("answer", q.answer);
            // The answer written here is the item's own; saveQuestions later rewrites it from the
            // answers.
            rs.insertRow("question_item", null, v);
        }
    }

    /** The book's questions by their id (as text), each with its right answer. */
    public HashMap<String, QuestionItem> loadQuestions(ReaderSession rs, int bookId) {
        ensureTables(rs);
        HashMap<String, QuestionItem> out = new HashMap<>();
        Cursor c = null;
        try {
            c = rs.queryTable("question_item", new String[]{"id", "type", "title", "answer"}, "book_id=?",
                    new String[]{String.valueOf(bookId)}, null, null, null);
            while (c != null && c.moveToNext()) {
                // The map is keyed by the id as text, so a second row with the same id replaces
                // the first.
                out.put(String.valueOf(c.getInt(0)), new QuestionItem(c.getInt(0), bookId, c.getInt(1), c.getString(2), c.getString(3)));
            }
        } finally {
            rs.closeCursor(c);
        }
        return out;
    }

    public void clearQuestionAnswers(ReaderSession rs, int bookId) {
        // Pair with saveQuestionAnswers, since question_answer has no key.
        clearRows(rs, "question_answer", bookId);
    }

    public void saveQuestionAnswers(ReaderSession rs, ArrayList<QuestionAnswer> answers) {
        ensureTables(rs);
        for (QuestionAnswer a : answers) {
            ContentValues v = new ContentValues();
            v.put("question_id", a.questionId);
            v.put("book_id", a.bookId);
            v.put("text", a.text);
            v.put("correct", a.correct ? 1 : 0);
            v.put("answer_order", a.order);
            // correct is stored as 1 or 0.
            rs.insertRow("question_answer", null, v);
        }
    }

    /**
     * Gives each question of the book its right answer: the texts of its correct answers in their
     * order, joined by ",", kept on the question and in its saved row.
     */
    public void saveQuestions(ReaderSession rs, int bookId, ArrayList<QuestionItem> questions, ArrayList<QuestionAnswer> answers) {
        ensureTables(rs);
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<QuestionAnswer> sorted = new ArrayList<>(answers);
        sorted.sort((x, y) -> Integer.compare(x.order, y.order));
        for (QuestionItem q : questions) {
            StringBuilder right = new StringBuilder();
            for (QuestionAnswer a : sorted) {
                // For example, answers A (order 1, correct), B (order 2, correct) and C (order 3,
                // wrong) to one question give A,B; a question with no correct answer gets the
                // empty string.
                if (a.questionId == q.id && a.correct) {
                    if (right.length() > 0) {
                        right.append(',');
                    }
                    right.append(a.text);
                }
            }
            q.answer = right.toString();
            ContentValues v = new ContentValues();
            v.put("answer", q.answer);
            // Only the answer column changes, and only on the row for this book and question id; a
            // question with no saved row gets its answer in memory only.
            rs.updateRows("question_item", v, "book_id=? AND id=?", new String[]{String.valueOf(bookId), String.valueOf(q.id)});
        }
    }

    /** The ids of the books whose stored status ("book_status") is the one given. */
    public ArrayList<Integer> getBookIds(ReaderSession rs, int status) {
        ensureTables(rs);
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Returns every status row with the given status, in no set order.
            cursor = rs.queryTable("book_status", new String[]{"book_id"}, "status=?",
                    new String[]{String.valueOf(status)}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            rs.closeCursor(cursor);
        }
        return ids;
    }

    /** Drops the books' status rows (status, mark, page progress and title). */
    public void removeBooks(ReaderSession rs, ArrayList<Integer> bookIds) {
        ensureTables(rs);
        for (Integer bookId : bookIds) {
            // One delete per id; other tables of these books are not touched.
            rs.deleteRows("book_status", "book_id=?", new String[]{String.valueOf(bookId)});
        }
    }

    /** Sets the books back to status 0 with no mark. */
    public void resetBookStatus(ReaderSession rs, ArrayList<Integer> bookIds) {
        for (Integer bookId : bookIds) {
            // Goes through updateBookState, so an id with no status row gets one.
            updateBookState(rs, bookId, 0, 0);
        }
    }

    /** Records the state of a font or EPUB style package by its type (1: the package was bad). */
    public void updateFontStatus(ReaderSession rs, int type, int status) {
        ensureTables(rs);
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("status", status);
        // type is the key, so a new status replaces the old one for that type.
        rs.replaceRow("font_status", null, values);
    }

    /** The ids of the books with a reading record, last read first (the reading history). */
    public ArrayList<Integer> getReadBookIds(ReaderSession rs) {
        ensureTables(rs);
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Grouped by book so each id appears once, ordered by each book's latest read_time,
            // newest first.
            cursor = rs.rawQuery("SELECT book_id FROM reading_record GROUP BY book_id ORDER BY MAX(read_time) DESC", new String[0]);
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
            return ids;
        } finally {
            rs.closeCursor(cursor);
        }
    }

    /** Takes the book out of the reading history. */
    public void deleteReadingRecord(ReaderSession rs, int bookId) {
        ensureTables(rs);
        // The book's other rows stay.
        rs.deleteRows("reading_record", "book_id=?", new String[]{String.valueOf(bookId)});
    }

    /** Empties the reading history. */
    public void clearReadingRecords(ReaderSession rs) {
        ensureTables(rs);
        // No condition is passed, so every book's record goes.
        rs.deleteRows("reading_record", null, null);
    }
}
