/*
 * Holds point records in the point_record table, each made of an assignment id, a user id and a
 * point value. Callers clear the whole table, insert a batch and read every row back. None of the
 * methods filter by user.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.model2.AppSession;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.AssignmentItem;

public class PointRecordDao {
    private static volatile PointRecordDao instance;

    private PointRecordDao() {
    }

    public static PointRecordDao getInstance() {
        if (instance == null) {
            synchronized (PointRecordDao.class) {
                if (instance == null) {
                    instance = new PointRecordDao();
                }
            }
        }
        return instance;
    }

    public void clearPointRecords(AppSession session) {
        // The 1=1 clause matches every row, so the table is emptied.
        session.deleteRows("point_record", "1=1", null);
    }

    public void insertPointRecords(AppSession session, List<AssignmentItem> items) {
        ContentValues values = new ContentValues();
        for (AssignmentItem item : items) {
            // Clearing the reused ContentValues limits each insert to the current item's three
            // columns.
            values.clear();
            values.put("assignment_id", item.assignmentId);
            values.put("user_id", item.userId);
            values.put("point", item.point);
            session.insertRow("point_record", null, values);
        }
    }

    public List<AssignmentItem> queryPointRecords(AppSession session) {
        List<AssignmentItem> l = new ArrayList<>();

        String table = "point_record";
        // No selection or sort order is given, so all rows come back in whatever order the
        // database returns them.
        Cursor c = session.queryTable(table, null, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                int userId = c.getInt(c.getColumnIndex("user_id"));
                int point = c.getInt(c.getColumnIndex("point"));
                int assignmentId = c.getInt(c.getColumnIndex("assignment_id"));
                // The constructor takes userId, point and assignmentId, in that order, which
                // differs from the column order used on insert.
                l.add(new AssignmentItem(userId, point, assignmentId));
            }
        }
        session.closeCursor(c);
        return l;
    }
}
