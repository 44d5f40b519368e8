/*
 * Reads and writes material_record rows through a Room database, mapping fourteen columns to and
 * from MaterialRecord. Saves run a batch INSERT OR REPLACE through one adapter built in the
 * constructor, inside a single transaction. Reads bind their arguments into a pooled query, look
 * up each column by name, and build one MaterialRecord per row in the same column order the insert
 * uses. Every call first runs Room's check against being inside a suspending transaction, and
 * every read closes its cursor and returns its query to the pool in a finally block.
 */
package record;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.material.MaterialRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for material_record; a row saved again for the same user, book and lesson replaces the old one.
 */
public final class RecordDaoImpl implements RecordDao {

    /**
     * All queries and the insert transaction run against this one database.
     */
    private final RoomDatabase database;

    /**
     * Built once and reused; insert() binds each record through bind() below, and a row that
     * conflicts on the table's keys is replaced instead of raising an error.
     */
    private final EntityInsertionAdapter<MaterialRecord> insertAdapterMaterialRecord;

    public RecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterMaterialRecord = new EntityInsertionAdapter<MaterialRecord>(database) {
            @Override
            public String createQuery() {
                // The position of each column in this list is the bind index used below, from
                // userId at 1 to timestamp at 14.
                return "INSERT OR REPLACE INTO `material_record` (`userId`,`bookId`,`bookCompanyId`,`bookType`,`courseId`,`lessonId`,`lessonIndex`,`lessonType`,`progress`,`maxProgress`,`duration`,`finishStatus`,`syncStatus`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MaterialRecord value) {
                // Bind indexes must stay in step with the column list; swapping two lines would
                // silently store values in each other's columns.
                statement.bindLong(1, value.userId);
                statement.bindLong(2, value.bookId);
                statement.bindLong(3, value.bookCompanyId);
                statement.bindLong(4, value.bookType);
                statement.bindLong(5, value.courseId);
                statement.bindLong(6, value.lessonId);
                statement.bindLong(7, value.lessonIndex);
                statement.bindLong(8, value.lessonType);
                // Progress, maxProgress and duration are the only values bound and read as
                // doubles, so fractional values survive the round trip.
                statement.bindDouble(9, value.progress);
                statement.bindDouble(10, value.maxProgress);
                statement.bindDouble(11, value.duration);
                statement.bindLong(12, value.finishStatus);
                statement.bindLong(13, value.syncStatus);
                statement.bindLong(14, value.timestamp);
            }
        };
    }

    /**
     * Returns an empty list because every column maps to an integer, long or double, with no type
     * converter involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public MaterialRecord findRecord(int userId, int bookId, int lessonId) {
        // All three ids must match; when no row does, the method returns null, and if several did,
        // only the first from the cursor is used.
        final String _sql = "SELECT * FROM material_record WHERE userId = ? AND bookId = ? AND lessonId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, bookId);
        _statement.bindLong(3, lessonId);
        // Room's guard: throws if called from inside a suspending transaction, before the query is
        // run.
        this.database.assertNotSuspendingTransaction();
        // The false flag takes the cursor without copying it into memory, and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name, so column order in the table does not matter and a
            // missing column throws instead of reading the wrong value.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
            final int _cursorIndexOfLessonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonIndex");
            final int _cursorIndexOfLessonType = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonType");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfMaxProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "maxProgress");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final MaterialRecord _result;
            if (_cursor.moveToFirst()) {
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpBookCompanyId;
                _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
                final int _tmpBookType;
                _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                final int _tmpLessonId;
                _tmpLessonId = _cursor.getInt(_cursorIndexOfLessonId);
                final int _tmpLessonIndex;
                _tmpLessonIndex = _cursor.getInt(_cursorIndexOfLessonIndex);
                final int _tmpLessonType;
                _tmpLessonType = _cursor.getInt(_cursorIndexOfLessonType);
                final double _tmpProgress;
                _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
                final double _tmpMaxProgress;
                _tmpMaxProgress = _cursor.getDouble(_cursorIndexOfMaxProgress);
                final double _tmpDuration;
                _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
                final int _tmpFinishStatus;
                _tmpFinishStatus = _cursor.getInt(_cursorIndexOfFinishStatus);
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                // Constructor arguments follow the insert column order, with the three doubles in
                // positions 9 to 11 and timestamp as the one long.
                _result = new MaterialRecord(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpBookType,_tmpCourseId,_tmpLessonId,_tmpLessonIndex,_tmpLessonType,_tmpProgress,_tmpMaxProgress,_tmpDuration,_tmpFinishStatus,_tmpSyncStatus,_tmpTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even if mapping throws: closes the cursor and returns the query to the shared
            // pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void saveRecords(List<MaterialRecord> records) {
        this.database.assertNotSuspendingTransaction();
        // The whole batch runs in one transaction, so an exception part way leaves none of the
        // records written.
        database.beginTransaction();
        try {
            // Two records with the same user, book and lesson in one list leave only the later one
            // stored.
            insertAdapterMaterialRecord.insert(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MaterialRecord> mergeRecords(int userId, List<Integer> bookIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM material_record WHERE userId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND bookId IN (");
        // A null list still gets one placeholder, bound to NULL below, and bookId IN (NULL)
        // matches no row, giving an empty result; an empty list appends no placeholders.
        final int _inputSizeBookIds = bookIds == null ? 1 : bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizeBookIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Example: userId 9 and bookIds [4, 4, 8] give three placeholders and argCount 4, bound as
        // 9, 4, 4, 8; the repeated 4 does not duplicate rows in the result.
        final int _argCount = 1 + _inputSizeBookIds;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex++;
        if (bookIds == null) {
            _statement.bindNull(_argIndex);
        } else {
            for (Integer _item : bookIds) {
                // A null element binds NULL, matching nothing, but still advances the index so
                // later ids land in their own slots.
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindLong(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
            final int _cursorIndexOfLessonIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonIndex");
            final int _cursorIndexOfLessonType = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonType");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfMaxProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "maxProgress");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // Sized from the row count; books with no stored row add nothing, and row order is
            // whatever the database returns.
            final List<MaterialRecord> _result = new ArrayList<MaterialRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MaterialRecord _item;
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpBookCompanyId;
                _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
                final int _tmpBookType;
                _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                final int _tmpLessonId;
                _tmpLessonId = _cursor.getInt(_cursorIndexOfLessonId);
                final int _tmpLessonIndex;
                _tmpLessonIndex = _cursor.getInt(_cursorIndexOfLessonIndex);
                final int _tmpLessonType;
                _tmpLessonType = _cursor.getInt(_cursorIndexOfLessonType);
                final double _tmpProgress;
                _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
                final double _tmpMaxProgress;
                _tmpMaxProgress = _cursor.getDouble(_cursorIndexOfMaxProgress);
                final double _tmpDuration;
                _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
                final int _tmpFinishStatus;
                _tmpFinishStatus = _cursor.getInt(_cursorIndexOfFinishStatus);
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item = new MaterialRecord(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpBookType,_tmpCourseId,_tmpLessonId,_tmpLessonIndex,_tmpLessonType,_tmpProgress,_tmpMaxProgress,_tmpDuration,_tmpFinishStatus,_tmpSyncStatus,_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Always closes the cursor and returns the query to the pool, whether the loop
            // finished or threw.
            _cursor.close();
            _statement.release();
        }
    }
}
