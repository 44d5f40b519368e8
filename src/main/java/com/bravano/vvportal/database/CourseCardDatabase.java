/*
 * Hands every caller the same database object, built on the first request and returned unchanged
 * afterwards, and exposes one data-access object per stored table through abstract getters that
 * the concrete subclass fills in.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import carddata.CardItemRefDao;
import carddata.CourseCardGroupDao;
import carddata.CourseCardGroupKeyDao;
import carddata.CourseCardItemDao;
import carddata.FavCardDao;
import carddata.LessonStarDao;
import carddata.PptItemDao;

/**
 * One Room database per process, stored in "course_card.db": the card groups of the lessons,
 * their cards and PPT pages, the user's favorite cards and the lesson stars.
 */
public abstract class CourseCardDatabase extends RoomDatabase {

    /**
     * Volatile so that a thread skipping the lock still sees a fully built database.
     */
    private static volatile CourseCardDatabase instance;

    /**
     * Uses double-checked locking: the second null test inside the lock stops two threads that
     * both saw null from building two databases. Only the first call's context is used, and only
     * as its application context.
     */
    public static CourseCardDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseCardDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), CourseCardDatabase.class, "course_card.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract CourseCardGroupDao groupDao();

    public abstract CourseCardGroupKeyDao groupKeyDao();

    public abstract CardItemRefDao itemRefDao();

    public abstract CourseCardItemDao cardItemDao();

    public abstract FavCardDao favDao();

    public abstract PptItemDao pptItemDao();

    public abstract LessonStarDao lessonStarDao();
}
