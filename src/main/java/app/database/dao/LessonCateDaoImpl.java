/*
 * Reads lesson_cate rows through Room; this DAO has no insert path, only findLessonCate. The
 * lookup binds four ids, takes at most one row and maps eight named columns into a LessonCate
 * through its constructor. Only lockType can come back null; the other columns are read as
 * numbers. A pooled statement and a cursor are used per call and released in a finally block.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravano.vvportal.course.datasource.local.LessonCate;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for lesson_cate.
 */
public final class LessonCateDaoImpl implements LessonCateDao {

    /**
     * The only state is the database; there is no insertion adapter, because nothing is written
     * here.
     */
    private final RoomDatabase database;

    public LessonCateDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public LessonCate findLessonCate(int courseId, int type, int status, int lessonCategoryId) {
        // All four conditions must hold. LIMIT 1 returns a single row even if several match, and
        // which one is left to SQLite.
        final String _sql = "SELECT * FROM lesson_cate WHERE courseId = ? AND type = ? AND status = ? AND lessonCategoryId = ? LIMIT 1";
        // Four pooled arguments match the four placeholders, which are bound by position in the
        // WHERE order: courseId, type, status, lessonCategoryId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        _statement.bindLong(1, courseId);
        _statement.bindLong(2, type);
        _statement.bindLong(3, status);
        _statement.bindLong(4, lessonCategoryId);
        // Rejects calls from inside a suspending transaction before the query runs.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name once, so the column order of SELECT * does not matter,
            // but a missing column throws before any row is read.
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfLessonCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCategoryId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLockType = CursorUtil.getColumnIndexOrThrow(_cursor, "lockType");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final LessonCate _result;
            // With no matching row, _result stays null and the method returns null.
            if (_cursor.moveToFirst()) {
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                final int _tmpLessonCategoryId;
                _tmpLessonCategoryId = _cursor.getInt(_cursorIndexOfLessonCategoryId);
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final long _tmpStartTime;
                // startTime is read as a long, while the other numeric columns are read as ints.
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpLockType;
                // A NULL lockType becomes a null string instead of failing in getString.
                if (_cursor.isNull(_cursorIndexOfLockType)) {
                    _tmpLockType = null;
                } else {
                    _tmpLockType = _cursor.getString(_cursorIndexOfLockType);
                }
                final int _tmpTemplateId;
                _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
                // Arguments follow the constructor's order: courseId, lessonCategoryId, groupId,
                // status, startTime, type, lockType, templateId. This differs from the WHERE
                // clause order, so keep them apart when editing.
                _result = new LessonCate(_tmpCourseId,_tmpLessonCategoryId,_tmpGroupId,_tmpStatus,_tmpStartTime,_tmpType,_tmpLockType,_tmpTemplateId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Close the cursor, then return the pooled statement, even if mapping threw.
            _cursor.close();
            _statement.release();
        }
    }
}
