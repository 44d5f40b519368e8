/*
 * Declares bulk insert, delete and template id lookup for links keyed by book and classroom.
 */
package app.database.dao;

import java.util.List;

import app.bookmeta.RelCourseExpandTemplate;

public interface RelCourseExpandTemplateDao {

    void insertAll(List<RelCourseExpandTemplate> relList);

    void deleteByBookIdAndClassroomId(int bookId, int classroomId);

    List<Integer> getTemplateIds(int bookId, int classroomId);
}
