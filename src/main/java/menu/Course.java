package menu;

import java.util.List;

/**
 * A course: its book id and type, and its lessons and menu nodes.
 */
public class Course {
    public int id;
    public int type;
    public String name;
    public List<LessonItem> lessons;
    public List<MenuNode> nodes;
    /** Lessons with an id up to this one can be played without buying the course. */
    public int freeLimit;
}
