/*
 * Declares a lookup of one user's lesson by book id and type, and a batch store of lessons.
 */
package app.database.dao;

import com.bravano.vvportal.training.datasource.RelUserGradeLesson;

import java.util.List;

/** The books (lessons) of the trainings of a user's classes (table rel_user_grade_lesson). */
public interface RelUserGradeDao {

    RelUserGradeLesson findRelUserGradeLesson(int userId, int bookId, int bookType);

    void insertAll(List<RelUserGradeLesson> lessons);
}
