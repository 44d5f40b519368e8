/*
 * Holds a list of EpubBookmarkData; getItems returns the stored list itself, so changes made
 * through it show in the holder.
 */
package app.model3;

import java.util.ArrayList;

import app.course.EpubBookmarkData;

public class LessonList {
    public ArrayList<EpubBookmarkData> items;

    public LessonList(ArrayList<EpubBookmarkData> items) {
        this.items = items;
    }

    public ArrayList<EpubBookmarkData> getItems() {
        return items;
    }
}
