/*
 * Keeps one ad database for the whole process and exposes its three DAOs; Room's builder creates
 * ADDatabase_Impl, found by appending _Impl to this class's name.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.database.dao.AdItemDao;
import app.database.dao.AdRuleDao;
import app.database.dao.RelBookAdDao;

/**
 * One Room database per process, stored in "ad_data.db": the ads of books and other resources,
 * their links to those resources and each resource's skip rule.
 */
public abstract class ADDatabase extends RoomDatabase {

    private static volatile ADDatabase instance;

    /**
     * The volatile field lets callers skip the lock once it is set, and the second check stops two
     * racing threads from each building a database; the application context keeps no Activity
     * alive.
     */
    public static ADDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ADDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), ADDatabase.class, "ad_data.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract AdItemDao getAdItemDao();

    public abstract RelBookAdDao getRelBookAdDao();

    public abstract AdRuleDao getAdRuleDao();
}
