/*
 * Keeps the links between a course lesson and its card groups in course_card_group_key. find lists
 * every link for a course and lesson, and delete removes all of them with one shared compiled
 * statement. insert adds or replaces a single link. Each write runs in its own transaction, and
 * nothing joins delete and insert into one unit; a caller that wants the old links gone before
 * adding new ones calls delete and then insert itself.
 */
package carddata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for course_card_group_key.
 */
public final class CourseCardGroupKeyDaoImpl implements CourseCardGroupKeyDao {

    private final RoomDatabase database;

    /**
     * Binds the four int fields in the order of its column list; INSERT OR REPLACE overwrites a
     * row that clashes on the table's key instead of failing.
     */
    private final EntityInsertionAdapter<CourseCardGroupKey> insertAdapterCourseCardGroupKey;

    /**
     * Compiled once; acquire hands out the prepared statement and release gives it back, so each
     * delete call must pair them.
     */
    private final SharedSQLiteStatement statementDelete;

    public CourseCardGroupKeyDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterCourseCardGroupKey = new EntityInsertionAdapter<CourseCardGroupKey>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `course_card_group_key` (`courseId`,`lessonId`,`groupId`,`ownerId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CourseCardGroupKey value) {
                statement.bindLong(1, value.courseId);
                statement.bindLong(2, value.lessonId);
                statement.bindLong(3, value.groupId);
                statement.bindLong(4, value.ownerId);
            }
        };
        this.statementDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM course_card_group_key WHERE courseId = ? AND lessonId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<CourseCardGroupKey> find(int courseId, int lessonId) {
        // A lesson may link to several groups, so every matching row is returned; with no match
        // the list is empty, never null.
        final String _sql = "SELECT * FROM course_card_group_key WHERE courseId = ? AND lessonId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, courseId);
        _statement.bindLong(2, lessonId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            // getCount only sets the list's starting capacity; rows are still added one by one as
            // the cursor moves.
            final List<CourseCardGroupKey> _result = new ArrayList<CourseCardGroupKey>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CourseCardGroupKey _item;
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                final int _tmpLessonId;
                _tmpLessonId = _cursor.getInt(_cursorIndexOfLessonId);
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpOwnerId;
                _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
                _item = new CourseCardGroupKey(_tmpCourseId,_tmpLessonId,_tmpGroupId,_tmpOwnerId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(int courseId, int lessonId) {
        this.database.assertNotSuspendingTransaction();
        // Arguments are bound before the transaction begins; release in the finally block frees
        // the statement for the next delete even when execution throws.
        final SupportSQLiteStatement _stmt = statementDelete.acquire();
        _stmt.bindLong(1, courseId);
        _stmt.bindLong(2, lessonId);
        database.beginTransaction();
        try {
            // The count of deleted rows is dropped, so deleting a course and lesson that have no
            // links succeeds without notice.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statementDelete.release(_stmt);
        }
    }

    @Override
    public void insert(CourseCardGroupKey key) {
        // As with delete, the single insert is wrapped in a transaction, so a failure rolls it
        // back.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapterCourseCardGroupKey.insert(key);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
