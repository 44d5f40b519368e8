/*
 * Links ads to a book through the rel_book_ad table, keyed by bookId and bookCId. Bulk inserts
 * skip rows that clash with an existing unique key. A shared delete clears the links of one pair,
 * and the reader returns only the bookADId column for that pair. Each write runs in its own
 * transaction on the shared RoomDatabase.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bookmeta.RelBookAd;

public final class RelBookAdDaoImpl implements RelBookAdDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<RelBookAd> insertAdapter;
    private final SharedSQLiteStatement deleteByBookIdAndBookCStatement;

    public RelBookAdDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<RelBookAd>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE leaves an existing clashing row untouched and skips the new one
                // without an error, so inserting the same links again changes nothing.
                return "INSERT OR IGNORE INTO `rel_book_ad` (`bookADId`,`bookId`,`bookCId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RelBookAd relBookAd) {
                // Slots 1 to 3 follow the column order bookADId, bookId, bookCId.
                statement.bindLong(1, relBookAd.getBookADId());
                statement.bindLong(2, relBookAd.getBookId());
                statement.bindLong(3, relBookAd.getBookCId());
            }
        };

        this.deleteByBookIdAndBookCStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM rel_book_ad WHERE bookId=? AND bookCId=?";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Removes every link for the pair inside one transaction; the shared statement is released in
     * finally.
     */
    @Override
    public void deleteByBookIdAndBookC(int bookId, int bookCId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByBookIdAndBookCStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        // bookCId goes to slot 2, the second placeholder in the delete.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, bookCId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByBookIdAndBookCStatement.release(_stmt);
        }
    }

    /**
     * Returns the ad ids for the pair, or an empty list when there are none; only one column is
     * selected, so values are read from index 0.
     */
    @Override
    public List<Integer> getAdIdsByBookIdAndBookC(int bookId, int bookCId) {
        final String _sql = "SELECT bookADId FROM rel_book_ad WHERE bookId=? AND bookCId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, bookCId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // A NULL bookADId becomes a null element rather than 0, so callers that unbox the
                // list must allow for it.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * All links go in as one transaction, so a failure on any row rolls back the whole list.
     */
    @Override
    public void insertAll(List<RelBookAd> relBookAdList) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(relBookAdList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
