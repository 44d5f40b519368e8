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
        return index >= 0 ? lessons.get(index) : null;
    }

    public static LessonItem findLessonItemInList(List<LessonItem> lessons, int lessonId) {
        return findLesson(lessons, lessonId);
    }

    public static LessonItem findLessonItemInCourse(Course course, int lessonId) {
        return course == null ? null : findLesson(course.lessons, lessonId);
    }

    public static int findLessonIndex(List<LessonItem> lessons, int lessonId) {
        return indexOfItemInList(lessons, lessonId);
    }

    public static int indexOfItemInList(List<LessonItem> lessons, int lessonId) {
        if (lessons != null) {
            for (int i = 0; i < lessons.size(); i++) {
                LessonItem item = lessons.get(i);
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
                if (node != null && node.lesson != null && node.lesson.lessonId == lessonId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
