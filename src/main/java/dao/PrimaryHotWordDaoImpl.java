/*
 * Reads the whole primaryHotWord table in ascending item_id order into a list of HotWord objects,
 * using the same mapping HotWordDaoImpl uses for hotWord.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravano.vvportal.dict.main.data.bean.HotWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style PrimaryHotWordDao over primaryHotWord.
 */
public final class PrimaryHotWordDaoImpl implements PrimaryHotWordDao {

    private final RoomDatabase database;

    public PrimaryHotWordDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<HotWord> getAll() {
        // There is no LIMIT, so every row is returned, and an empty table gives an empty list.
        final String _sql = "SELECT * FROM primaryHotWord ORDER BY item_id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Resolved by name once; a missing column throws before any row is read.
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            final int _cursorIndexOfDisplayWord = CursorUtil.getColumnIndexOrThrow(_cursor, "display_word");
            final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "word_id");
            final List<HotWord> _result = new ArrayList<HotWord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HotWord _item = new HotWord();
                _item.itemId = _cursor.getInt(_cursorIndexOfItemId);
                _item.displayWord = _cursor.getString(_cursorIndexOfDisplayWord);
                _item.wordId = _cursor.getString(_cursorIndexOfWordId);
                _result.add(_item);
            }
            // Rows keep the item_id order from the query, lowest first.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
