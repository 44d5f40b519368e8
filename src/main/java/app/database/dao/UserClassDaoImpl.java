/*
 * Stores and reads user-to-classroom links in the Room table rel_user_class, with each row carried
 * as a Point3D. insertAll writes a whole list in one transaction, deleteById removes every link of
 * one user, and getById reads back all rows of one user. Each method first asserts that no
 * suspending transaction is open, and every pooled or shared statement is released in a finally
 * block so it can be reused.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.bookmeta.Point3D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserClassDaoImpl implements RelationDao {
    private final RoomDatabase db;
    /**
     * Built once and reused for each batch; its bind step maps z to _id, x to userId and y to
     * classroomId.
     */
    private final EntityInsertionAdapter<Point3D> insertAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public UserClassDaoImpl(final RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<Point3D>(db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a table constraint instead of aborting the
                // batch; nullif turns a z of 0 into NULL, so that row is inserted without an
                // explicit id.
                return "INSERT OR IGNORE INTO `rel_user_class` (`_id`,`userId`,`classroomId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Point3D entity) {
                statement.bindLong(1, entity.z);
                statement.bindLong(2, entity.x);
                statement.bindLong(3, entity.y);
            }
        };
        // Compiled once and handed out by acquire, so every acquire must be matched by a release.
        this.deleteAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM rel_user_class WHERE userId = ?";
                return query;
            }
        };
    }

    @Override
    public void insertAll(final List<Point3D> classesToUsers) {
        this.db.assertNotSuspendingTransaction();
        // The single transaction covers the whole list: if insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of the batch.
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(classesToUsers);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteById(final int userId) {
        this.db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
        _stmt.bindLong(1, userId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Released after the transaction ends and inside finally, so the shared statement goes
            // back for reuse even when the delete throws.
            this.deleteAdapter.release(_stmt);
        }
    }

    @Override
    public List<Point3D> getById(final int userId) {
        // Pooled query sized for one bound argument; it is returned to the pool in the finally
        // block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rel_user_class WHERE userId = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        this.db.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied and null passes no cancellation signal; the cursor
        // stays open until the finally block closes it.
        final Cursor _cursor = androidx.room.util.DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfClassroomId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
            // Sized from the row count; a user with no rows gives an empty list, not null.
            final List<Point3D> _result = new ArrayList<Point3D>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final int tmpUserId;
                tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int tmpClassroomId;
                tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
                // The constructor gets userId and classroomId; _id is read separately and stored
                // in z, mirroring the insert, which binds z to _id.
                final Point3D _item = new Point3D(tmpUserId, tmpClassroomId);
                final int tmpId;
                tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.z = tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the shared immutable empty list, so adding to the result throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
