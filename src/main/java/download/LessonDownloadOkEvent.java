/*
 * Names a downloaded lesson by course id and lesson number, and matches it against a Course by id.
 */
package download;

import menu.Course;

/**
 * Posted when one lesson file of a course has been downloaded.
 */
public class LessonDownloadOkEvent {
    public int courseId;
    public int lessonNo;

    public LessonDownloadOkEvent(int courseId, int lessonNo) {
        this.courseId = courseId;
        this.lessonNo = lessonNo;
    }

    /** True when the event is for a lesson of the given course. */
    public static boolean matches(LessonDownloadOkEvent event, Course course) {
        // A null on either side gives false, and lesson number -1 never matches. Apart from that,
        // the lesson number is not checked against the course.
        return event != null && course != null && event.courseId == course.id && event.lessonNo != -1;
    }
}
