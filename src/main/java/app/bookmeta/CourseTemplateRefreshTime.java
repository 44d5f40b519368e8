/*
 * Plain holder keyed by bookId and classroomId; time is a long set in the constructor and open to
 * later change.
 */
package app.bookmeta;

/**
 * When the course templates of a book in a classroom were last fetched (row of
 * course_template_refresh_time).
 */
public class CourseTemplateRefreshTime {
    public int bookId;
    public int classroomId;
    public long time;

    public CourseTemplateRefreshTime(int bookId, int classroomId, long time) {
        this.bookId = bookId;
        this.classroomId = classroomId;
        this.time = time;
    }
}
