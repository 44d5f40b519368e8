/*
 * Wraps one EpubBookmarkData in a public, mutable field.
 */
package app.model3;

import app.course.EpubBookmarkData;

public class LessonHolder {
    public EpubBookmarkData item;

    public LessonHolder(EpubBookmarkData item) {
        this.item = item;
    }
}
