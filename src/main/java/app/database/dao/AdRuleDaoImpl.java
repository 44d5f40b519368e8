/*
 * Keeps ad_rule rows through Room: saveAdRule inserts or replaces one row under its bookId and
 * bookC, and getAdRule reads it back. The insert runs in its own transaction. The lookup binds
 * both keys, reads at most the first row, and returns null when no rule was stored.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.bookmeta.AdRule;

/**
 * Room-style DAO for ad_rule rows, one per book and bookC.
 */
public final class AdRuleDaoImpl implements AdRuleDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<AdRule> insertAdapter;

    public AdRuleDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AdRule>(database) {
            @Override
            public String createQuery() {
                // Insert-or-replace means a second save for the same book and bookC overwrites the
                // earlier status, as long as those two columns form the table's key.
                return "INSERT OR REPLACE INTO `ad_rule` (`bookId`,`bookC`,`status`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdRule adRule) {
                statement.bindLong(1, adRule.bookId);
                statement.bindLong(2, adRule.bookC);
                statement.bindLong(3, adRule.status);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void saveAdRule(AdRule adRule) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Wrapped in a transaction so a failed insert is rolled back by endTransaction when
            // setTransactionSuccessful is skipped.
            insertAdapter.insert(adRule);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public AdRule getAdRule(int bookId, int bookC) {
        // Two arguments are acquired from the pool to match the two placeholders bound next.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT status, bookId, bookC FROM ad_rule WHERE bookId=? AND bookC=?", 2);
        _statement.bindLong(1, bookId);
        _statement.bindLong(2, bookC);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Values go to the constructor by position in SELECT order: status, bookId, bookC.
            // With no row the result is null.
            return _cursor.moveToFirst() ? new AdRule(_cursor.getInt(0), _cursor.getInt(1), _cursor.getInt(2)) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
