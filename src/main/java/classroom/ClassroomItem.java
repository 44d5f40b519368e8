/*
 * Holds one class group's id, name, status and chosen course id.
 */
package classroom;

/**
 * A classroom (class group) a book can be studied in: its id, name and state, and the course
 * (book company) it was picked for.
 */
public class ClassroomItem {
    public int groupId;
    public String name;
    public int status;
    /**
     * Not set by the constructor; it stays 0 until a caller assigns it.
     */
    public int courseId;

    public ClassroomItem(int groupId, String name, int status) {
        this.groupId = groupId;
        this.name = name;
        this.status = status;
    }
}
