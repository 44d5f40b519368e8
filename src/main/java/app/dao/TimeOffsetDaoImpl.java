/*
 * Reads and writes one row of time_offset through Room. set binds serverTime and localTime into an
 * insert whose id is fixed to 1, so every call overwrites that row. get reads the row back or
 * returns null before any set. Each call owns its statement and cursor and releases them before it
 * returns.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for time_offset; the row always has id 1, so set replaces the previous offset.
 */
public final class TimeOffsetDaoImpl implements TimeOffsetDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<ServerTimeOffset> insertAdapter;

    public TimeOffsetDaoImpl(RoomDatabase database) {
        this.database = database;
        // Built once per DAO and reused by every set. The id is the literal 1 in the SQL, so only
        // serverTime and localTime are bound, at positions 1 and 2.
        this.insertAdapter = new EntityInsertionAdapter<ServerTimeOffset>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `time_offset` (`id`,`serverTime`,`localTime`) VALUES (1,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ServerTimeOffset value) {
                statement.bindLong(1, value.serverTime);
                statement.bindLong(2, value.localTime);
            }
        };
    }

    /**
     * No type converters are needed because both bound values are longs.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void set(ServerTimeOffset offset) {
        // Rejects calls made from inside a suspending transaction. The insert then runs in its own
        // transaction: if it throws, setTransactionSuccessful is skipped and endTransaction rolls
        // it back.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(offset);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ServerTimeOffset get() {
        final String _sql = "SELECT * FROM time_offset WHERE id = 1";
        // Taken from Room's shared statement pool with no arguments. It is released in the finally
        // block so the pooled query is returned even when reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so their order in SELECT * does not matter. A missing
            // column throws instead of reading a wrong value.
            final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
            final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
            final ServerTimeOffset _result;
            // Only the first row is read. With no offset stored yet the method returns null, and
            // callers must handle that.
            if (_cursor.moveToFirst()) {
                final long _tmpServerTime;
                _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
                final long _tmpLocalTime;
                _tmpLocalTime = _cursor.getLong(_cursorIndexOfLocalTime);
                _result = new ServerTimeOffset(_tmpServerTime,_tmpLocalTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
