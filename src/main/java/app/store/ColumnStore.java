/*
 * Writes a course book's lessons into the reader database and reads them back through BookDataDao.
 * saveLessons makes sure the tables exist, drops the book's old rows and inserts the new ones with
 * a running sort_index. That index is what keeps their order when getColumnData loads them.
 */
package app.store;

import android.content.ContentValues;

import java.util.List;

import app.localbook.BookDataDao;
import app.model2.ReaderSession;
import menu.LessonItem;

/**
 * The lessons (columns) of a course book in the reader database ("course_lesson", the rows
 * BookDataDao.loadCourse reads back in sort_index order).
 */
public class ColumnStore {

    /**
     * Replaces the book's lessons with lessons and then moreLessons, in that order. A null list
     * adds nothing; when both are null (a book listed without its lessons) the stored ones stay.
     */
    public static void saveLessons(ReaderSession rs, int bookId, List<LessonItem> lessons, List<LessonItem> moreLessons) {
        // An empty but non-null list still passes this check, so it clears the book's lessons.
        if (lessons == null && moreLessons == null) {
            return;
        }
        // Every statement in BookDataDao.SCHEMA runs before the delete, so the table exists even
        // on a fresh database.
        for (String sql : BookDataDao.SCHEMA) {
            rs.execSql(sql, new String[0]);
        }
        rs.deleteRows("course_lesson", "book_id=?", new String[]{String.valueOf(bookId)});
        // One counter spans both lists: three lessons and two more lessons get sort_index 0 to 4,
        // with the extra ones after the first set.
        int sortIndex = 0;
        if (lessons != null) {
            for (LessonItem lesson : lessons) {
                rs.replaceRow("course_lesson", null, lessonValues(bookId, lesson, sortIndex++));
            }
        }
        if (moreLessons != null) {
            for (LessonItem lesson : moreLessons) {
                rs.replaceRow("course_lesson", null, lessonValues(bookId, lesson, sortIndex++));
            }
        }
    }

    private static ContentValues lessonValues(int bookId, LessonItem l, int sortIndex) {
        ContentValues v = new ContentValues();
        v.put("book_id", bookId);
        v.put("lesson_id", l.lessonId);
        v.put("course_id", l.courseId);
        v.put("type", l.type);
        v.put("group_id", l.groupId);
        v.put("title", l.title);
        v.put("file_path", l.filePath);
        v.put("duration", l.duration);
        v.put("file_type", l.fileType);
        v.put("status", l.status);
        v.put("progress", l.progress);
        v.put("lesson_code", l.lessonCode);
        v.put("web_access_url", l.webAccessUrl);
        v.put("name", l.name);
        v.put("sort_index", sortIndex);
        return v;
    }

    /** The book's stored lessons in order (empty when none are stored). */
    public static List<LessonItem> getColumnData(ReaderSession rs, int bookId, int bookType, boolean plainLessons, int companyId) {
        // Only the lessons of the loaded course are returned; the other arguments go to loadCourse
        // as given.
        return BookDataDao.getInstance().loadCourse(rs, bookId, bookType, plainLessons, false, companyId).lessons;
    }
}
