/*
 * Contract for reading and storing card groups by group id and owner.
 */
package carddata;

/** The card groups of the course card database (table course_card_group). */
public interface CourseCardGroupDao {

    CourseCardGroup find(int groupId, int ownerId);

    void insert(CourseCardGroup group);
}
