/*
 * Implements the deletion with one prepared statement that Room's SharedSQLiteStatement hands out
 * for each call and takes back afterwards.
 */
package app.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for course_book rows removed by book.
 */
public final class UserBookDaoImpl implements UserBookDao {

    private final RoomDatabase database;

    private final SharedSQLiteStatement statementDeleteById;

    public UserBookDaoImpl(RoomDatabase database) {
        this.database = database;
        // The statement is compiled lazily and shared, so acquire and release must pair; a call
        // that acquires without releasing makes the next call compile a fresh statement.
        this.statementDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM course_book WHERE bookId = ?";
            }
        };
    }

    /**
     * No type converters are needed, since the only parameter is a plain int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteById(int bookId) {
        // Throws if called inside a suspending (coroutine) transaction, which this blocking call
        // must not join.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statementDeleteById.acquire();
        _stmt.bindLong(1, bookId);
        // The delete runs in its own transaction; a bookId with no rows deletes nothing and still
        // commits.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statementDeleteById.release(_stmt);
        }
    }
}
