/*
 * Stores DistributorData rows in the distributor table and reads one back with Room's helpers.
 * insert binds the four columns into an INSERT OR REPLACE within a transaction, so a row that
 * clashes with a unique key of the table is overwritten. find returns the first row matching the
 * app id and server URL, or null. Both calls run synchronously on the caller's thread.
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
 * Room-style DAO for distributor; one row per app id and index server, replaced by the next valid QR promotion.
 */
public final class DistributorDaoImpl implements DistributorDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<DistributorData> insertAdapter;

    public DistributorDaoImpl(RoomDatabase database) {
        this.database = database;
        // Room compiles createQuery once and reuses the statement for every insert.
        this.insertAdapter = new EntityInsertionAdapter<DistributorData>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `distributor` (`appId`,`serverUrl`,`distributorId`,`promotionId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DistributorData value) {
                // Placeholders follow createQuery's column order, counted from 1; null strings are
                // bound as SQL NULL rather than passed to bindString.
                statement.bindLong(1, value.appId);
                if (value.serverUrl == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.serverUrl);
                }
                if (value.distributorId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.distributorId);
                }
                if (value.promotionId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.promotionId);
                }
            }
        };
    }

    /**
     * Only int and String columns, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(DistributorData distributorData) {
        // Room's guard against running this blocking call inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A throw here skips setTransactionSuccessful, so endTransaction rolls the insert
            // back.
            insertAdapter.insert(distributorData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public DistributorData find(int appId, String serverUrl) {
        final String _sql = "SELECT * FROM distributor WHERE appId = ? AND serverUrl = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, appId);
        // A null serverUrl binds NULL, which no row equals in SQL, so find then returns null.
        if (serverUrl == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, serverUrl);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indices are looked up by name, so the table's column order does not matter; a
            // missing column throws.
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
            final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributorId");
            final int _cursorIndexOfPromotionId = CursorUtil.getColumnIndexOrThrow(_cursor, "promotionId");
            final DistributorData _result;
            // Only the first matching row is read.
            if (_cursor.moveToFirst()) {
                _result = new DistributorData();
                _result.appId = _cursor.getInt(_cursorIndexOfAppId);
                // isNull checks make a stored NULL come back as null instead of the field's
                // empty-string default.
                if (_cursor.isNull(_cursorIndexOfServerUrl)) {
                    _result.serverUrl = null;
                } else {
                    _result.serverUrl = _cursor.getString(_cursorIndexOfServerUrl);
                }
                if (_cursor.isNull(_cursorIndexOfDistributorId)) {
                    _result.distributorId = null;
                } else {
                    _result.distributorId = _cursor.getString(_cursorIndexOfDistributorId);
                }
                if (_cursor.isNull(_cursorIndexOfPromotionId)) {
                    _result.promotionId = null;
                } else {
                    _result.promotionId = _cursor.getString(_cursorIndexOfPromotionId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even if reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
