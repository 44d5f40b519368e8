/*
 * Declares one method that inserts a whole list of cache items in a single call.
 */
package dao;

import app.bookmeta.CacheItem;

import java.util.List;

/** The books of the member's classes in the classroom database (table course_book). */
public interface CourseBookDao {

    void insertAll(List<CacheItem> books);
}
