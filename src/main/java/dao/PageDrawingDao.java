/*
 * Declares how the course player's settings are written to storage.
 */
package dao;

import carddata.CourseSettings;

/** The course player's settings, kept in the PPT database's PPTPaint row. */
public interface PageDrawingDao {

    void save(CourseSettings settings);
}
