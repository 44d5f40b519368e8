/*
 * Finds lessons by id in lesson lists and menu nodes, giving the first match or -1 or null when
 * there is none. It also formats play times and count-downs as text.
 */
package com.bravano.vvportal.multimedia;

import java.util.List;

import menu.Course;
import menu.LessonItem;
import menu.MenuNode;

/**
 * Look-ups of a lesson by its id in the lists of a course menu or playlist.
 */
public class TimeFormatUtil {

    public static LessonItem findLesson(List<LessonItem> lessons, int lessonId) {
        int index = indexOfItemInList(lessons, lessonId);
        // A null list or no match gives index -1, and so null.
        return index >= 0 ? lessons.get(index) : null;
    }

    public static LessonItem findLessonItemInList(List<LessonItem> lessons, int lessonId) {
        return findLesson(lessons, lessonId);
    }

    public static LessonItem findLessonItemInCourse(Course course, int lessonId) {
        // A null course gives null, the same as a course whose lessons are null.
        return course == null ? null : findLesson(course.lessons, lessonId);
    }

    public static int findLessonIndex(List<LessonItem> lessons, int lessonId) {
        return indexOfItemInList(lessons, lessonId);
    }

    public static int indexOfItemInList(List<LessonItem> lessons, int lessonId) {
        if (lessons != null) {
            for (int i = 0; i < lessons.size(); i++) {
                LessonItem item = lessons.get(i);
                // Null entries are passed over; when ids repeat, the first match wins.
                if (item != null && item.lessonId == lessonId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int indexOfLessonItem(List<MenuNode> nodes, int lessonId) {
        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {
                MenuNode node = nodes.get(i);
                // Nodes without a lesson are passed over; the index counts into nodes, not into a
                // lesson list.
                if (node != null && node.lesson != null && node.lesson.lessonId == lessonId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** A time left in seconds as days, hours and minutes ("1天2小时3分"), for count-downs. */
    public static String formatDuration(long seconds, android.content.Context context) {
        // For 86460 s: 1 day, 60 s left gives 0 hours, and 60 s within the hour gives 1 minute, so
        // the result is "1天0小时1分"; leftover seconds are dropped.
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        // Hours show whenever days do, even at zero; under an hour only minutes show, so 59 s
        // gives "0分".
        if (days > 0 || hours > 0) sb.append(hours).append("小时");
        sb.append(minutes).append("分");
        return sb.toString();
    }

    /** Shows a play time given in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static void setTimeText(android.widget.TextView view, int millis) {
        // Negative times show as zero.
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        // Locale.US keeps ASCII digits; 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
        String text = hours > 0
                ? String.format(java.util.Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
                : String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        view.setText(text);
    }
}
