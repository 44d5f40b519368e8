/*
 * Room-backed implementation of VersionDao over the t_ver table, which holds per-user version
 * numbers and an apitime value. Inserts replace any conflicting row. getApitime reads the value
 * for one user, and updateApitime overwrites it in a transaction using a shared statement that is
 * released after each call.
 */
package app.study;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.model6.ProgressRecord;

@SuppressWarnings("unchecked")
public final class VersionDaoImpl implements VersionDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a ProgressRecord that conflicts with a stored row on a unique key
   * replaces the whole row.
   */
  private final EntityInsertionAdapter<ProgressRecord> __insertionAdapterOfProgressRecord;

  private final SharedSQLiteStatement __preparedStmtOfUpdateApitime;

  public VersionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProgressRecord = new EntityInsertionAdapter<ProgressRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a user_id of 0 into NULL, so such a record is stored with a NULL user_id,
        // which no user_id = ? lookup in this class matches.
        return "INSERT OR REPLACE INTO `t_ver` (`ver`,`last_ver`,`media_ver`,`user_data_ver`,`user_id`,`apitime`) VALUES (?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProgressRecord value) {
        // All six values are bound with bindLong in the column order of the INSERT.
        stmt.bindLong(1, value.ver);
        stmt.bindLong(2, value.last_ver);
        stmt.bindLong(3, value.media_ver);
        stmt.bindLong(4, value.user_data_ver);
        stmt.bindLong(5, value.user_id);
        stmt.bindLong(6, value.apitime);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_ver SET last_ver =? WHERE user_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateApitime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_ver SET apitime =? WHERE user_id =?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int getApitime(final int userID) {
    final String _sql = " SELECT apitime FROM t_ver WHERE user_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertVer(final ProgressRecord version) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProgressRecord.insert(version);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateApitime(final int apitime, final int userID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateApitime.acquire();
    int _argIndex = 1;
    // apitime goes to index 1 and the user id to index 2, matching SET and then WHERE; for a user
    // without a row the table stays unchanged.
    _stmt.bindLong(_argIndex, apitime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateApitime.release(_stmt);
    }
  }
}
