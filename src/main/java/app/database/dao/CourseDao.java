/*
 * Declares storing classrooms in bulk, finding one by id, and reading several by a list of ids;
 * CourseDaoImpl implements them.
 */
package app.database.dao;

import java.util.List;

import app.bookmeta.CacheEntry2;

/**
 * The user's classrooms (grades), keyed by classroom id (CacheEntry2.version).
 */
public interface CourseDao {

    void insertAll(List<CacheEntry2> classrooms);

    CacheEntry2 findById(int classroomId);

    /** Reads the classrooms with these ids (nothing is deleted). */
    List<CacheEntry2> deleteByClassroomIds(List<Integer> classroomIds);
}
