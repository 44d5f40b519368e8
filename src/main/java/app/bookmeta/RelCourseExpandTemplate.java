/*
 * Plain holder of one template link; id is not set by the constructor, so it stays 0 until
 * assigned.
 */
package app.bookmeta;

/**
 * Link between a book in a classroom and one of its course templates (row of
 * rel_course_expand_template).
 */
public class RelCourseExpandTemplate {
    public int id;
    public int bookId;
    public int classroomId;
    public int templateId;

    public RelCourseExpandTemplate(int bookId, int classroomId, int templateId) {
        this.bookId = bookId;
        this.classroomId = classroomId;
        this.templateId = templateId;
    }
}
