/*
 * Writes course data through a ReaderSession using one lazily made instance. insertCourse replaces
 * the course row, insertMenus rewrites a book's course_menu rows, and the delete methods clear a
 * book's rows. Every method first runs ensureTables, so the BookDataDao schema and the menu table
 * exist before any write or delete.
 */
package coursedb;

import android.content.ContentValues;

import java.util.List;

import app.localbook.BookDataDao;
import app.model2.ReaderSession;
import menu.Course;
import menu.MenuNode;

/**
 * Writes a course into the reader database: its "course" row and its menu ("course_menu"). Its
 * lessons ("course_lesson") are written by ColumnStore; BookDataDao.loadCourse reads both tables back.
 */
public class CourseStore {
    private static volatile CourseStore instance;

    static final String MENU_SCHEMA = "CREATE TABLE IF NOT EXISTS course_menu (book_id INTEGER, parent_id INTEGER, id INTEGER,"
            + " name TEXT, level INTEGER, menu_index INTEGER, node_type INTEGER, file_id INTEGER, file_index INTEGER,"
            + " lesson_id INTEGER, extra TEXT, visible INTEGER, enabled INTEGER, update_time INTEGER, sort_index INTEGER)";

    private CourseStore() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CourseStore getInstance() {
        if (instance == null) {
            synchronized (CourseStore.class) {
                if (instance == null) {
                    instance = new CourseStore();
                }
            }
        }
        return instance;
    }

    public static void ensureTables(ReaderSession rs) {
        for (String sql : BookDataDao.SCHEMA) {
            rs.execSql(sql, new String[0]);
        }
        rs.execSql(MENU_SCHEMA, new String[0]);
    }

    /** Removes the book's course row, its lessons and its menu. */
    public void deleteCourse(ReaderSession rs, int bookId) {
        ensureTables(rs);
        String[] args = {String.valueOf(bookId)};
        rs.deleteRows("course", "book_id=?", args);
        rs.deleteRows("course_lesson", "book_id=?", args);
        rs.deleteRows("course_menu", "book_id=?", args);
    }

    public void deleteMenuNodes(ReaderSession rs, int bookId) {
        ensureTables(rs);
        rs.deleteRows("course_menu", "book_id=?", new String[]{String.valueOf(bookId)});
    }

    /**
     * Puts the menu nodes in list order in place of their book's rows (each row keeps its book id
     * from the node), one load at a time: two loads of a course at once leave one menu.
     */
    public synchronized void insertMenus(ReaderSession rs, List<MenuNode> nodes) {
        ensureTables(rs);
        // The book to clear is taken from the first node only, so every node in one call must
        // share that book id; an empty list deletes and inserts nothing.
        if (!nodes.isEmpty()) rs.deleteRows("course_menu", "book_id=?", new String[]{String.valueOf(nodes.get(0).bookId)});
        for (int i = 0; i < nodes.size(); i++) {
            MenuNode n = nodes.get(i);
            ContentValues v = new ContentValues();
            v.put("book_id", n.bookId);
            v.put("parent_id", n.parentId);
            v.put("id", n.id);
            v.put("name", n.name);
            v.put("level", n.level);
            v.put("menu_index", n.index);
            v.put("node_type", n.nodeType);
            v.put("file_id", n.fileId);
            v.put("file_index", n.fileIndex);
            // A node without a lesson stores -1 as lesson_id.
            v.put("lesson_id", n.lesson == null ? -1 : n.lesson.lessonId);
            v.put("extra", n.extra);
            v.put("visible", n.visible);
            v.put("enabled", n.enabled);
            v.put("update_time", n.updateTime);
            // sort_index records the list position; for example, the third node gets 2, so
            // ordering by it gives back the insert order.
            v.put("sort_index", i);
            rs.insertRow("course_menu", null, v);
        }
    }

    public void insertCourse(ReaderSession rs, Course course) {
        ensureTables(rs);
        ContentValues v = new ContentValues();
        v.put("book_id", course.id);
        v.put("type", course.type);
        v.put("name", course.name);
        v.put("free_limit", course.freeLimit);
        // replaceRow rather than insertRow, so writing the same course again replaces its row
        // where the table's key matches.
        rs.replaceRow("course", null, v);
    }
}
