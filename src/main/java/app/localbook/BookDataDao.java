package app.localbook;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.course.BabyStatusProvider;
import app.course.EpubBookmarkData;
import app.download.DownloadEntry;
import app.model2.ReaderSession;
import menu.Course;
import menu.LessonItem;

/**
 * Reader-database rows a book keeps on the device: its status and mark, page progress and title
 * ("book_status"), reading records ("reading_record"), notes ("book_note"), EPUB bookmarks
 * ("epub_bookmark") and the files queued for it ("download_entry"). Every method works on the
 * session passed in; the tables are created on first use.
 */
public class BookDataDao {
    private static volatile BookDataDao instance;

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
                    + " progress INTEGER, lesson_code TEXT, name TEXT, sort_index INTEGER, PRIMARY KEY (book_id, lesson_id))",
            "CREATE TABLE IF NOT EXISTS download_entry (book_id INTEGER, file_name TEXT, page_no INTEGER, type INTEGER, sub_type INTEGER)"
    };

    private BookDataDao() {
    }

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

    private static void ensureTables(ReaderSession rs) {
        for (String sql : SCHEMA) {
            rs.execSql(sql, new String[0]);
        }
    }

    /** Makes sure the book has a status row, so the updates below always have one to change. */
    private static void ensureStatusRow(ReaderSession rs, int bookId) {
        ensureTables(rs);
        rs.execSql("INSERT OR IGNORE INTO book_status (book_id) VALUES (?)", new String[]{String.valueOf(bookId)});
    }

    private static void updateStatusRow(ReaderSession rs, int bookId, ContentValues values) {
        ensureStatusRow(rs, bookId);
        rs.updateRows("book_status", values, "book_id=?", new String[]{String.valueOf(bookId)});
    }

    public void updateStatus(ReaderSession rs, int bookId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        updateStatusRow(rs, bookId, values);
    }

    public void updateBookState(ReaderSession rs, int bookId, int status, int mark) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("mark", mark);
        updateStatusRow(rs, bookId, values);
    }

    public void updatePageProgress(ReaderSession rs, int bookId, int pageNo, int progress) {
        ContentValues values = new ContentValues();
        values.put("page_no", pageNo);
        values.put("progress", progress);
        updateStatusRow(rs, bookId, values);
    }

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
        rs.replaceRow("book_note", null, values);
    }

    /** The key of the book's reading record, or null when the book has none yet. */
    public String findRecordKey(ReaderSession rs, int bookId, int startPosition, float leftPercent, int bookCount,
                                boolean jumpOnShelf) {
        ensureTables(rs);
        Cursor cursor = null;
        try {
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
        rs.updateRows("reading_record", readingValues(bookId, startPosition, leftPercent, bookCount, jumpOnShelf, downloadTime, readTime),
                "book_id=?", new String[]{String.valueOf(bookId)});
    }

    public void insertReadingRecord(ReaderSession rs, int bookId, int startPosition, float leftPercent, int bookCount,
                                    boolean jumpOnShelf, String downloadTime, long readTime) {
        ensureTables(rs);
        ContentValues values = readingValues(bookId, startPosition, leftPercent, bookCount, jumpOnShelf, downloadTime, readTime);
        values.put("record_key", String.valueOf(bookId));
        rs.replaceRow("reading_record", null, values);
    }

    /** Removes the reading records, notes, bookmarks and queued files kept for the book. */
    public void deleteBookData(ReaderSession rs, int bookId) {
        ensureTables(rs);
        String[] args = {String.valueOf(bookId)};
        rs.deleteRows("reading_record", "book_id=?", args);
        rs.deleteRows("book_note", "book_id=?", args);
        rs.deleteRows("epub_bookmark", "book_id=?", args);
        rs.deleteRows("download_entry", "book_id=?", args);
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
        rs.replaceRow("epub_bookmark", null, values);
    }

    /** The book's bookmarks in page order. */
    public ArrayList<EpubBookmarkData> loadBookmarks(ReaderSession rs, int bookId) {
        ensureTables(rs);
        ArrayList<EpubBookmarkData> bookmarks = new ArrayList<>();
        Cursor cursor = null;
        try {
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

    /** The book's queued files whose page is in pageNos. */
    public ArrayList<DownloadEntry> loadDownloadEntries(ReaderSession rs, int bookId, ArrayList<Integer> pageNos) {
        ensureTables(rs);
        ArrayList<DownloadEntry> entries = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("download_entry", new String[]{"book_id", "file_name", "page_no", "type", "sub_type"},
                    "book_id=?", new String[]{String.valueOf(bookId)}, null, null, "page_no");
            while (cursor != null && cursor.moveToNext()) {
                int pageNo = cursor.getInt(2);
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
        Course course = new Course();
        course.id = bookId;
        course.type = bookType;
        course.lessons = new ArrayList<>();
        String[] args = {String.valueOf(bookId)};
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("course", new String[]{"name", "free_limit"}, "book_id=?", args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                course.name = cursor.getString(0);
                course.freeLimit = cursor.getInt(1);
            }
        } finally {
            rs.closeCursor(cursor);
        }
        cursor = null;
        try {
            cursor = rs.queryTable("course_lesson", new String[]{"lesson_id", "course_id", "type", "group_id", "title",
                    "file_path", "duration", "file_type", "status", "progress", "lesson_code", "name", "sort_index"},
                    "book_id=?", args, null, null, "sort_index");
            while (cursor != null && cursor.moveToNext()) {
                course.lessons.add(new LessonItem(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getString(4), cursor.getString(5), null, 0, cursor.getInt(6), 0L, 0L, cursor.getInt(7),
                        cursor.getInt(8), cursor.getInt(9), 0, 0, 0, cursor.getString(10), null, 0L, 0, 0, 0, null, null,
                        0, 0, 0, null, cursor.getInt(12), cursor.getString(11), 0, null, null, null, 0, null));
            }
        } finally {
            rs.closeCursor(cursor);
        }
        return course;
    }
}
