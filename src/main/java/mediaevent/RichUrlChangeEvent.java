/*
 * Event carrying the now-playing lesson in one final field, stored as passed.
 */
package mediaevent;

import menu.LessonItem;

/** The lesson now playing, whose rich text the media info pane shows when it has one. */
public class RichUrlChangeEvent {
    public final LessonItem lesson;

    public RichUrlChangeEvent(LessonItem lesson) {
        this.lesson = lesson;
    }
}
