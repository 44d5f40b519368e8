/*
 * Implements HlsInfoDao on a RoomDatabase. A prepared insertion adapter writes HlsInfo rows with
 * INSERT OR REPLACE, a shared DELETE statement empties the table, and findAll maps every row back
 * to an HlsInfo. Writes run in transactions, and cursors and statements are released in finally
 * blocks.
 */
package app.hls;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HlsInfoDaoImpl implements HlsInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HlsInfo> __insertionAdapterOfHlsInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HlsInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHlsInfo = new EntityInsertionAdapter<HlsInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) makes a rowId of 0 insert as NULL so SQLite assigns the id.
        return "INSERT OR REPLACE INTO `hls_info` (`id`,`duration`,`url`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HlsInfo value) {
        // Binding order matches the column list: id, duration, url. Null strings are bound with
        // bindNull.
        stmt.bindLong(1, value.rowId);
        if (value.duration == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.duration);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hls_info WHERE 1 = 1";
        return _query;
      }
    };
  }

  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(List<HlsInfo> hlsInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so one failing row leaves none of the list
      // stored.
      __insertionAdapterOfHlsInfo.insert(hlsInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HlsInfo> findAll() {
    // There is no ORDER BY, so rows come back in the order SQLite returns them; an empty table
    // gives an empty list, not null.
    final String _sql = "SELECT * FROM hls_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The list capacity is set from the row count up front.
      final List<HlsInfo> _result = new ArrayList<HlsInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HlsInfo _item;
        final String _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item = new HlsInfo(_tmpDuration,_tmpUrl);
        // rowId is not a constructor parameter, so it is set from the id column after
        // construction.
        _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Deletes all rows inside a transaction and returns the shared statement even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
