/*
 * Stores and looks up org_record rows through a Room database, one CacheEntry per type and member.
 * The interface's mapping is applied here: the type goes into the version column and the member id
 * into the flag column, both when binding the insert and when filtering the query. Insert runs an
 * INSERT OR REPLACE inside its own transaction; query maps the first matching row back into a
 * CacheEntry or returns null.
 */
package records;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.bookmeta.CacheEntry;

/**
 * Room-style DAO for org_record; a record stored again for the same type and member replaces the
 * old one.
 */
public final class OrgRecordDaoImpl implements OrgRecordDao {

    private final RoomDatabase database;
    /**
     * Built once; bind() below supplies the values, and a row conflicting on the table's keys is
     * replaced.
     */
    private final EntityInsertionAdapter<CacheEntry> insertAdapter;

    public OrgRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CacheEntry>(database) {
            @Override
            public String createQuery() {
                // Columns are listed version, timestamp, flag, which fixes bind indexes 1 to 3
                // below.
                return "INSERT OR REPLACE INTO `org_record` (`version`,`timestamp`,`flag`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CacheEntry value) {
                // The version slot carries the type and the flag slot the member id, so callers
                // must build the CacheEntry that way for query to find it.
                statement.bindLong(1, value.getVersion());
                statement.bindLong(2, value.getTimestamp());
                statement.bindLong(3, value.getFlag());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public CacheEntry query(int memberId, int type) {
        // The method's first argument, memberId, binds to flag and the second, type, to version;
        // swapping either would look up the wrong row.
        final String _sql = "SELECT * FROM org_record WHERE flag = ? AND version = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, memberId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
            final CacheEntry _result;
            // Only the first matching row is read; with none, the caller gets null rather than an
            // empty entry.
            if (_cursor.moveToFirst()) {
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final int _tmpFlag;
                _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                _result = new CacheEntry(_tmpVersion,_tmpTimestamp,_tmpFlag);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query to the pool, even if reading a column
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(CacheEntry entry) {
        this.database.assertNotSuspendingTransaction();
        // The insert gets its own transaction and is only kept if setTransactionSuccessful runs
        // before endTransaction.
        database.beginTransaction();
        try {
            insertAdapter.insert(entry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
