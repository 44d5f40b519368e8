/*
 * Mutable holder for a CourseTemplate list, which is referenced, not copied.
 */
package app.model5;

import app.bookmeta.CourseTemplate;

import java.util.List;

public class ItemList {

    public List<CourseTemplate> groups;

    public ItemList(List<CourseTemplate> c) {
        super();
        groups = c;
    }
}
