package app.model5;

import app.classroom.ClassroomGroup;

import java.util.List;

/**
 * Mutable holder for a list of classroom groups, stored as given.
 */
public class ItemList {

    public List<ClassroomGroup> groups;

    public ItemList(List<ClassroomGroup> c) {
        super();
        groups = c;
    }
}
