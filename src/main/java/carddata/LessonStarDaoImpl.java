/*
 * Implements LessonStarDao on a Room database: one insertion adapter, built in the constructor,
 * writes every LessonStar of a list inside a single transaction.
 */
package carddata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for lesson_star.
 */
public final class LessonStarDaoImpl implements LessonStarDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<LessonStar> insertAdapterLessonStar;

    public LessonStarDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterLessonStar = new EntityInsertionAdapter<LessonStar>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE lets a row that conflicts with a stored one overwrite it
                // instead of failing.
                return "INSERT OR REPLACE INTO `lesson_star` (`courseId`,`bookId`,`groupId`,`questionBankId`,`lessonId`,`correctStar`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LessonStar value) {
                statement.bindLong(1, value.courseId);
                statement.bindLong(2, value.bookId);
                statement.bindLong(3, value.groupId);
                statement.bindLong(4, value.questionBankId);
                statement.bindLong(5, value.lessonId);
                statement.bindLong(6, value.correctStar);
            }
        };
    }

    /**
     * Empty because all six columns are ints bound as longs.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List<LessonStar> stars) {
        // Throws if called from inside a suspending transaction; the call blocks.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // One transaction covers the whole list, so a failing insert keeps none of them; an
            // empty list only opens and commits.
            insertAdapterLessonStar.insert(stars);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
