/*
 * Records which classroom a user has for a given book and book company, in the rel_user_class_book
 * table. Inserts replace any row that clashes with an existing unique key. The lookup maps the
 * first row matching the user, book and company to a ClassroomRecord, or returns null. Two shared
 * deletes clear either that triple or all of a user's rows, and each write runs in its own
 * transaction on the shared RoomDatabase.
 */
package app.database.dao;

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

import app.bookmeta.ClassroomRecord;

public final class RelUserClassBookDaoImpl implements RelUserClassBookDao {

    private final RoomDatabase database;
    /**
     * Compiled insert, reused across calls to insert.
     */
    private final EntityInsertionAdapter<ClassroomRecord> insertAdapter;


    /**
     * Delete for one user, book and company triple; it is acquired and released around each call.
     */
    private final SharedSQLiteStatement deleteByBookCompanyStatement;
    /**
     * Delete for every row of one user, whatever the book.
     */
    private final SharedSQLiteStatement deleteByUserStatement;

    public RelUserClassBookDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ClassroomRecord>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE lets a record that clashes on a unique key overwrite the stored one,
                // so inserting the same triple with a new classroomId replaces the old row when
                // the table's key covers those columns.
                return "INSERT OR REPLACE INTO `rel_user_class_book` (`userId`,`bookId`,`bookCompanyId`,`classroomId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClassroomRecord rel) {
                // Slots 1 to 4 follow userId, bookId, bookCompanyId, classroomId.
                statement.bindLong(1, rel.userId);
                statement.bindLong(2, rel.bookId);
                statement.bindLong(3, rel.bookCompanyId);
                statement.bindLong(4, rel.classroomId);
            }
        };

        this.deleteByBookCompanyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM rel_user_class_book WHERE userId = ? AND bookId = ? AND bookCompanyId = ?";
                return _query;
            }
        };

        this.deleteByUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM rel_user_class_book WHERE userId = ?";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Clears all of the user's rows in one transaction; the statement is handed back in finally
     * even if the delete throws.
     */
    @Override
    public void deleteByUserId(int userId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByUserStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByUserStatement.release(_stmt);
        }
    }

    /**
     * Returns the record for the triple, or null when none matches; if several rows match, the
     * first one the cursor yields is used.
     */
    @Override
    public ClassroomRecord getByUserBookCompany(int userId, int bookId, int bookCompanyId) {
        final String _sql = "SELECT * FROM rel_user_class_book WHERE userId = ? AND bookId = ? AND bookCompanyId = ?";
        // Three argument slots, filled in the same order as the WHERE clause: userId, bookId,
        // bookCompanyId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, bookCompanyId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name because SELECT * fixes no column order; a missing
            // column throws.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
            final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
            final ClassroomRecord _result;
            if (_cursor.moveToFirst()) {
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpBookCompanyId;
                _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
                final int _tmpClassroomId;
                _tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
                // All four ids come from the row and pass straight to the constructor.
                _result = new ClassroomRecord(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpClassroomId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes only the matching triple; the same user's other books stay.
     */
    @Override
    public void deleteByUserBookCompany(int userId, int bookId, int bookCompanyId) {
        this.database.assertNotSuspendingTransaction();
        // Acquired outside the transaction and released in finally after endTransaction.
        final SupportSQLiteStatement _stmt = deleteByBookCompanyStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, bookId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, bookCompanyId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByBookCompanyStatement.release(_stmt);
        }
    }

    /**
     * Writes one record in a transaction and commits only when the insert ran without an
     * exception.
     */
    @Override
    public void insert(ClassroomRecord record) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
