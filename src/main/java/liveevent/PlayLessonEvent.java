/*
 * Event carrying the lesson that has just started playing on the live screen.
 */
package liveevent;

import menu.LessonItem;

/** Posted by the live screen when a lesson starts playing, so the lesson lists mark it. */
public class PlayLessonEvent {
    public LessonItem lesson;

    public PlayLessonEvent(LessonItem lesson) {
        this.lesson = lesson;
    }
}
