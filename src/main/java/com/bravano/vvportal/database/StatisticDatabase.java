/*
 * Stores statistics-configuration records in the SQLite table stat_url through one process-wide
 * open helper. Callers take the helper from getInstance, ask it for a StatUrlDao with statUrlDao,
 * and call insert, which writes the record and copies the table's row id back into it. The schema
 * is created at version 1, and onUpgrade changes nothing.
 */
package com.bravano.vvportal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import statistic.StatisticRecord;

/**
 * The database of the statistics configuration: one row per stat config reply (table stat_url).
 */
public class StatisticDatabase extends SQLiteOpenHelper {
    private static StatisticDatabase instance;

    private StatisticDatabase(Context context) {
        super(context, "statistic.db", null, 1);
    }

    public static synchronized StatisticDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the shared instance never keeps the
            // shorter-lived context a caller may pass in.
            instance = new StatisticDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stat_url (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, stat_domain TEXT, stat_sd TEXT,"
                + " insert_material_record TEXT, get_material_record TEXT, study_position TEXT, done_status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public StatUrlDao statUrlDao() {
        return new StatUrlDao();
    }

    public class StatUrlDao {
        /** Adds the record; an id of -1 (or below 1) lets the table number it, and the record gets that id. */
        public void insert(StatisticRecord record) {
            ContentValues values = new ContentValues();
            // An id of 0 or below leaves the column out, so AUTOINCREMENT assigns the next id.
            if (record.id > 0) values.put("id", record.id);
            values.put("time", record.time);
            values.put("stat_domain", record.statDomain);
            values.put("stat_sd", record.statSd);
            values.put("insert_material_record", record.insertMaterialRecord);
            values.put("get_material_record", record.getMaterialRecord);
            values.put("study_position", record.studyPosition);
            values.put("done_status", record.doneStatus);
            // With CONFLICT_REPLACE, a positive id already in the table replaces that row. The
            // long row id is cast to int, and a failed insert returns -1, which then becomes the
            // record's id.
            record.id = (int) getWritableDatabase().insertWithOnConflict("stat_url", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
