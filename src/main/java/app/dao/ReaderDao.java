/*
 * Writes training play records into a table that lives in the reader database, reached through the
 * ReaderSession passed to each call. One shared instance is handed out by getInstance, and it
 * holds no per-session state. Every save first runs the CREATE TABLE IF NOT EXISTS statement, so
 * callers need no separate setup step.
 */
package app.dao;

import android.content.ContentValues;

import com.bravano.vvportal.loading.TrainRecord;

import app.model2.ReaderSession;

/**
 * Training play records in the reader database (table "train_record", one row per school, class
 * group, class, training, project and lesson), on the session passed in; the table is created on
 * first use.
 */
public class ReaderDao {
    /**
     * The six id columns form the primary key, so a record counts as the same row only when
     * school, group, class, training, project and lesson ids all match.
     */
    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS train_record (school_id INTEGER, group_id INTEGER,"
            + " class_id INTEGER, train_id INTEGER, project_id INTEGER, lesson_id INTEGER, position INTEGER,"
            + " max_position INTEGER, update_time INTEGER, media_theory_length INTEGER,"
            + " PRIMARY KEY (school_id, group_id, class_id, train_id, project_id, lesson_id))";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ReaderDao instance;

    public static ReaderDao getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps two threads that both saw null from each
            // creating an instance.
            synchronized (ReaderDao.class) {
                if (instance == null) {
                    instance = new ReaderDao();
                }
            }
        }
        return instance;
    }

    /** Stores the record, replacing the one kept for the same lesson of the same class. */
    public void saveTrainRecord(ReaderSession rs, TrainRecord record) {
        // Runs on every save, so the first save on a new database creates the table. This costs
        // one extra statement per call.
        rs.execSql(SCHEMA, new String[0]);
        ContentValues values = new ContentValues();
        values.put("school_id", record.schoolId);
        values.put("group_id", record.groupId);
        values.put("class_id", record.classId);
        values.put("train_id", record.trainId);
        values.put("project_id", record.projectId);
        values.put("lesson_id", record.lessonId);
        values.put("position", record.position);
        values.put("max_position", record.maxPosition);
        values.put("update_time", record.updateTime);
        values.put("media_theory_length", record.mediaTheoryLength);
        // A null nullColumnHack is passed because values always holds all ten columns and is never
        // empty.
        rs.replaceRow("train_record", null, values);
    }
}
