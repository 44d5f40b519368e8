/*
 * Plain holder of one classroom-book link; id is not a constructor argument, so it stays 0 until
 * set.
 */
package app.bookmeta;

/**
 * Link between a classroom and one of its books (row of rel_class_book).
 */
public class CourseSection {
    public int id;
    public int classroomId;
    public int bookId;
    public int bookCompanyId;

    public CourseSection(int classroomId, int bookId, int bookCompanyId) {
        this.classroomId = classroomId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
    }
}
