/*
 * Carries one LessonItem from the poster to the playlist subscriber; the field stays public and
 * mutable.
 */
package video;

import menu.LessonItem;

/**
 * Asks the playlist to highlight the given lesson.
 */
public class HighlightEvent {
    /**
     * The lesson to highlight, read directly from the field by the subscriber.
     */
    public LessonItem lessonItem;

    public HighlightEvent(LessonItem lessonItem) {
        this.lessonItem = lessonItem;
    }
}
