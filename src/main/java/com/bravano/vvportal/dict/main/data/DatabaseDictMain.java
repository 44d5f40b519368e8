/*
 * Gives one shared Room database for the whole process, built lazily on first use and exposing
 * three DAOs.
 */
package com.bravano.vvportal.dict.main.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.dao.TimeOffsetDao;
import dao.HotWordDao;
import dao.PrimaryHotWordDao;

/**
 * The dictionary's main Room database, "DictMain.db": the hot words (primaryHotWord first, topped
 * up from hotWord); it also keeps the server time offset that ResponseParser stores from each reply.
 */
public abstract class DatabaseDictMain extends RoomDatabase {

    private static volatile DatabaseDictMain instance;

    public static DatabaseDictMain getInstance(Context context) {
        // Double-checked locking: the volatile field lets later calls skip the lock once it is
        // set.
        if (instance == null) {
            synchronized (DatabaseDictMain.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity. No
                    // migrations are added, so opening a file at another schema version fails
                    // instead of migrating.
                    instance = Room.databaseBuilder(context.getApplicationContext(), DatabaseDictMain.class, "DictMain.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract TimeOffsetDao getTimeOffsetDao();

    public abstract HotWordDao getHotWordDao();

    public abstract PrimaryHotWordDao getPrimaryHotWordDao();
}
