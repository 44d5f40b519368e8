/*
 * Write-only access to lesson stars: the only operation is a batch insert.
 */
package carddata;

import java.util.List;

/** The stars won per lesson question bank (table lesson_star). */
public interface LessonStarDao {

    void insertAll(List<LessonStar> stars);
}
