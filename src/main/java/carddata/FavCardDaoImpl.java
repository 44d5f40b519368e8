/*
 * Implements FavCardDao on a Room database with hand-written SQL. Writes go through statements or
 * an insertion adapter created once in the constructor and reused on every call, and each write
 * runs in its own transaction. Reads acquire a pooled query, bind the keys, walk the cursor into
 * FavCardItem objects and release everything in a finally block. Every method first asserts it is
 * not inside a suspending transaction, so all calls here block the caller.
 */
package carddata;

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

/**
 * Room-style DAO for fav_card; a favorite stored again for the same course, user and card replaces its row.
 */
public final class FavCardDaoImpl implements FavCardDao {

    /**
     * Shared by the adapter and both statements; every transaction below is begun and ended on it.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<FavCardItem> insertAdapterFavCardItem;

    /**
     * Handed out through acquire and release, so repeated deletes reuse one compiled statement.
     */
    private final SharedSQLiteStatement statementDeleteByCourse;

    private final SharedSQLiteStatement statementDeleteCard;

    public FavCardDaoImpl(RoomDatabase database) {
        this.database = database;
        // The column list and the bind indexes must stay in step: index 1 is courseId and index 7
        // is time, so adding a column means changing both the SQL and bind.
        this.insertAdapterFavCardItem = new EntityInsertionAdapter<FavCardItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `fav_card` (`courseId`,`ownerId`,`groupId`,`cardId`,`collectId`,`userId`,`time`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavCardItem value) {
                statement.bindLong(1, value.courseId);
                statement.bindLong(2, value.ownerId);
                statement.bindLong(3, value.groupId);
                statement.bindLong(4, value.cardId);
                statement.bindLong(5, value.collectId);
                statement.bindLong(6, value.userId);
                statement.bindLong(7, value.time);
            }
        };
        this.statementDeleteByCourse = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM fav_card WHERE courseId = ? AND userId = ?";
            }
        };
        this.statementDeleteCard = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM fav_card WHERE cardId = ? AND collectId = ?";
            }
        };
    }

    /**
     * Empty because every fav_card column binds as a plain long and needs no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteByCourse(int courseId, int userId) {
        // Room's guard, which throws when this blocking call is made from inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statementDeleteByCourse.acquire();
        _stmt.bindLong(1, courseId);
        _stmt.bindLong(2, userId);
        // Only setTransactionSuccessful marks the delete for commit; if executeUpdateDelete
        // throws, endTransaction rolls it back, and the statement is still released for the next
        // caller.
        database.beginTransaction();
        try {
            // The count of removed rows is dropped, so removing nothing is not an error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statementDeleteByCourse.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<FavCardItem> items) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All items go through one transaction: if one insert throws, none of the batch is
            // kept. An empty list commits an empty transaction.
            insertAdapterFavCardItem.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FavCardItem> findByCourse(int courseId, int userId) {
        // Newest first: rows with time 300 and 100 come back as 300, then 100; rows with equal
        // times have no fixed order.
        final String _sql = "SELECT * FROM fav_card WHERE courseId = ? AND userId = ? ORDER BY time DESC";
        // The 2 is the number of ? placeholders; acquire draws the query from Room's pool, and
        // release in the finally returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, courseId);
        _statement.bindLong(2, userId);
        this.database.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
            final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // The result is an empty list, never null, when the course has no favorites for this
            // user.
            final List<FavCardItem> _result = new ArrayList<FavCardItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FavCardItem _item;
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                final int _tmpOwnerId;
                _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpCardId;
                _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
                final int _tmpCollectId;
                _tmpCollectId = _cursor.getInt(_cursorIndexOfCollectId);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final long _tmpTime;
                // time is the only column read as a long; the rest are ints.
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item = new FavCardItem(_tmpCourseId,_tmpOwnerId,_tmpGroupId,_tmpCardId,_tmpCollectId,_tmpUserId,_tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exception, closing the cursor before the pooled query goes
            // back.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FavCardItem find(int courseId, int userId, int ownerId, int cardId) {
        // Matches on four keys; groupId and collectId play no part in the lookup.
        final String _sql = "SELECT * FROM fav_card WHERE courseId = ? AND userId = ? AND ownerId = ? AND cardId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        _statement.bindLong(1, courseId);
        _statement.bindLong(2, userId);
        _statement.bindLong(3, ownerId);
        _statement.bindLong(4, cardId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
            final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final FavCardItem _result;
            // Only the first matching row is read; any further rows with the same four keys are
            // ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                final int _tmpOwnerId;
                _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpCardId;
                _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
                final int _tmpCollectId;
                _tmpCollectId = _cursor.getInt(_cursorIndexOfCollectId);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result = new FavCardItem(_tmpCourseId,_tmpOwnerId,_tmpGroupId,_tmpCardId,_tmpCollectId,_tmpUserId,_tmpTime);
            } else {
                // Callers get null, not an exception, when nothing matches.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteCard(int cardId, int collectId) {
        // Deletes by cardId and collectId alone, so it removes matching rows of any course or
        // user, in its own transaction like deleteByCourse.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statementDeleteCard.acquire();
        _stmt.bindLong(1, cardId);
        _stmt.bindLong(2, collectId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statementDeleteCard.release(_stmt);
        }
    }
}
