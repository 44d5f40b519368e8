/*
 * Contract to read a group's cards, read a user's favourite cards in a course, and store cards in
 * bulk.
 */
package carddata;

import java.util.List;

/** The cards of the card groups (table course_card_item). */
public interface CourseCardItemDao {

    List<CourseCardItem> findByGroup(int ownerId, int groupId);

    /** The cards the user keeps as favorites in the course. */
    List<CourseCardItem> findByCourse(int courseId, int userId);

    void insertAll(List<CourseCardItem> items);
}
