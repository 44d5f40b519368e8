/*
 * Runs read-only queries against the dictionary content database and maps cursor rows into result
 * objects. The fixed queries (getCount, getWords, getWordForms) build their SQL here, bind their
 * arguments and read columns by position. rawQuery, queryItems and queryPrefixItems instead run a
 * query the caller built and find its columns by name. Every method checks it is not inside a
 * suspending transaction, opens a cursor and closes it in finally; queries acquired here are also
 * released, while caller-supplied queries are left to the caller.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dictresult.DictSearchResult;
import bean.DictFavHisItem;
import model.SearchItem;
import model.WordForm;

/**
 * Room-style DictTable; reads only (the content database is shipped, not written).
 */
public final class DictTableImpl implements DictTable {

    private final RoomDatabase database;

    public DictTableImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Empty because every column is read as a plain int, long or string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT COUNT(*) FROM t_query_index";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // If the cursor had no first row, 0 is returned; COUNT(*) itself yields one row, which
            // holds 0 for an empty table.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DictFavHisItem> getWords(Integer[] ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The nine selected columns are read back by position 0 to 8 below, so reordering this
        // list means reordering the getters too. The implicit join keeps only index rows whose
        // display_id and translation_id both match a row in the other two tables.
        _stringBuilder.append("SELECT q.id, q.item_id, q.item_type, q.word_id, q.pos_id, d.display_word, t.translation, q.content, d.infg_display_word"
                + " FROM t_query_index AS q, t_translation AS t, t_display_word AS d"
                + " WHERE q.display_id = d.display_id AND q.translation_id = t.translation_id AND q.id IN (");
        final int _inputSize = ids.length;
        // One placeholder per id; for ids {7, 3} this appends "?,?" and the statement is acquired
        // with two arguments.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Rows come back sorted by id rather than in array order, so {7, 3} yields the row for 3
        // first; a repeated id still gives one row, because IN only tests membership.
        _stringBuilder.append(") ORDER BY q.id");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null element binds SQL NULL, which never equals any id, so it adds no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<DictFavHisItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DictFavHisItem _item = new DictFavHisItem();
                _item.id = _cursor.getLong(0);
                _item.itemId = _cursor.getString(1);
                _item.itemType = _cursor.getInt(2);
                _item.wordId = _cursor.getString(3);
                _item.posId = _cursor.getString(4);
                _item.displayWord = _cursor.getString(5);
                _item.translation = _cursor.getString(6);
                _item.content = _cursor.getString(7);
                _item.infgDisplayWord = _cursor.getString(8);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DictSearchResult rawQuery(SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            // When no row matches, null is returned; when several match, only the first is read.
            if (!_cursor.moveToFirst()) return null;
            final DictSearchResult _result = new DictSearchResult();
            // Columns are looked up by name and throw if the caller's query did not select one, so
            // the query must select all seven.
            _result.itemId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "item_id"));
            _result.wordId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "word_id"));
            _result.displayWord = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "display_word"));
            _result.dataOffset = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "data_offset"));
            _result.dataSize = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "data_size"));
            _result.fileName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "file_name"));
            _result.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
            return _result;
        } finally {
            // Only the cursor is closed, because the query object came from the caller.
            _cursor.close();
        }
    }

    @Override
    public List<SearchItem> queryItems(SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            // The queries select different column sets; a column a query lacks leaves its field
            // unset (index -1).
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndex(_cursor, "item_id");
            final int _cursorIndexOfItemType = CursorUtil.getColumnIndex(_cursor, "item_type");
            final int _cursorIndexOfWordId = CursorUtil.getColumnIndex(_cursor, "word_id");
            final int _cursorIndexOfPosId = CursorUtil.getColumnIndex(_cursor, "pos_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfDisplayId = CursorUtil.getColumnIndex(_cursor, "display_id");
            final int _cursorIndexOfDisplayWord = CursorUtil.getColumnIndex(_cursor, "display_word");
            final int _cursorIndexOfTranslation = CursorUtil.getColumnIndex(_cursor, "translation");
            final int _cursorIndexOfTranslationId = CursorUtil.getColumnIndex(_cursor, "translation_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfInfgDisplayWord = CursorUtil.getColumnIndex(_cursor, "infg_display_word");
            final int _cursorIndexOfIndexWord = CursorUtil.getColumnIndex(_cursor, "index_word");
            // The column indexes above are resolved once, before the loop, and reused for every
            // row.
            final List<SearchItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchItem _item = new SearchItem();
                // A skipped field keeps whatever default SearchItem gives it.
                if (_cursorIndexOfItemId != -1) _item.itemId = _cursor.getString(_cursorIndexOfItemId);
                if (_cursorIndexOfItemType != -1) _item.itemType = _cursor.getInt(_cursorIndexOfItemType);
                if (_cursorIndexOfWordId != -1) _item.wordId = _cursor.getString(_cursorIndexOfWordId);
                if (_cursorIndexOfPosId != -1) _item.posId = _cursor.getString(_cursorIndexOfPosId);
                if (_cursorIndexOfContent != -1) _item.content = _cursor.getString(_cursorIndexOfContent);
                if (_cursorIndexOfDisplayId != -1) _item.displayId = _cursor.getInt(_cursorIndexOfDisplayId);
                if (_cursorIndexOfDisplayWord != -1) _item.displayWord = _cursor.getString(_cursorIndexOfDisplayWord);
                if (_cursorIndexOfTranslation != -1) _item.translation = _cursor.getString(_cursorIndexOfTranslation);
                if (_cursorIndexOfTranslationId != -1) _item.translationId = _cursor.getInt(_cursorIndexOfTranslationId);
                if (_cursorIndexOfId != -1) _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursorIndexOfInfgDisplayWord != -1) _item.infgDisplayWord = _cursor.getString(_cursorIndexOfInfgDisplayWord);
                if (_cursorIndexOfIndexWord != -1) _item.indexWord = _cursor.getString(_cursorIndexOfIndexWord);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<SearchItem> queryPrefixItems(SupportSQLiteQuery query) {
        // Delegates, so prefix results are mapped exactly as queryItems maps them.
        return queryItems(query);
    }

    @Override
    public List<WordForm> getWordForms(String word) {
        // Returns every index row whose index_word equals the word exactly; the three columns are
        // read by position 0 to 2 below.
        final String _sql = "SELECT item_type, content, posg FROM t_query_index WHERE index_word = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null word binds SQL NULL, and index_word = NULL is never true, so the result is an
        // empty list.
        if (word == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, word);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<WordForm> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WordForm _item = new WordForm();
                _item.type = _cursor.getInt(0);
                _item.wordValue = _cursor.getString(1);
                _item.partOfSpeech = _cursor.getString(2);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
