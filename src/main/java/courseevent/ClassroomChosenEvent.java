/*
 * Carries the chosen classroom's id and item together with the book it was chosen for and that
 * book's type. Every field is public and mutable, so a handler can change them.
 */
package courseevent;

import classroom.ClassroomItem;

/**
 * Carries the classroom picked for a book; a classroomId of 0 means none was picked.
 */
public class ClassroomChosenEvent {
    public int classroomId;
    public boolean learnEnabled;
    public int bookId;
    public int bookType;
    public ClassroomItem classroomItem;

    public ClassroomChosenEvent(int classroomId, boolean learnEnabled, int bookId, int bookType,
                                ClassroomItem classroomItem) {
        this.classroomId = classroomId;
        this.learnEnabled = learnEnabled;
        this.bookId = bookId;
        this.bookType = bookType;
        this.classroomItem = classroomItem;
    }
}
