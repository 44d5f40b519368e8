/*
 * Provides one shared Room database, stored in the file ppt_data.db, through which callers reach
 * the two drawing DAOs.
 */
package com.bravano.vvportal.course.datasource.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.PageDrawingDao;
import dao.PptDrawingDao;

public abstract class PPTDatabase extends RoomDatabase {

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile PPTDatabase instance;

    /**
     * Uses the application context so the database does not keep a shorter-lived caller context
     * alive.
     */
    private static PPTDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), PPTDatabase.class, "ppt_data.db")
                .build();
    }

    /**
     * Only the first call builds the database; the context passed on any later call is ignored.
     */
    public static PPTDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PPTDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    public abstract PptDrawingDao getPaintDao();

    public abstract PageDrawingDao getPageDrawingDao();
}
