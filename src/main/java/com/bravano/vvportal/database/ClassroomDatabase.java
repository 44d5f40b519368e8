/*
 * Gives the whole process one shared handle to the classroom database and exposes its nine DAOs,
 * which callers reach as getInstance(context) followed by a DAO getter. The first call builds the
 * database, and every later call returns that same object whatever Context it passes.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.database.dao.CourseDao;
import app.database.dao.CourseTemplateDao;
import app.database.dao.RefreshTimeDao;
import app.database.dao.RelClassBookDao;
import app.database.dao.RelCourseExpandTemplateDao;
import app.database.dao.RelUserClassBookDao;
import app.database.dao.RelationDao;
import app.database.dao.UserBookDao;

import dao.CourseBookDao;

/**
 * One Room database per process, stored in "classroom.db": the user's classrooms, their books,
 * the classroom chosen per book, the course templates of a book in a classroom, and the books of
 * the classes.
 */
public abstract class ClassroomDatabase extends RoomDatabase {

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully built
     * database, not a partly constructed one.
     */
    private static volatile ClassroomDatabase instance;

    /**
     * Double-checked locking: the outer null test keeps later calls lock-free, and the inner test
     * under the class lock stops two racing first calls from building two databases. The
     * application context is used, so the singleton never holds on to an Activity.
     */
    public static ClassroomDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ClassroomDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), ClassroomDatabase.class, "classroom.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract CourseDao courseDao();

    public abstract RelationDao relationDao();

    public abstract RelClassBookDao relClassBookDao();

    public abstract RelUserClassBookDao classroomRecordDao();

    public abstract CourseTemplateDao getCourseTemplateDao();

    public abstract RelCourseExpandTemplateDao getRelCourseExpandTemplateDao();

    public abstract RefreshTimeDao getRefreshTimeDao();

    public abstract CourseBookDao courseBookDao();

    public abstract UserBookDao getUserBookDao();
}
