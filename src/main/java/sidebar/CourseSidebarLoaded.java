package sidebar;

/** Posted when a course sidebar was saved. */
public class CourseSidebarLoaded {
}
