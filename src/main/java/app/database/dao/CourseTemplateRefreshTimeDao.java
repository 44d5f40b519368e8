/*
 * Stores one refresh time per book and classroom pair in the course_template_refresh_time table
 * and reads it back. The constructor builds a reusable insert adapter and two shared delete
 * statements, all bound to the same RoomDatabase. Each write method opens its own transaction and
 * commits only after its statement has run. The lookup borrows a pooled query, maps the first
 * matching row to a CourseTemplateRefreshTime, and returns null when nothing matches.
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

import app.bookmeta.CourseTemplateRefreshTime;

public final class CourseTemplateRefreshTimeDao implements RefreshTimeDao {

    /**
     * Database that every statement and query here runs against; it also owns the transactions
     * each method opens.
     */
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused for every call to insert.
     */
    private final EntityInsertionAdapter<CourseTemplateRefreshTime> insertAdapter;

    private final SharedSQLiteStatement clearAllStatement;
    private final SharedSQLiteStatement deleteByBookStatement;

    public CourseTemplateRefreshTimeDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CourseTemplateRefreshTime>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing unique key is removed and
                // the new row is written in its place.
                return "INSERT OR REPLACE INTO `course_template_refresh_time` (`bookId`,`classroomId`,`time`) VALUES (?,?,?)";
            }

            // Parameter slots 1 to 3 follow the column order in the query above, and time is bound
            // as a long.
            @Override
            public void bind(SupportSQLiteStatement statement, CourseTemplateRefreshTime value) {
                statement.bindLong(1, value.bookId);
                statement.bindLong(2, value.classroomId);
                statement.bindLong(3, value.time);
            }
        };

        // Compiled once and handed out by acquire; a matching release must follow each use so the
        // statement can be reused.
        this.clearAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM course_template_refresh_time";
            }
        };
        this.deleteByBookStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM course_template_refresh_time WHERE bookId = ?";
            }
        };
    }

    /**
     * Reports no type converters, since every bound column is a plain number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearAll() {

        // Fails fast when called inside a suspending transaction, where this blocking call is not
        // allowed.
        this.database.assertNotSuspendingTransaction();

        final SupportSQLiteStatement stmt = clearAllStatement.acquire();

        // The work commits only if setTransactionSuccessful runs before endTransaction; an
        // exception from the delete skips it, so endTransaction rolls back.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Release sits in finally, so a failed delete still hands the statement back for
            // reuse.
            clearAllStatement.release(stmt);
        }
    }

    @Override
    public CourseTemplateRefreshTime getByBookAndClassroom(int bookId, int classroomId) {

        // Borrows a pooled query with two argument slots, one per placeholder; release in the
        // finally block returns it to the pool.
        final RoomSQLiteQuery sqLiteQuery = RoomSQLiteQuery.acquire(
                "SELECT * FROM course_template_refresh_time WHERE bookId = ? AND classroomId = ?", 2);

        int idx = 1;

        // idx++ binds bookId to slot 1 and classroomId to slot 2, matching the placeholder order.
        sqLiteQuery.bindLong(idx++, bookId);
        sqLiteQuery.bindLong(idx++, classroomId);

        this.database.assertNotSuspendingTransaction();
        // false asks for the cursor as it is rather than a copy, and null means there is no
        // cancellation signal.
        final Cursor cursor = DBUtil.query(database, sqLiteQuery, false, null);

        try {
            // Columns are found by name because SELECT * fixes no order; a missing column throws
            // here.
            final int bookIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
            final int classroomIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "classroomId");
            final int timeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            final CourseTemplateRefreshTime resultEntity;
            // Only the first row is mapped; with no match the method returns null, so callers must
            // check for it.
            if (cursor.moveToFirst()) {

                final int tmpBookId;
                tmpBookId = cursor.getInt(bookIdIdx);

                final int tmpClassroomId;
                tmpClassroomId = cursor.getInt(classroomIdIdx);

                final long tmpTime;
                // Read as a long to keep the full value that bind wrote with bindLong.
                tmpTime = cursor.getLong(timeIdx);

                resultEntity = new CourseTemplateRefreshTime(tmpBookId, tmpClassroomId, tmpTime);
            } else {
                resultEntity = null;
            }

            return resultEntity;
        } finally {
            cursor.close();
            sqLiteQuery.release();
        }
    }

    @Override
    public void insert(CourseTemplateRefreshTime time) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds the entity and runs the replace statement inside the open
            // transaction.
            insertAdapter.insert(time);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByBookId(int bookId) {

        this.database.assertNotSuspendingTransaction();

        // Acquired before the transaction starts and released in finally after it ends.
        final SupportSQLiteStatement stmt = deleteByBookStatement.acquire();
        int idx = 1;

        // Slot 1 is the only placeholder, so every row for this book goes, whatever its classroom.
        stmt.bindLong(idx++, bookId);

        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {

            database.endTransaction();
            deleteByBookStatement.release(stmt);
        }
    }


}
