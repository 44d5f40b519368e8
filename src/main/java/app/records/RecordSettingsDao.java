/*
 * Declares only writes; nothing here reads the settings back.
 */
package app.records;

/** The record sync settings in the record database; the table keeps the latest row only. */
public interface RecordSettingsDao {

    void clear();

    void insert(RecordSettings settings);
}
