/*
 * Immutable pair of a CourseCardInfo and a boolean, taken from the constructor's first two
 * arguments.
 */
package app.model5;

import classroom.ClassroomItem;
import courseevent.CourseCardInfo;

public class ConfigLoad {

    public final CourseCardInfo courseCard;
    public final boolean flag;

    public ConfigLoad(CourseCardInfo c, boolean a, boolean f, ClassroomItem r) {
        super();
        courseCard = c;
        flag = a;
    }
}
