/*
 * Contract to look up, remove and add the group links of one course lesson.
 */
package carddata;

import java.util.List;

/** Which card group each lesson of a course uses (table course_card_group_key). */
public interface CourseCardGroupKeyDao {

    List<CourseCardGroupKey> find(int courseId, int lessonId);

    void delete(int courseId, int lessonId);

    void insert(CourseCardGroupKey key);
}
