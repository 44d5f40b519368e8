/*
 * Keeps links from a book and classroom pair to template ids in rel_course_expand_template.
 * Inserts replace rows that clash with an existing unique key and store NULL for an id of 0. A
 * shared delete clears one pair, and the reader returns the templateId values of that pair. Each
 * write runs in its own transaction on the shared RoomDatabase.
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

import app.bookmeta.RelCourseExpandTemplate;

public final class RelCourseExpandTemplateDaoImpl implements RelCourseExpandTemplateDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<RelCourseExpandTemplate> insertAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public RelCourseExpandTemplateDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<RelCourseExpandTemplate>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes a clashing row and writes the new one; nullif turns an id of
                // 0 into NULL.
                return "INSERT OR REPLACE INTO `rel_course_expand_template` (`_id`,`bookId`,`classroomId`,`templateId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RelCourseExpandTemplate rel) {
                // Slots follow _id, bookId, classroomId, templateId, as listed in the query.
                statement.bindLong(1, rel.id);
                statement.bindLong(2, rel.bookId);
                statement.bindLong(3, rel.classroomId);
                statement.bindLong(4, rel.templateId);
            }
        };

        // One compiled delete reused through acquire and release; its two placeholders take
        // bookId, then classroomId.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM rel_course_expand_template WHERE bookId = ? AND classroomId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts the list in one transaction, so a failing row also undoes the rows inserted before
     * it.
     */
    @Override
    public void insertAll(List<RelCourseExpandTemplate> relList) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(relList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every link for the pair; a pair with no links still commits a delete that removes
     * nothing.
     */
    @Override
    public void deleteByBookIdAndClassroomId(int bookId, int classroomId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, classroomId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    /**
     * Reads templateId values for the pair from column 0, the only selected column; no rows gives
     * an empty list, never null.
     */
    @Override
    public List<Integer> getTemplateIds(int bookId, int classroomId) {
        final String _sql = "SELECT templateId FROM rel_course_expand_template WHERE bookId = ? AND classroomId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, classroomId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // SQL NULL is kept as a null element instead of 0.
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
}
