/*
 * Maps CacheEntry2 objects to classroom rows and back through Room. insertAll writes a batch with
 * insert-or-replace inside one transaction. findById reads one row by its version column, and
 * deleteByClassroomIds reads all rows whose version is in a given list. Both reads map columns
 * looked up by name into a new CacheEntry2 through its ten-argument constructor. Each read owns a
 * pooled statement and a cursor, and releases both in a finally block.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bookmeta.CacheEntry2;

/**
 * Room-style classroom DAO over the classroom table; a classroom stored again replaces its row.
 */
public final class CourseDaoImpl implements CourseDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<CacheEntry2> insertAdapter;

    public CourseDaoImpl(RoomDatabase database) {
        this.database = database;
        // Created once per DAO and shared by all inserts. The ten columns are bound in the order
        // of the INSERT column list.
        this.insertAdapter = new EntityInsertionAdapter<CacheEntry2>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `classroom` (`version`,`token`,`refreshToken`,`userId`,`count`,`issuedAt`,`expiresAt`,`status`,`message`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CacheEntry2 value) {
                // version is the first bound column, and the reads select on it, so it acts as the
                // classroom id.
                statement.bindLong(1, value.version);
                // Each nullable string (token, refreshToken, message) is bound as NULL when
                // absent. Binding a null string directly is not allowed.
                if (value.token == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.token);
                }
                if (value.refreshToken == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.refreshToken);
                }
                // Numeric fields are bound with bindLong as they are. int fields such as userId,
                // count and status widen without loss.
                statement.bindLong(4, value.userId);
                statement.bindLong(5, value.count);
                statement.bindLong(6, value.issuedAt);
                statement.bindLong(7, value.expiresAt);
                statement.bindLong(8, value.status);
                if (value.message == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.message);
                }
                statement.bindLong(10, value.createdAt);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List<CacheEntry2> classrooms) {
        // Rejects a call from inside a suspending transaction. A batch that fails part way is
        // rolled back whole, because setTransactionSuccessful is never reached.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(classrooms);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public CacheEntry2 findById(int classroomId) {
        // Matches on version, the column the insert fills first.
        final String _sql = "SELECT * FROM classroom WHERE version = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Argument positions start at 1, the index of the single placeholder.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, classroomId);
        this.database.assertNotSuspendingTransaction();
        // Room's DBUtil.query runs the statement on the database; false asks it not to copy the
        // cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // All ten indexes are looked up once by name before reading rows, so a missing column
            // throws here rather than mid-read.
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfIssuedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAt");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final CacheEntry2 _result;
            // Only the first row is mapped. If no classroom has this version the method returns
            // null.
            if (_cursor.moveToFirst()) {
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpToken;
                // A NULL in a text column becomes a null field; the numeric columns are read
                // without a null check.
                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _tmpToken = null;
                } else {
                    _tmpToken = _cursor.getString(_cursorIndexOfToken);
                }
                final String _tmpRefreshToken;
                if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                    _tmpRefreshToken = null;
                } else {
                    _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                }
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final long _tmpIssuedAt;
                _tmpIssuedAt = _cursor.getLong(_cursorIndexOfIssuedAt);
                final long _tmpExpiresAt;
                _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpMessage;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                // Constructor order: version, token, refreshToken, userId, count, issuedAt,
                // expiresAt, status, message, createdAt. Reordering the arguments would put values
                // into the wrong fields without a compile error where types match.
                _result = new CacheEntry2(_tmpVersion,_tmpToken,_tmpRefreshToken,_tmpUserId,_tmpCount,_tmpIssuedAt,_tmpExpiresAt,_tmpStatus,_tmpMessage,_tmpCreatedAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the statement returns the pooled query even if
            // mapping threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CacheEntry2> deleteByClassroomIds(List<Integer> classroomIds) {
        // Builds "SELECT * FROM classroom WHERE version in (" followed by one placeholder per id.
        // The list must not be null, because size() is called on it.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM classroom WHERE version in (");
        final int _inputSize = classroomIds.size();
        // Room's StringUtil.appendPlaceholders writes comma-separated question marks: three ids
        // give "?,?,?", and an empty list writes none.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The pooled query is sized to the number of ids, matching the placeholders just appended.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        // Ids are bound in list order from position 1. A null element is bound as NULL, which
        // matches no row under SQL comparison.
        for (Integer _item : classroomIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        // Runs as a plain read with no transaction. Duplicate ids in the list still return each
        // matching row only once, because IN tests membership.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfIssuedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAt");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            // The list is presized to the cursor's row count. An id with no row simply adds
            // nothing, so the result can be shorter than the input.
            final List<CacheEntry2> _result = new ArrayList<CacheEntry2>(_cursor.getCount());
            // Each row is mapped with the same per-column steps as findById, so any change to the
            // column set must be made in both places.
            while (_cursor.moveToNext()) {
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final String _tmpToken;
                if (_cursor.isNull(_cursorIndexOfToken)) {
                    _tmpToken = null;
                } else {
                    _tmpToken = _cursor.getString(_cursorIndexOfToken);
                }
                final String _tmpRefreshToken;
                if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                    _tmpRefreshToken = null;
                } else {
                    _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                }
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final long _tmpIssuedAt;
                _tmpIssuedAt = _cursor.getLong(_cursorIndexOfIssuedAt);
                final long _tmpExpiresAt;
                _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final String _tmpMessage;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _tmpMessage = null;
                } else {
                    _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                }
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                final CacheEntry2 _item = new CacheEntry2(_tmpVersion,_tmpToken,_tmpRefreshToken,_tmpUserId,_tmpCount,_tmpIssuedAt,_tmpExpiresAt,_tmpStatus,_tmpMessage,_tmpCreatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
