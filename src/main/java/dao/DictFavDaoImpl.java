/*
 * Stores and reads dictionary favourites in the DictFavBean table. insert writes one favourite
 * through a replacing insert adapter, and delete removes rows by word id with a shared, reusable
 * statement; each runs in its own transaction. getAll reads every row back newest first and turns
 * the type column, stored as text, back into an int. The field-to-column mapping in bind and in
 * getAll must stay in step, because getAll looks each column up by name and throws if one is
 * missing.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bean.DictFavHisItem;

/**
 * Room-style DictFavDao over DictFavBean. A favourite keeps the entry id in paramEId, its type in
 * paramType, the headword in paramHwArr and the translation in paramTxt1.
 */
public final class DictFavDaoImpl implements DictFavDao {

    private final RoomDatabase database;
    /**
     * Built once; with INSERT OR REPLACE, a row that clashes with an existing key replaces it
     * instead of failing.
     */
    private final EntityInsertionAdapter<DictFavHisItem> insertAdapter;
    /**
     * One compiled DELETE reused across calls; each acquire must be paired with a release, which
     * delete does in its finally block.
     */
    private final SharedSQLiteStatement deleteStatement;

    public DictFavDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DictFavHisItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DictFavBean` (`paramEId`,`paramType`,`paramHwArr`,`paramTxt1`,`favTime`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DictFavHisItem value) {
                bindString(statement, 1, value.wordId);
                // itemType is stored as its decimal text, for example 2 becomes "2"; getAll parses
                // it back.
                statement.bindString(2, String.valueOf(value.itemType));
                bindString(statement, 3, value.displayWord);
                bindString(statement, 4, value.translation);
                // favTime is the column getAll sorts on, newest first.
                statement.bindLong(5, value.time);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM DictFavBean WHERE paramEId = ?";
            }
        };
    }

    /** bindString does not take null, so a null string is bound as SQL NULL. */
    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insert(DictFavHisItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(String wordId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        // The word id is bound before the transaction opens; a null id binds SQL NULL, which
        // matches no row under =, so nothing is deleted.
        bindString(_stmt, 1, wordId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction, so the statement is handed back even when the delete
            // throws.
            deleteStatement.release(_stmt);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<DictFavHisItem> getAll() {
        final String _sql = "SELECT * FROM DictFavBean ORDER BY favTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // XId is read back as the item's id but is never written by insert, so its value comes
            // from the table itself.
            final int _cursorIndexOfXId = CursorUtil.getColumnIndexOrThrow(_cursor, "XId");
            final int _cursorIndexOfParamEId = CursorUtil.getColumnIndexOrThrow(_cursor, "paramEId");
            final int _cursorIndexOfParamType = CursorUtil.getColumnIndexOrThrow(_cursor, "paramType");
            final int _cursorIndexOfParamHwArr = CursorUtil.getColumnIndexOrThrow(_cursor, "paramHwArr");
            final int _cursorIndexOfParamTxt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "paramTxt1");
            final int _cursorIndexOfFavTime = CursorUtil.getColumnIndexOrThrow(_cursor, "favTime");
            // The list is presized to the cursor's row count.
            final List<DictFavHisItem> _result = new ArrayList<DictFavHisItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DictFavHisItem _item = new DictFavHisItem();
                _item.id = _cursor.getLong(_cursorIndexOfXId);
                _item.wordId = _cursor.getString(_cursorIndexOfParamEId);
                final String _tmpType = _cursor.getString(_cursorIndexOfParamType);
                // Only an all-digit string is parsed; null, a sign or any other character yields
                // 0. For example "3" gives 3, while "-1" or "a" give 0.
                _item.itemType = _tmpType == null || !_tmpType.matches("\\d+") ? 0 : Integer.parseInt(_tmpType);
                _item.displayWord = _cursor.getString(_cursorIndexOfParamHwArr);
                _item.translation = _cursor.getString(_cursorIndexOfParamTxt1);
                _item.time = _cursor.getLong(_cursorIndexOfFavTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object returned to its pool on every path,
            // including a throwing column lookup.
            _cursor.close();
            _statement.release();
        }
    }
}
