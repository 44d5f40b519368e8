/*
 * Stores CourseSection rows in the rel_class_book table, each linking a classroom to a book and a
 * book company. Inserts skip rows that clash with an existing unique key, and reads return every
 * section of one classroom. Deletion takes a list of classroom ids and builds its IN clause anew
 * on each call. Each write runs in a transaction on the shared RoomDatabase.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bookmeta.CourseSection;

public final class RelClassBookDaoImpl implements RelClassBookDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<CourseSection> insertAdapter;

    public RelClassBookDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CourseSection>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL rather than an id of 0; OR IGNORE drops any row that
                // clashes with an existing unique key without raising an error.
                return "INSERT OR IGNORE INTO `rel_class_book` (`_id`,`classroomId`,`bookId`,`bookCompanyId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CourseSection relClassBook) {
                // Slot order id, classroomId, bookId, bookCompanyId matches the column list.
                statement.bindLong(1, relClassBook.id);
                statement.bindLong(2, relClassBook.classroomId);
                statement.bindLong(3, relClassBook.bookId);
                statement.bindLong(4, relClassBook.bookCompanyId);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns all sections of the classroom in database order, or an empty list.
     */
    @Override
    public List<CourseSection> getByClassroomId(int classroomId) {
        final String _sql = "SELECT * FROM rel_class_book WHERE classroomId  = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, classroomId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
            final List<CourseSection> _result = new ArrayList<CourseSection>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CourseSection _item;
                final int _tmpClassroomId;
                _tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpBookCompanyId;
                _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
                // The constructor gets the classroom, book and company ids; id is set afterwards
                // from the _id column.
                _item = new CourseSection(_tmpClassroomId,_tmpBookId,_tmpBookCompanyId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the sections of every listed classroom with one statement; classIds must not be
     * null. The SQL is built on each call because the number of placeholders follows the list
     * size. Example: [3, 7] gives in (?,?), with 3 in slot 1 and 7 in slot 2.
     */
    @Override
    public void deleteByClassroomIds(List<Integer> classIds) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM rel_class_book WHERE classroomId in (");
        final int _inputSize = classIds.size();
        // Appends one comma-separated ? per id; an empty list leaves in (), which SQLite accepts
        // and which matches no rows.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled here rather than shared, because the SQL text changes with the list length.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : classIds) {
            // A null entry binds NULL, and classroomId in (NULL) never matches, so such an entry
            // removes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            // Advanced for every element, null or not, so the slots stay aligned with the
            // placeholders.
            _argIndex ++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction and commits only if every row ran.
     */
    @Override
    public void insertAll(List<CourseSection> relClassBooks) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(relClassBooks);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
