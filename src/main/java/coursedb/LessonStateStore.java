/*
 * Keeps one lazily made instance whose deleteByCourse removes every lesson_track row of a course
 * through a ReaderSession.
 */
package coursedb;

import app.model2.ReaderSession;
import track.BookTrackUtil;

/**
 * The state kept per lesson played from a course: the "lesson_track" rows of the reader database
 * (BookTrackUtil), whose course_id names the course the lesson was played from.
 */
public class LessonStateStore {
    private static volatile LessonStateStore instance;

    private LessonStateStore() {
    }

    public static LessonStateStore getInstance() {
        if (instance == null) {
            synchronized (LessonStateStore.class) {
                if (instance == null) {
                    instance = new LessonStateStore();
                }
            }
        }
        return instance;
    }

    public void deleteByCourse(ReaderSession rs, int courseId) {
        // The schema is run first so the table exists before the delete; a course with no rows
        // deletes nothing.
        rs.execSql(BookTrackUtil.SCHEMA, new String[0]);
        rs.deleteRows("lesson_track", "course_id=?", new String[]{String.valueOf(courseId)});
    }
}
