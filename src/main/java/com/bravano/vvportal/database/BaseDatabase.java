/*
 * Keeps one base database for the whole process. Room's builder finds BaseDatabase_Impl by name
 * and creates it, and that class builds the four tables and hands out these DAOs, each created
 * once.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.database.dao.LessonCateDao;
import app.database.dao.OrgDao;
import app.database.dao.RelUserGradeDao;

import records.OrgRecordDao;

/**
 * One Room database per process, stored in "base.db": the member's org list and when it was last
 * fetched, the books of the trainings of the member's classes, and the courses' lesson categories.
 */
public abstract class BaseDatabase extends RoomDatabase {

    private static volatile BaseDatabase instance;

    /**
     * Double-checked locking on the volatile field: the second null check stops racing threads
     * from each building a database. The builder adds no migrations, so opening a file from
     * another schema version fails.
     */
    public static BaseDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), BaseDatabase.class, "base.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract OrgDao orgDao();

    public abstract OrgRecordDao orgRecordDao();

    public abstract RelUserGradeDao getRelUserGradeDao();

    public abstract LessonCateDao lessonCateDao();
}
