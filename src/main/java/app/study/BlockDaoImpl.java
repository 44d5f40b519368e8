/*
 * Room-backed implementation of BlockDao over the t_blocks table, sharing one RoomDatabase handle.
 * The constructor compiles an insert adapter and a shared delete statement once. Each write then
 * runs in its own begin, setTransactionSuccessful, end transaction, so an exception rolls that
 * write back. The single read builds a pooled query with one placeholder per array element and
 * releases it after the cursor is closed.
 */
package app.study;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.model6.BlockEntity;

@SuppressWarnings("unchecked")
public final class BlockDaoImpl implements BlockDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR IGNORE, so a row that breaks a uniqueness constraint of t_blocks is
   * skipped without an error and the stored row stays unchanged.
   */
  private final EntityInsertionAdapter<BlockEntity> __insertionAdapterOfBlockEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public BlockDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockEntity = new EntityInsertionAdapter<BlockEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an _id of 0 to NULL, so an entity that has no id yet is inserted with a NULL
        // _id rather than 0.
        return "INSERT OR IGNORE INTO `t_blocks` (`_id`,`user_id`,`block_id`,`block_name`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockEntity value) {
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUser_id());
        stmt.bindLong(3, value.getBlock_id());
        // Only non-null names reach bindString; a null name is bound as SQL NULL.
        if (value.getBlock_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBlock_name());
        }
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_blocks WHERE user_id = ?";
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
    // The shared statement is compiled once and reused; releasing it in finally lets the next call
    // acquire it again even after a failed delete.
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
  public void insertBlocks(final BlockEntity[] blocks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockEntity.insert(blocks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long countBlocksByIds(final Integer[] blocks) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches the given numbers against user_id and returns the first row's block_id, or 0 when
    // nothing matches; there is no ORDER BY, so which matching row comes first is not fixed.
    _stringBuilder.append("SELECT block_id FROM t_blocks WHERE user_id IN (");
    final int _inputSize = blocks.length;
    // Writes one ? per element, so three elements give (?,?,?) and the loop binds them at indexes
    // 1 to 3. A null element is bound as NULL, which never equals a user_id in SQL.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : blocks) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertBlock(final BlockEntity block) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockEntity.insert(block);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
