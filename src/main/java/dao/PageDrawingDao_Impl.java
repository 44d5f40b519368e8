/*
 * Writes a CourseSettings object into the PPTPaint table through a replacing insert adapter, with
 * one transaction per save.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import carddata.CourseSettings;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for the PPTPaint row that keeps the course player's settings; saving replaces the row.
 */
public final class PageDrawingDao_Impl implements PageDrawingDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<CourseSettings> insertAdapterCourseSettings;

    public PageDrawingDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterCourseSettings = new EntityInsertionAdapter<CourseSettings>(database) {
            @Override
            public String createQuery() {
                // Six placeholders, bound in column order by bind below; a row that clashes on its
                // key is replaced.
                return "INSERT OR REPLACE INTO `PPTPaint` (`_id`,`size`,`color`,`mode`,`canUndo`,`canRedo`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CourseSettings value) {
                // The getters map to columns by position: getTextPosition to size,
                // getFingerContact to color and getTalkMode to mode.
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.getTextPosition());
                statement.bindLong(3, value.getFingerContact());
                statement.bindLong(4, value.getTalkMode());
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false.
                final int _tmp5 = value.isPrimaryToggle() ? 1 : 0;
                statement.bindLong(5, _tmp5);
                final int _tmp6 = value.isSecondaryToggle() ? 1 : 0;
                statement.bindLong(6, _tmp6);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void save(CourseSettings settings) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapterCourseSettings.insert(settings);
            // Success is marked only after the insert returns; an exception skips this, and
            // endTransaction rolls the row back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
