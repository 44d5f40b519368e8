/*
 * Contract for previous_material_record: one lookup by user and book, single and batch saves, a
 * multi-book read, and a timestamp-only update.
 */
package record;

import app.material.PreviousMaterialRecord;

import java.util.List;

/** The last position per user and book in the record database (table previous_material_record). */
public interface MaterialDao {

    PreviousMaterialRecord findRecord(int userId, int bookId);

    void save(PreviousMaterialRecord record);

    void saveRecords(List<PreviousMaterialRecord> records);

    /** All the user's rows for the given books, the stored and the just saved together. */
    List<PreviousMaterialRecord> mergeRecords(int userId, List<Integer> bookIds);

    /**
     * Changes only the timestamp of rows matching all three ids; every other column keeps its
     * value.
     */
    void updateTime(int userId, int bookId, int courseId, long timestamp);
}
