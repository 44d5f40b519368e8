/*
 * Contract for material_record: find one lesson's row, save a batch, and read a user's rows across
 * several books.
 */
package record;

import app.material.MaterialRecord;

import java.util.List;

/** The lesson progress rows of the record database (table material_record). */
public interface RecordDao {

    /**
     * Keyed by user, book and lesson together; the implementation returns null when no row
     * matches.
     */
    MaterialRecord findRecord(int userId, int bookId, int lessonId);

    void saveRecords(List<MaterialRecord> records);

    /** All the user's rows for the given books, the stored and the just saved together. */
    List<MaterialRecord> mergeRecords(int userId, List<Integer> bookIds);
}
