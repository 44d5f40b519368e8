/*
 * Declares one removal operation, deleting course_book rows by book id.
 */
package app.database.dao;

/** The member's class books in the classroom database (table course_book), by book. */
public interface UserBookDao {

    void deleteById(int bookId);
}
