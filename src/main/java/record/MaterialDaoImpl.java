/*
 * Reads and writes previous_material_record rows through a Room database, mapping the twelve
 * columns to and from PreviousMaterialRecord. Writes go through one reusable INSERT OR REPLACE
 * adapter or one shared UPDATE statement, both built in the constructor against the same database,
 * and each write call runs in its own transaction. Reads bind arguments into a pooled query, map
 * the cursor by column name, and close the cursor and return the query to the pool in a finally
 * block. Every call first runs Room's check against being inside a suspending transaction.
 */
package record;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.material.PreviousMaterialRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for previous_material_record; a row saved again for the same user and book replaces the old one.
 */
public final class MaterialDaoImpl implements MaterialDao {

    /**
     * Every query, statement and transaction in this DAO runs against this one database.
     */
    private final RoomDatabase database;

    /**
     * Built once; insert() binds each record through bind() below and runs the INSERT OR REPLACE,
     * so a row that conflicts on the table's keys is deleted and the new one written in its place.
     */
    private final EntityInsertionAdapter<PreviousMaterialRecord> insertAdapterPreviousMaterialRecord;

    /**
     * One compiled UPDATE reused across calls; each acquire() in updateTime must be paired with
     * release() so the next call can take it again.
     */
    private final SharedSQLiteStatement statementUpdateTime;

    public MaterialDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterPreviousMaterialRecord = new EntityInsertionAdapter<PreviousMaterialRecord>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes below: the nth column is bound at
                // index n.
                return "INSERT OR REPLACE INTO `previous_material_record` (`userId`,`bookId`,`bookCompanyId`,`bookType`,`courseId`,`unitIndex`,`pageIndex`,`lessonId`,`sectionId`,`lessonCount`,`syncStatus`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PreviousMaterialRecord value) {
                // Indexes 1 to 12 follow the column list above; reordering one without the other
                // would store values in the wrong columns.
                statement.bindLong(1, value.userId);
                statement.bindLong(2, value.bookId);
                statement.bindLong(3, value.bookCompanyId);
                statement.bindLong(4, value.bookType);
                statement.bindLong(5, value.courseId);
                statement.bindLong(6, value.unitIndex);
                statement.bindLong(7, value.pageIndex);
                statement.bindLong(8, value.lessonId);
                statement.bindLong(9, value.sectionId);
                statement.bindLong(10, value.lessonCount);
                statement.bindLong(11, value.syncStatus);
                statement.bindLong(12, value.timestamp);
            }
        };
        // Matches on user, book and course together, so rows of the same user and book with
        // another courseId keep their old timestamp.
        this.statementUpdateTime = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE previous_material_record SET timestamp = ? WHERE userId = ? AND bookId = ? AND courseId = ?";
            }
        };
    }

    /**
     * Returns an empty list because every column is bound and read as a plain integer or long,
     * with no type converter involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public PreviousMaterialRecord findRecord(int userId, int bookId) {
        // Only the first row the cursor returns is mapped; when no row matches, the method returns
        // null.
        final String _sql = "SELECT * FROM previous_material_record WHERE userId = ? AND bookId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, bookId);
        // Room's guard: throws if called from inside a suspending transaction, before the query is
        // run.
        this.database.assertNotSuspendingTransaction();
        // The false flag takes the cursor without copying it into memory, and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name, so the order of SELECT * does not matter and a
            // missing column throws instead of reading the wrong value.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfUnitIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "unitIndex");
            final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
            final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
            final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final PreviousMaterialRecord _result;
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
                final int _tmpUnitIndex;
                _tmpUnitIndex = _cursor.getInt(_cursorIndexOfUnitIndex);
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final int _tmpLessonId;
                _tmpLessonId = _cursor.getInt(_cursorIndexOfLessonId);
                final int _tmpSectionId;
                _tmpSectionId = _cursor.getInt(_cursorIndexOfSectionId);
                final int _tmpLessonCount;
                _tmpLessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                // Argument order matches the insert column list, with timestamp read as a long and
                // the rest as ints.
                _result = new PreviousMaterialRecord(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpBookType,_tmpCourseId,_tmpUnitIndex,_tmpPageIndex,_tmpLessonId,_tmpSectionId,_tmpLessonCount,_tmpSyncStatus,_tmpTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even when mapping throws: closes the cursor and hands the query back to the
            // shared pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void save(PreviousMaterialRecord record) {
        this.database.assertNotSuspendingTransaction();
        // A single insert still gets its own transaction; without setTransactionSuccessful before
        // endTransaction the write would be rolled back.
        database.beginTransaction();
        try {
            insertAdapterPreviousMaterialRecord.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveRecords(List<PreviousMaterialRecord> records) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All records go in one transaction, so a failure part way leaves none of them
            // written; two records with the same user and book leave only the later one stored.
            insertAdapterPreviousMaterialRecord.insert(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PreviousMaterialRecord> mergeRecords(int userId, List<Integer> bookIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM previous_material_record WHERE userId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND bookId IN (");
        // A null list still gets one placeholder, bound to NULL below; bookId IN (NULL) matches no
        // row, so the result is empty. An empty list appends no placeholders.
        final int _inputSizeBookIds = bookIds == null ? 1 : bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizeBookIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Example: userId 5 and bookIds [3, 7] give "WHERE userId = ? AND bookId IN (?,?)" with
        // argCount 3, bound in order as 5, 3, 7.
        final int _argCount = 1 + _inputSizeBookIds;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex++;
        if (bookIds == null) {
            _statement.bindNull(_argIndex);
        } else {
            for (Integer _item : bookIds) {
                // A null element is bound as NULL, which never equals a stored bookId, but it
                // still takes its slot so the later indexes stay aligned.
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
            final int _cursorIndexOfUnitIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "unitIndex");
            final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
            final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
            final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            final int _cursorIndexOfLessonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonCount");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            // Sized from the row count; a book with no stored row adds nothing, and rows come back
            // in whatever order the database returns them.
            final List<PreviousMaterialRecord> _result = new ArrayList<PreviousMaterialRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PreviousMaterialRecord _item;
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
                final int _tmpUnitIndex;
                _tmpUnitIndex = _cursor.getInt(_cursorIndexOfUnitIndex);
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final int _tmpLessonId;
                _tmpLessonId = _cursor.getInt(_cursorIndexOfLessonId);
                final int _tmpSectionId;
                _tmpSectionId = _cursor.getInt(_cursorIndexOfSectionId);
                final int _tmpLessonCount;
                _tmpLessonCount = _cursor.getInt(_cursorIndexOfLessonCount);
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item = new PreviousMaterialRecord(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpBookType,_tmpCourseId,_tmpUnitIndex,_tmpPageIndex,_tmpLessonId,_tmpSectionId,_tmpLessonCount,_tmpSyncStatus,_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Always closes the cursor and returns the query to the pool, whether mapping finished
            // or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateTime(int userId, int bookId, int courseId, long timestamp) {
        this.database.assertNotSuspendingTransaction();
        // Arguments are bound before the transaction starts and follow the SQL order: timestamp
        // first, then user, book and course.
        final SupportSQLiteStatement _stmt = statementUpdateTime.acquire();
        _stmt.bindLong(1, timestamp);
        _stmt.bindLong(2, userId);
        _stmt.bindLong(3, bookId);
        _stmt.bindLong(4, courseId);
        database.beginTransaction();
        try {
            // The count of changed rows is discarded, so a call that matches no row does nothing
            // and reports nothing.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction, even on failure, so the shared statement is free for
            // the next caller.
            statementUpdateTime.release(_stmt);
        }
    }
}
