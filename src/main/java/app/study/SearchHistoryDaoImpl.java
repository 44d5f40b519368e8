/*
 * Room-backed implementation of SearchHistoryDao that stores search entries in t_searchHistory and
 * reads them back per user. The constructor compiles an INSERT OR REPLACE adapter and a shared
 * per-user delete once. The insert and the delete each run in their own transaction. The read
 * turns each of the user's rows, newest first, into a SearchHistoryItem.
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

import app.model6.SearchHistoryItem;
import app.model6.SearchHistoryEntity;

@SuppressWarnings("unchecked")
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means a new entry that conflicts with a stored one on a unique key
   * overwrites it, replacing the stored time, word and JSON with the new values.
   */
  private final EntityInsertionAdapter<SearchHistoryEntity> __insertionAdapterOfSearchHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_searchHistory` (`wid`,`user_id`,`word_json`,`word`,`time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryEntity value) {
        // The three text columns are nullable, so each null field is bound with bindNull; user_id
        // and time go through bindLong.
        if (value.wid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.wid);
        }
        stmt.bindLong(2, value.user_id);
        if (value.word_json == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.word_json);
        }
        if (value.word == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.word);
        }
        stmt.bindLong(5, value.time);
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_searchHistory WHERE user_id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteByUser(final int userId) {
    __db.assertNotSuspendingTransaction();
    // Clears every history row of the user. The shared statement is released in finally so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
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
  public List<SearchHistoryItem> getHistoryByUser(final int userId) {
    // ORDER BY time DESC puts the latest search first; SQLite sorts a NULL time last here, and
    // rows with equal time have no fixed order among themselves.
    final String _sql = "SELECT * FROM t_searchHistory WHERE user_id = ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once, so the loop does not depend on the column order
      // that SELECT * produces.
      final int _cursorIndexOfWid = CursorUtil.getColumnIndexOrThrow(_cursor, "wid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfWordJson = CursorUtil.getColumnIndexOrThrow(_cursor, "word_json");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<SearchHistoryItem> _result = new ArrayList<SearchHistoryItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchHistoryItem _item;
        final String _tmpWid;
        if (_cursor.isNull(_cursorIndexOfWid)) {
          _tmpWid = null;
        } else {
          _tmpWid = _cursor.getString(_cursorIndexOfWid);
        }
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpWord_json;
        if (_cursor.isNull(_cursorIndexOfWordJson)) {
          _tmpWord_json = null;
        } else {
          _tmpWord_json = _cursor.getString(_cursorIndexOfWordJson);
        }
        final String _tmpWord;
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _tmpWord = null;
        } else {
          _tmpWord = _cursor.getString(_cursorIndexOfWord);
        }
        // time is read into a Long, so a NULL column becomes null rather than 0.
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        // The item constructor takes wid, word, word_json, time, user_id, which differs from the
        // column order, so the arguments must stay in this sequence.
        _item = new SearchHistoryItem(_tmpWid,_tmpWord,_tmpWord_json,_tmpTime,_tmpUser_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertHistory(final SearchHistoryEntity searchHistoryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is written in its own transaction; an exception before
      // setTransactionSuccessful rolls it back.
      __insertionAdapterOfSearchHistoryEntity.insert(searchHistoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
