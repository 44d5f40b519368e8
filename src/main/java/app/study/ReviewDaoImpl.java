/*
 * Room-backed implementation of ReviewDao over the t_review table, whose rows carry user_id, wid,
 * cycle_id, eb_level, next_level_day and last_review_day. The constructor compiles the insert
 * adapter and the shared update and delete statements once. Each write acquires its statement,
 * binds its arguments, runs it in its own transaction and releases it in finally. Each read
 * acquires a pooled RoomSQLiteQuery, turns the cursor into a scalar or a list, then closes the
 * cursor and releases the query. The two due-review queries join t_words, so only reviews whose
 * wid also appears there are listed or counted.
 */
package app.study;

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

import app.model6.LearnRecord;

@SuppressWarnings("unchecked")
public final class ReviewDaoImpl implements ReviewDao {
  /**
   * Shared by every method: each write begins and ends its own transaction on it, and every read
   * runs its query through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a record that conflicts with a stored row on a unique key
   * replaces that row with all six new values.
   */
  private final EntityInsertionAdapter<LearnRecord> __insertionAdapterOfLearnRecord;

  /**
   * Sets cycle_id, next_level_day, last_review_day and eb_level together for one user and wid.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateReviewState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCycleAndLevel;

  /**
   * Changes only cycle_id and leaves the review dates and eb_level as they are.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCycleOnly;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByWid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public ReviewDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLearnRecord = new EntityInsertionAdapter<LearnRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_review` (`user_id`,`wid`,`cycle_id`,`eb_level`,`next_level_day`,`last_review_day`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LearnRecord value) {
        // Bind indexes follow the INSERT column list: user_id at 1, wid at 2, then cycle_id,
        // eb_level, next_level_day and last_review_day at 3 to 6.
        stmt.bindLong(1, value.user_id);
        if (value.wid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.wid);
        }
        stmt.bindLong(3, value.cycle_id);
        stmt.bindLong(4, value.eb_level);
        stmt.bindLong(5, value.next_level_day);
        stmt.bindLong(6, value.last_review_day);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = " UPDATE  t_review SET last_review_day =?  WHERE user_id =? AND wid =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReviewState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_review SET cycle_id = ? , next_level_day =? , last_review_day=? , eb_level= ? WHERE wid =? AND user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCycleAndLevel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_review SET cycle_id = ?,next_level_day =?   WHERE wid =? AND user_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCycleOnly = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_review SET cycle_id = ?  WHERE wid =? AND user_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByWid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = " DELETE FROM t_review WHERE user_id =? AND wid =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_review WHERE user_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because none of these queries needs a Room type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteByUser(final int userId) {
    __db.assertNotSuspendingTransaction();
    // Removes every review row of the user in one statement; for a user with no rows the delete
    // changes nothing but still commits.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  @Override
  public String findWid(final int userId, final String key) {
    final String _sql = "SELECT wid FROM t_review WHERE user_id =?  AND wid =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertReview(final LearnRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLearnRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertReviews(final List<LearnRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an error on any record rolls back the
      // entire batch.
      __insertionAdapterOfLearnRecord.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCycle(final int cycleId, final String wid, final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCycleOnly.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, cycleId);
    _argIndex = 2;
    if (wid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wid);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCycleOnly.release(_stmt);
    }
  }

  @Override
  public List<String> getDueWordIds(final int userId, final long mill, final int limit) {
    // A review is due when next_level_day is strictly below mill: with mill = 1000, a row at 999
    // is returned and a row at 1000 is not. The comma join with t_words drops reviews whose wid
    // has no t_words row. Results come earliest next_level_day first, with at most limit ids.
    final String _sql = "SELECT t_review.wid FROM  t_review, t_words  LEFT JOIN t_status on t_status.user_id = t_review.user_id  AND t_status.word_id = t_review.wid  WHERE t_review.user_id =?  AND t_review.next_level_day < ?  AND t_review.wid = t_words.wid  ORDER BY next_level_day LIMIT ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mill);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front; a NULL wid column is added as a null entry.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countDueReview(final int userId, final long mill, final int limit) {
    // Applies the same join and due filter as getDueWordIds but returns the COUNT(*) value, or 0
    // if the cursor has no row.
    final String _sql = "SELECT COUNT(*) FROM  t_review, t_words  LEFT JOIN t_status on t_status.user_id = t_review.user_id  AND t_status.word_id = t_review.wid  WHERE t_review.user_id =?  AND t_review.next_level_day < ?  AND t_review.wid = t_words.wid  ORDER BY next_level_day LIMIT ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mill);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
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
  public void updateReviewState(final int cycleId, final long nextLevelDay, final String wid, final int userId,
      final long lastReviewDay, final int ebLevel) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReviewState.acquire();
    // Arguments are bound in the SQL's SET order, not the parameter order: cycleId 1, nextLevelDay
    // 2, lastReviewDay 3, ebLevel 4, then wid 5 and userId 6 for the WHERE clause.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, cycleId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nextLevelDay);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, lastReviewDay);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, ebLevel);
    _argIndex = 5;
    if (wid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wid);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReviewState.release(_stmt);
    }
  }

  @Override
  public void deleteByWid(final int userId, final String wid) {
    __db.assertNotSuspendingTransaction();
    // Deletes this user's rows for the given wid only; rows of other users with the same wid are
    // kept.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (wid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWid.release(_stmt);
    }
  }

  @Override
  public int getEbLevel(final int userId, final String wid) {
    // Returns 0 when no row matches, the same value as a stored eb_level of 0; a null wid always
    // gives 0.
    final String _sql = "SELECT eb_level FROM t_review WHERE wid =? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (wid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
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
  public int getCycleId(final int userId, final String wid) {
    // As with getEbLevel, a missing row and a stored cycle_id of 0 both return 0.
    final String _sql = "SELECT cycle_id FROM t_review WHERE user_id = ? AND wid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (wid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wid);
    }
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
  public List<LearnRecord> getReviewsByUser(final int userId) {
    final String _sql = " SELECT * FROM t_review WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if any of the six columns is missing from the result.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfWid = CursorUtil.getColumnIndexOrThrow(_cursor, "wid");
      final int _cursorIndexOfCycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cycle_id");
      final int _cursorIndexOfEbLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "eb_level");
      final int _cursorIndexOfNextLevelDay = CursorUtil.getColumnIndexOrThrow(_cursor, "next_level_day");
      final int _cursorIndexOfLastReviewDay = CursorUtil.getColumnIndexOrThrow(_cursor, "last_review_day");
      final List<LearnRecord> _result = new ArrayList<LearnRecord>(_cursor.getCount());
      // Builds one LearnRecord per row in cursor order; the query has no ORDER BY, so that order
      // is not fixed.
      while(_cursor.moveToNext()) {
        final LearnRecord _item;
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpWid;
        if (_cursor.isNull(_cursorIndexOfWid)) {
          _tmpWid = null;
        } else {
          _tmpWid = _cursor.getString(_cursorIndexOfWid);
        }
        final int _tmpCycle_id;
        _tmpCycle_id = _cursor.getInt(_cursorIndexOfCycleId);
        final int _tmpEb_level;
        _tmpEb_level = _cursor.getInt(_cursorIndexOfEbLevel);
        final long _tmpNext_level_day;
        _tmpNext_level_day = _cursor.getLong(_cursorIndexOfNextLevelDay);
        final long _tmpLast_review_day;
        _tmpLast_review_day = _cursor.getLong(_cursorIndexOfLastReviewDay);
        // Arguments follow the LearnRecord constructor order: user_id, wid, cycle_id, eb_level,
        // next_level_day, last_review_day.
        _item = new LearnRecord(_tmpUser_id,_tmpWid,_tmpCycle_id,_tmpEb_level,_tmpNext_level_day,_tmpLast_review_day);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateCycleAndLevel(final int cycleId, final String wid, final int userId,
      final long nextLevelDay) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCycleAndLevel.acquire();
    int _argIndex = 1;
    // The SQL order again differs from the parameter list: cycleId 1, nextLevelDay 2, wid 3,
    // userId 4.
    _stmt.bindLong(_argIndex, cycleId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, nextLevelDay);
    _argIndex = 3;
    if (wid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wid);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCycleAndLevel.release(_stmt);
    }
  }
}
