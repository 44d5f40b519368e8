/*
 * Stores each user's progress on an assignment as one row of assignment_action, keyed by
 * assignment id and user id. loadAction returns the stored AssignmentRecord. When no row exists it
 * returns a fresh record with zero counters and the current time, so callers always get a non-null
 * record. saveAction overwrites by deleting any row for the same pair before it inserts the
 * record's values.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.bookmeta.AssignmentRecord;
import app.model2.AppSession;

/**
 * assignment action
 */
public class AssignmentActionDao {

    /**
     * Single shared instance, volatile for the double-checked locking in getInstance.
     */
    private static volatile AssignmentActionDao instance;

    public static AssignmentActionDao getInstance() {
        if (instance == null) {
            synchronized (AssignmentActionDao.class) {
                if (instance == null) {
                    instance = new AssignmentActionDao();
                }
            }
        }
        return instance;
    }

    private AssignmentActionDao() {
    }

    /**
     * Only the cursor's first row is read; any further rows for the same pair are ignored.
     */
    public AssignmentRecord loadAction(AppSession session, int assignmentId, int uid) {
        AssignmentRecord assignmentRecord = null;
        Cursor cursor = session.queryTableLimit("assignment_action", null, "assignment_id =? AND user_id =?",
                new String[]{String.valueOf(assignmentId), String.valueOf(uid)}, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int actionCount = cursor.getInt(cursor.getColumnIndex("action_count"));
            long actionTimeLast = cursor.getLong(cursor.getColumnIndex("action_time_last"));
            int actionTimeLastCount = cursor.getInt(cursor.getColumnIndex("action_time_last_count"));
            int actionPointLast = cursor.getInt(cursor.getColumnIndex("action_point_last"));
            long actionTime = cursor.getLong(cursor.getColumnIndex("action_time"));
            assignmentRecord = new AssignmentRecord(
                    assignmentId, actionCount, actionTimeLast, actionTimeLastCount, actionPointLast, actionTime, uid
            );
        }
        session.closeCursor(cursor);
        // The default for a pair with no stored row has zero counts and last-action values, with
        // actionTime set to now; for example, assignment 5 and uid 9 give (5, 0, 0, 0, 0, now, 9).
        if (assignmentRecord == null) {
            assignmentRecord = new AssignmentRecord(
                    assignmentId, 0, 0L, 0, 0, System.currentTimeMillis(), uid
            );
        }
        return assignmentRecord;
    }

    public void saveAction(AppSession session, AssignmentRecord record) {
        // Deleting before inserting keeps one row per assignment and user, so together the two
        // steps act as an upsert.
        session.deleteRows("assignment_action", "assignment_id =? AND user_id =?",
                new String[]{String.valueOf(record.assignmentId), String.valueOf(record.userId)});
        ContentValues value = new ContentValues();
        value.put("assignment_id", record.assignmentId);
        value.put("action_time", record.actionTime);
        value.put("action_count", record.actionCount);
        value.put("action_time_last", record.actionTimeLast);
        value.put("action_time_last_count", record.actionTimeLastCount);
        value.put("action_point_last", record.actionPointLast);
        value.put("user_id", record.userId);
        session.insertRow("assignment_action", null, value);
    }
}
