/*
 * Declares four calls on the template fetch times: clear all, read one by book and classroom,
 * insert, and delete every entry of a book.
 */
package app.database.dao;

import app.bookmeta.CourseTemplateRefreshTime;

/**
 * When the course templates of a book in a classroom were last fetched; implemented by
 * CourseTemplateRefreshTimeDao.
 */
public interface RefreshTimeDao {

    void clearAll();

    CourseTemplateRefreshTime getByBookAndClassroom(int bookId, int classroomId);

    void insert(CourseTemplateRefreshTime time);

    void deleteByBookId(int bookId);
}
