/*
 * Stores DiscountInfo rows in the discount table and reads one back, using Room's statement and
 * cursor helpers. insert binds all seven columns into an INSERT OR REPLACE inside a transaction,
 * so a row that clashes with a unique key of the table is overwritten. find binds the app id and
 * server URL into a SELECT and turns the first matching row into a DiscountInfo, or returns null.
 * Both methods run synchronously on the calling thread.
 */
package promo;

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
 * Room-style DAO for discount; one row per app id and index server, replaced by the next valid QR discount.
 */
public final class DiscountDaoImpl implements DiscountDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<DiscountInfo> insertAdapter;

    public DiscountDaoImpl(RoomDatabase database) {
        this.database = database;
        // Built once per DAO; Room compiles the insert statement from createQuery and reuses it
        // for each insert.
        this.insertAdapter = new EntityInsertionAdapter<DiscountInfo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `discount` (`appId`,`serverUrl`,`channelId`,`channelUserId`,`distributionId`,`startTime`,`endTime`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DiscountInfo value) {
                // Placeholders are numbered from 1 in the column order of createQuery; appId is a
                // primitive int and never null.
                statement.bindLong(1, value.appId);
                // Each String field goes to bindString only when it is non-null; a null field is
                // stored as SQL NULL.
                if (value.serverUrl == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.serverUrl);
                }
                if (value.channelId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.channelId);
                }
                if (value.channelUserId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.channelUserId);
                }
                if (value.distributionId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.distributionId);
                }
                if (value.startTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.startTime);
                }
                if (value.endTime == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.endTime);
                }
            }
        };
    }

    /**
     * DiscountInfo has only int and String columns, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(DiscountInfo discountInfo) {
        // Room's guard against running this blocking call inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
            // rolls the write back.
            insertAdapter.insert(discountInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public DiscountInfo find(int appId, String serverUrl) {
        final String _sql = "SELECT * FROM discount WHERE appId = ? AND serverUrl = ?";
        // Taken from Room's shared query pool with two arguments; release in finally returns it to
        // the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, appId);
        // A null serverUrl is bound as NULL, and because serverUrl = NULL is never true in SQL,
        // such a call finds no row and returns null.
        if (serverUrl == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, serverUrl);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter; a
            // missing column throws.
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfChannelUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelUserId");
            final int _cursorIndexOfDistributionId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionId");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final DiscountInfo _result;
            // Only the first row is read; with no match the result stays null.
            if (_cursor.moveToFirst()) {
                _result = new DiscountInfo();
                _result.appId = _cursor.getInt(_cursorIndexOfAppId);
                // Nullable columns are checked with isNull, so a stored NULL comes back as null
                // rather than as the field's empty-string default.
                if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                    _result.serverUrl = null;
                } else {
                    _result.serverUrl = _cursor.getString(_cursorIndexOfServerUrl);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _result.channelId = null;
                } else {
                    _result.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfChannelUserId)) {
                    _result.channelUserId = null;
                } else {
                    _result.channelUserId = _cursor.getString(_cursorIndexOfChannelUserId);
                }
                if (_cursor.isNull(_cursorIndexOfDistributionId)) {
                    _result.distributionId = null;
                } else {
                    _result.distributionId = _cursor.getString(_cursorIndexOfDistributionId);
                }
                if (_cursor.isNull(_cursorIndexOfStartTime)) {
                    _result.startTime = null;
                } else {
                    _result.startTime = _cursor.getString(_cursorIndexOfStartTime);
                }
                if (_cursor.isNull(_cursorIndexOfEndTime)) {
                    _result.endTime = null;
                } else {
                    _result.endTime = _cursor.getString(_cursorIndexOfEndTime);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
