/*
 * Declares bulk insert, lookup by classroom and multi-classroom delete of CourseSection rows.
 */
package app.database.dao;

import java.util.List;

import app.bookmeta.CourseSection;

public interface RelClassBookDao {

    void insertAll(List<CourseSection> relClassBooks);

    List<CourseSection> getByClassroomId(int classroomId);

    void deleteByClassroomIds(List<Integer> classIds);
}
