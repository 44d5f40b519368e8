/*
 * Plain mutable holder of a user's classroom choice for one book.
 */
package app.bookmeta;

/**
 * The classroom a user chose for a book of a book company (row of rel_user_class_book).
 */
public class ClassroomRecord {
    public int userId;
    public int bookId;
    public int bookCompanyId;
    public int value;
    /** The same classroom id under the name the room insert binds it by. */
    public int classroomId;

    public ClassroomRecord(int userId, int bookId, int bookCompanyId, int classroomId) {
        this.userId = userId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
        // value and classroomId both get the constructor's classroomId, so they start equal; both
        // are public, so either can later change without the other.
        this.value = classroomId;
        this.classroomId = classroomId;
    }
}
