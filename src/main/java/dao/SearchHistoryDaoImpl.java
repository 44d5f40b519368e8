/*
 * Keeps the dictionary's search history in the searchHistory table. insertAll writes lookups
 * through a replacing insert adapter, clear wipes every row with one shared DELETE statement, and
 * getLatest reads the most recent rows by their time column. Each write runs inside its own
 * transaction. The ten columns written by bind are the same ten that getLatest reads back by name,
 * so the two must change together.
 */
package dao;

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

import bean.DictFavHisItem;

/**
 * Room-style SearchHistoryDao over searchHistory; writes run in their own transaction.
 */
public final class SearchHistoryDaoImpl implements SearchHistoryDao {

    private final RoomDatabase database;
    /**
     * Uses INSERT OR REPLACE, so an item that clashes with a stored row's key overwrites that row
     * instead of failing the batch.
     */
    private final EntityInsertionAdapter<DictFavHisItem> insertAdapter;
    /**
     * One compiled DELETE with no WHERE clause, reused by every clear call.
     */
    private final SharedSQLiteStatement clearStatement;

    public SearchHistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DictFavHisItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `searchHistory` (`id`,`item_id`,`item_type`,`word_id`,`pos_id`,`display_word`,`translation`,`content`,`infg_display_word`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DictFavHisItem value) {
                // Indexes 1 to 10 follow the column order of the INSERT above; id, item_type and
                // time bind as integers, and the rest bind as text or NULL.
                statement.bindLong(1, value.id);
                bindString(statement, 2, value.itemId);
                statement.bindLong(3, value.itemType);
                bindString(statement, 4, value.wordId);
                bindString(statement, 5, value.posId);
                bindString(statement, 6, value.displayWord);
                bindString(statement, 7, value.translation);
                bindString(statement, 8, value.content);
                bindString(statement, 9, value.infgDisplayWord);
                // time is the column getLatest sorts on, newest first.
                statement.bindLong(10, value.time);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM searchHistory";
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

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it is handed back even if the delete throws.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<DictFavHisItem> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All items go in one transaction: either every row is stored or, if one insert
            // throws, none is.
            insertAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<DictFavHisItem> getLatest(int count) {
        // Rows are sorted by time descending and cut at count rows; with count 3 and five stored
        // rows, the three newest come back. A count of 0 returns an empty list, and a negative
        // LIMIT in SQLite means no limit.
        final String _sql = "SELECT * FROM searchHistory ORDER BY time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, count);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Every column is looked up by name before any row is read and throws if missing, so
            // the table must hold all ten.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_type");
            final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "word_id");
            final int _cursorIndexOfPosId = CursorUtil.getColumnIndexOrThrow(_cursor, "pos_id");
            final int _cursorIndexOfDisplayWord = CursorUtil.getColumnIndexOrThrow(_cursor, "display_word");
            final int _cursorIndexOfTranslation = CursorUtil.getColumnIndexOrThrow(_cursor, "translation");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfInfgDisplayWord = CursorUtil.getColumnIndexOrThrow(_cursor, "infg_display_word");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // The list is presized to the cursor's row count.
            final List<DictFavHisItem> _result = new ArrayList<DictFavHisItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DictFavHisItem _item = new DictFavHisItem();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.itemId = _cursor.getString(_cursorIndexOfItemId);
                _item.itemType = _cursor.getInt(_cursorIndexOfItemType);
                _item.wordId = _cursor.getString(_cursorIndexOfWordId);
                _item.posId = _cursor.getString(_cursorIndexOfPosId);
                _item.displayWord = _cursor.getString(_cursorIndexOfDisplayWord);
                _item.translation = _cursor.getString(_cursorIndexOfTranslation);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.infgDisplayWord = _cursor.getString(_cursorIndexOfInfgDisplayWord);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the acquired query released on every path.
            _cursor.close();
            _statement.release();
        }
    }
}
