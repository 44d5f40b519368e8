/*
 * Holds the process-wide Room handle for record.db, created once on first use under the class lock
 * and never closed here. No main-thread queries are allowed, so every DAO call must run on a
 * background thread.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.records.RecordSettingsDao;
import record.MaterialDao;
import record.RecordDao;

/**
 * One Room database per process, stored in "record.db": the user's lesson progress and last
 * position per book, kept in step with the server's copies, and the record sync settings.
 */
public abstract class RecordDatabase extends RoomDatabase {

    /**
     * volatile makes the unlocked check in getInstance safe to read without the lock.
     */
    private static volatile RecordDatabase instance;

    public static RecordDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordDatabase.class) {
                // Checked again under the lock so two threads that both saw null build only one
                // handle.
                if (instance == null) {
                    // The application context keeps the singleton from holding on to the caller's
                    // Activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), RecordDatabase.class, "record.db")
                            .build();
                }
            }
        }
        // The same handle goes to every caller for the life of the process.
        return instance;
    }

    public abstract RecordDao getRecordDao();

    public abstract MaterialDao getMaterialDao();

    public abstract RecordSettingsDao recordSettingsDao();
}
