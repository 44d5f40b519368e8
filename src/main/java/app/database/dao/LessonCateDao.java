/*
 * Declares the single lookup of a lesson category by course, type, status and category id.
 */
package app.database.dao;

import com.bravano.vvportal.course.datasource.local.LessonCate;

/** The lesson categories of the courses (table lesson_cate). */
public interface LessonCateDao {

    LessonCate findLessonCate(int courseId, int type, int status, int lessonCategoryId);
}
