/*
 * Serializable table-of-contents entry with an index, a title and a list of AnnotationDetail
 * children, ordered by index.
 */
package app.course;

import java.io.Serializable;
import java.util.ArrayList;

public class TocEntry implements Serializable, Comparable<TocEntry> {
    public int index;
    public String title;
    public ArrayList<AnnotationDetail> children;

    public TocEntry(int type, int index, String title, AnnotationDetail detail) {
        this.index = index;
        this.title = title;

        // children is still null when the constructor runs, so every entry starts with a new list
        // holding just the given detail, even a null one.
        if(children == null) {
            children = new ArrayList<>();
        }

        children.add(detail);
    }

    @Override
    public int compareTo(TocEntry o) {
        int a = this.index;
        int b = o.index;

        if(a == b) {
            return this.index - b;
        }

        return this.index - b;
    }
}
