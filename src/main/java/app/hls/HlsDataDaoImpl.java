/*
 * Implements HlsDataDao directly on a RoomDatabase. The constructor prepares an insertion adapter
 * that binds the ten HlsData columns into an INSERT OR REPLACE statement, plus a reusable DELETE
 * statement. insert and clear each run inside a transaction, and findFirst maps one cursor row
 * back to an HlsData by column name. Cursors and statements are released in finally blocks, so a
 * thrown error does not leave them open.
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

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HlsDataDaoImpl implements HlsDataDao {
  // Shared by all three operations; each call first asserts that it is not inside a suspending
  // transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HlsData> __insertionAdapterOfHlsData;

  // acquire and release hand out and take back one reusable DELETE statement.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HlsDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHlsData = new EntityInsertionAdapter<HlsData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an unset rowId of 0 into NULL so SQLite assigns a fresh id; any other
        // id replaces the row that has that id.
        return "INSERT OR REPLACE INTO `hls_data` (`id`,`keyContent`,`xHead`,`xFoot`,`xVersion`,`xDuration`,`xSequence`,`xKeyStart`,`xKeyURI`,`xKeyIV`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HlsData value) {
        // Bind positions follow the column list above: 1 is id, 2 keyContent, then xHead through
        // xKeyIV as 3 to 10.
        stmt.bindLong(1, value.rowId);
        // Each nullable field is bound with bindNull when null, instead of bindBlob or bindString.
        if (value.keyContent == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.keyContent);
        }
        if (value.head == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.head);
        }
        if (value.foot == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.foot);
        }
        if (value.version == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.version);
        }
        if (value.duration == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.duration);
        }
        if (value.sequence == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sequence);
        }
        if (value.keyStart == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.keyStart);
        }
        if (value.keyUri == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.keyUri);
        }
        if (value.keyIv == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.keyIv);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hls_data WHERE 1 = 1";
        return _query;
      }
    };
  }

  // No type converters are needed: every field is an int, a String or a byte array.
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public HlsData findFirst() {
    final String _sql = "SELECT * FROM hls_data LIMIT 1";
    // The query has no arguments, so it is acquired with 0 bind slots and released in finally for
    // reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by column name and throw if a column is missing, so a table that
      // lacks one fails here instead of returning wrong data.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKeyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "keyContent");
      final int _cursorIndexOfHead = CursorUtil.getColumnIndexOrThrow(_cursor, "xHead");
      final int _cursorIndexOfFoot = CursorUtil.getColumnIndexOrThrow(_cursor, "xFoot");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "xVersion");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "xDuration");
      final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "xSequence");
      final int _cursorIndexOfKeyStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xKeyStart");
      final int _cursorIndexOfKeyUri = CursorUtil.getColumnIndexOrThrow(_cursor, "xKeyURI");
      final int _cursorIndexOfKeyIv = CursorUtil.getColumnIndexOrThrow(_cursor, "xKeyIV");
      final HlsData _result;
      // LIMIT 1 has no ORDER BY, so SQLite decides which row comes back; an empty table gives
      // null.
      if(_cursor.moveToFirst()) {
        final byte[] _tmpKeyContent;
        if (_cursor.isNull(_cursorIndexOfKeyContent)) {
          _tmpKeyContent = null;
        } else {
          _tmpKeyContent = _cursor.getBlob(_cursorIndexOfKeyContent);
        }
        final String _tmpXHead;
        if (_cursor.isNull(_cursorIndexOfHead)) {
          _tmpXHead = null;
        } else {
          _tmpXHead = _cursor.getString(_cursorIndexOfHead);
        }
        final String _tmpXFoot;
        if (_cursor.isNull(_cursorIndexOfFoot)) {
          _tmpXFoot = null;
        } else {
          _tmpXFoot = _cursor.getString(_cursorIndexOfFoot);
        }
        final String _tmpXVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpXVersion = null;
        } else {
          _tmpXVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final String _tmpXDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpXDuration = null;
        } else {
          _tmpXDuration = _cursor.getString(_cursorIndexOfDuration);
        }
        final String _tmpXSequence;
        if (_cursor.isNull(_cursorIndexOfSequence)) {
          _tmpXSequence = null;
        } else {
          _tmpXSequence = _cursor.getString(_cursorIndexOfSequence);
        }
        final String _tmpXKeyStart;
        if (_cursor.isNull(_cursorIndexOfKeyStart)) {
          _tmpXKeyStart = null;
        } else {
          _tmpXKeyStart = _cursor.getString(_cursorIndexOfKeyStart);
        }
        final String _tmpXKeyURI;
        if (_cursor.isNull(_cursorIndexOfKeyUri)) {
          _tmpXKeyURI = null;
        } else {
          _tmpXKeyURI = _cursor.getString(_cursorIndexOfKeyUri);
        }
        final String _tmpXKeyIV;
        if (_cursor.isNull(_cursorIndexOfKeyIv)) {
          _tmpXKeyIV = null;
        } else {
          _tmpXKeyIV = _cursor.getString(_cursorIndexOfKeyIv);
        }
        // The constructor takes no id, so rowId is copied from its column afterwards.
        _result = new HlsData(_tmpKeyContent,_tmpXHead,_tmpXFoot,_tmpXVersion,_tmpXDuration,_tmpXSequence,_tmpXKeyStart,_tmpXKeyURI,_tmpXKeyIV);
        _result.rowId = _cursor.getInt(_cursorIndexOfRowId);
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
  public void insert(HlsData hlsData) {
    // The insert runs in its own transaction; if it throws, endTransaction runs without
    // setTransactionSuccessful and rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHlsData.insert(hlsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it ends, even on
    // failure.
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
