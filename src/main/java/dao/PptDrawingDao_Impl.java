/*
 * Persists freehand drawings of PPT pages in the PPTPageDrawing table, one row per book, lesson
 * and page position, with the drawing held as a JSON string. delete clears every page of one
 * lesson, insertAll writes a batch with replace-on-conflict, and find reads a single page or
 * returns null. Each write runs in its own transaction, so a caller that deletes a lesson and then
 * inserts its pages gets two separate commits, not one.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.course.datasource.local.PPTPageDrawing;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for PPTPageDrawing; a page stored again replaces its row.
 */
public final class PptDrawingDao_Impl implements PptDrawingDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<PPTPageDrawing> insertAdapter;
    /**
     * Compiled once and reused across delete calls; every acquire must be matched by a release.
     */
    private final SharedSQLiteStatement deleteStatement;

    public PptDrawingDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<PPTPageDrawing>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PPTPageDrawing` (`bookId`,`lessonId`,`position`,`drawingItemJson`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PPTPageDrawing value) {
                statement.bindLong(1, value.getBookId());
                statement.bindLong(2, value.getLessonId());
                statement.bindLong(3, value.getPosition());
                // A null drawing is stored as SQL NULL, and find turns it back into null.
                if (value.getDrawingItemJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDrawingItemJson());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no position filter, so every page of the lesson is removed.
                return "DELETE FROM PPTPageDrawing WHERE bookId = ? AND lessonId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void delete(int bookId, int lessonId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lessonId);
        // The ids are bound before the transaction opens; when nothing matches,
        // executeUpdateDelete affects zero rows and the call still succeeds.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<PPTPageDrawing> drawings) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes in one transaction, so a failure on any page rolls back the
            // batch.
            insertAdapter.insert(drawings);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PPTPageDrawing find(int bookId, int lessonId, int position) {
        // Matches on all three keys; if more than one row matched, only the first is read below.
        final String _sql = "SELECT * FROM PPTPageDrawing WHERE bookId = ? AND lessonId = ? AND position = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, lessonId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, position);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonId");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDrawingItemJson = CursorUtil.getColumnIndexOrThrow(_cursor, "drawingItemJson");
            final PPTPageDrawing _result;
            // With no matching row the result is null, so a page without a stored drawing yields
            // null.
            if (_cursor.moveToFirst()) {
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpLessonId;
                _tmpLessonId = _cursor.getInt(_cursorIndexOfLessonId);
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmpDrawingItemJson;
                // isNull is checked first so that a NULL column becomes a null string.
                if (_cursor.isNull(_cursorIndexOfDrawingItemJson)) {
                    _tmpDrawingItemJson = null;
                } else {
                    _tmpDrawingItemJson = _cursor.getString(_cursorIndexOfDrawingItemJson);
                }
                _result = new PPTPageDrawing(_tmpBookId,_tmpLessonId,_tmpPosition,_tmpDrawingItemJson);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
