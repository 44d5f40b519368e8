/*
 * Declares the storage calls for per-page drawings: removing a whole lesson, storing pages in bulk
 * and reading one page.
 */
package dao;

import com.bravano.vvportal.course.datasource.local.PPTPageDrawing;

import java.util.List;

/**
 * The freehand drawings of PPT pages, keyed by book, lesson and page position.
 */
public interface PptDrawingDao {

    void delete(int bookId, int lessonId);

    void insertAll(List<PPTPageDrawing> drawings);

    PPTPageDrawing find(int bookId, int lessonId, int position);
}
