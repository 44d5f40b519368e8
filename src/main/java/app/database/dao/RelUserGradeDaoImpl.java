/*
 * Stores and finds rel_user_grade_lesson rows through Room. insertAll builds an insert-or-replace
 * adapter for each call and writes the whole list inside one transaction. findRelUserGradeLesson
 * binds a user id, book id and book type against userId, subBookId and subBookType. It maps the
 * first matching row field by field into a new RelUserGradeLesson, or returns null. Each read
 * releases its pooled statement and closes its cursor in a finally block.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.training.datasource.RelUserGradeLesson;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for rel_user_grade_lesson.
 */
public final class RelUserGradeDaoImpl implements RelUserGradeDao {

    /**
     * Only the database is kept. Unlike the other DAOs here, the insertion adapter is not a field
     * but is created inside insertAll.
     */
    private final RoomDatabase database;

    public RelUserGradeDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /** Stores the lessons of the user's classes (a lesson listed again replaces the stored one). */
    @Override
    public void insertAll(List<RelUserGradeLesson> lessons) {
        // Rejects calls from inside a suspending transaction; the transaction then makes the batch
        // atomic.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A new adapter is built on every insertAll call, inside the transaction, and dropped
            // afterward. The batch shares one compiled statement for all of its lessons.
            new EntityInsertionAdapter<RelUserGradeLesson>(database) {
                @Override
                public String createQuery() {
                    // Nine columns in this order; the bind positions below must follow the same
                    // order.
                    return "INSERT OR REPLACE INTO `rel_user_grade_lesson` (`userId`,`groupId`,`groupName`,`trainingId`,`subBookId`,`subBookType`,`companyId`,`companyIdentifier`,`bookIdentifier`) VALUES (?,?,?,?,?,?,?,?,?)";
                }

                @Override
                public void bind(SupportSQLiteStatement statement, RelUserGradeLesson l) {
                    // userId, groupId, trainingId, subBookId, subBookType and companyId are bound
                    // as longs. groupName, companyIdentifier and bookIdentifier become NULL when
                    // absent.
                    statement.bindLong(1, l.userId);
                    statement.bindLong(2, l.groupId);
                    if (l.groupName == null) statement.bindNull(3); else statement.bindString(3, l.groupName);
                    statement.bindLong(4, l.trainingId);
                    statement.bindLong(5, l.subBookId);
                    statement.bindLong(6, l.subBookType);
                    statement.bindLong(7, l.companyId);
                    if (l.companyIdentifier == null) statement.bindNull(8); else statement.bindString(8, l.companyIdentifier);
                    if (l.bookIdentifier == null) statement.bindNull(9); else statement.bindString(9, l.bookIdentifier);
                }
            }.insert(lessons);
            // Reached only when every lesson was inserted. If any insert throws, endTransaction
            // rolls back the whole list.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public RelUserGradeLesson findRelUserGradeLesson(int userId, int bookId, int bookType) {
        // The bookId and bookType arguments are matched against subBookId and subBookType. LIMIT 1
        // keeps only one row when several match.
        final String _sql = "SELECT * FROM rel_user_grade_lesson WHERE userId = ? AND subBookId = ? AND subBookType = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // Bound by position in WHERE order: userId at 1, bookId at 2, bookType at 3.
        _statement.bindLong(1, userId);
        _statement.bindLong(2, bookId);
        _statement.bindLong(3, bookType);
        this.database.assertNotSuspendingTransaction();
        // The query runs directly on the database with no copied cursor and no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // All nine indexes are resolved by name before any row is read, so a missing column
            // throws up front.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
            final int _cursorIndexOfSubBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "subBookId");
            final int _cursorIndexOfSubBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "subBookType");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfCompanyIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIdentifier");
            final int _cursorIndexOfBookIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIdentifier");
            final RelUserGradeLesson _result;
            if (_cursor.moveToFirst()) {
                // The entity is built empty and then filled field by field, unlike the
                // constructor-based mapping in the other DAOs.
                _result = new RelUserGradeLesson();
                _result.userId = _cursor.getInt(_cursorIndexOfUserId);
                _result.groupId = _cursor.getInt(_cursorIndexOfGroupId);
                // The three text columns are checked for NULL first. The numeric columns are read
                // with getInt and no check.
                if (_cursor.isNull(_cursorIndexOfGroupName)) {
                    _result.groupName = null;
                } else {
                    _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
                }
                _result.trainingId = _cursor.getInt(_cursorIndexOfTrainingId);
                _result.subBookId = _cursor.getInt(_cursorIndexOfSubBookId);
                _result.subBookType = _cursor.getInt(_cursorIndexOfSubBookType);
                _result.companyId = _cursor.getInt(_cursorIndexOfCompanyId);
                if (_cursor.isNull(_cursorIndexOfCompanyIdentifier)) {
                    _result.companyIdentifier = null;
                } else {
                    _result.companyIdentifier = _cursor.getString(_cursorIndexOfCompanyIdentifier);
                }
                if (_cursor.isNull(_cursorIndexOfBookIdentifier)) {
                    _result.bookIdentifier = null;
                } else {
                    _result.bookIdentifier = _cursor.getString(_cursorIndexOfBookIdentifier);
                }
            } else {
                // With no matching row the method returns null, so callers must check before using
                // the lesson.
                _result = null;
            }
            return _result;
        } finally {
            // Close the cursor, then return the pooled statement, whether or not mapping
            // succeeded.
            _cursor.close();
            _statement.release();
        }
    }
}
