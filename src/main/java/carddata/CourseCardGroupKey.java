/*
 * Plain holder linking one course lesson to a card group, identified by group id and owner, as
 * course_card_group_key stores it.
 */
package carddata;

/** Which card group (group id and owner library) a lesson of a course uses. */
public class CourseCardGroupKey {
    public int courseId;
    public int lessonId;
    public int groupId;
    public int ownerId;

    public CourseCardGroupKey(int courseId, int lessonId, int groupId, int ownerId) {
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.groupId = groupId;
        this.ownerId = ownerId;
    }
}
