/*
 * Caches the assignment list in the assignment table, flattening each Assignment's nested time
 * window, bonus and bonus limit into the columns of a single row. saveAssignments replaces the
 * table contents with the given list. loadAssignments reads every row and rebuilds the nested
 * objects in the same shape. The column-to-field mapping must stay the same on both sides, or a
 * save followed by a load will move values between fields.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import java.util.ArrayList;
import java.util.List;

import app.model2.AppSession;

/**
 * assignment
 */
public class AssignmentDao {

    /**
     * Single shared instance, volatile for the double-checked locking in getInstance.
     */
    private static volatile AssignmentDao instance;

    public static AssignmentDao getInstance() {
        if (instance == null) {
            synchronized (AssignmentDao.class) {
                if (instance == null) {
                    instance = new AssignmentDao();
                }
            }
        }
        return instance;
    }

    private AssignmentDao() {
    }

    /**
     * Returns an empty list, never null, when the table has no rows or the query gives no cursor.
     */
    public List<AppInfoRespBean.Assignment> loadAssignments(AppSession session) {
        List<AppInfoRespBean.Assignment> list = new ArrayList<>();
        Cursor cursor = session.queryTable("assignment", null, null, null, null, null, null);
        AppInfoRespBean.Assignment assignment;
        AppInfoRespBean.Assignment.AssignmentTime assignmentTime;
        AppInfoRespBean.Assignment.AssignmentBonus assignmentBonus;
        AppInfoRespBean.Assignment.AssignmentBonusLimit assignmentBonusLimit;
        // Scratch variables shared by all rows; each one is reassigned before use, so nothing
        // carries over from the previous row.
        int assignmentId, assignmentAction, assignmentType, assignmentCycle, assignTimeStatus, assignBpStatus, assignBpNum, assignBpLimitStatus, assignBpLimitNum;
        long assignTimeStart, assignTimeEnd;
        String assignmentDesc, assignmentName;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column index is looked up again for every row; these names must match the
                // keys written in saveAssignments.
                assignmentId = cursor.getInt(cursor.getColumnIndex("assignment_id"));
                assignmentName = cursor.getString(cursor.getColumnIndex("assignment_name"));
                assignmentAction = cursor.getInt(cursor.getColumnIndex("assignment_action"));
                assignmentType = cursor.getInt(cursor.getColumnIndex("assignment_type"));
                assignmentCycle = cursor.getInt(cursor.getColumnIndex("assignment_cycle"));
                assignTimeStatus = cursor.getInt(cursor.getColumnIndex("assignment_time_status"));
                assignTimeStart = cursor.getLong(cursor.getColumnIndex("assignment_time_start"));
                assignTimeEnd = cursor.getLong(cursor.getColumnIndex("assignment_time_end"));
                // On save, assignment_bp holds bonus.bp and assignment_bp_freq holds bonus.freq,
                // while assignment_bp_status and assignment_bp_limit hold the bonus limit's status
                // and limit; the local names differ from the field names, but the positions line
                // up.
                assignBpStatus = cursor.getInt(cursor.getColumnIndex("assignment_bp"));
                assignBpNum = cursor.getInt(cursor.getColumnIndex("assignment_bp_freq"));
                assignBpLimitStatus = cursor.getInt(cursor.getColumnIndex("assignment_bp_status"));
                assignBpLimitNum = cursor.getInt(cursor.getColumnIndex("assignment_bp_limit"));
                assignmentDesc = cursor.getString(cursor.getColumnIndex("assignment_desc"));
                // The time window is rebuilt as (status, start, end), the same three fields
                // saveAssignments reads from assignment.time.
                assignmentTime = new AppInfoRespBean.Assignment.AssignmentTime(
                        assignTimeStatus,
                        assignTimeStart,
                        assignTimeEnd);
                // The bonus takes (bp, freq) and the limit takes (status, limit), in the same
                // order the save side writes them.
                assignmentBonus = new AppInfoRespBean.Assignment.AssignmentBonus(
                        assignBpStatus,
                        assignBpNum);
                assignmentBonusLimit = new AppInfoRespBean.Assignment.AssignmentBonusLimit(
                        assignBpLimitStatus,
                        assignBpLimitNum);
                // The argument order is id, name, action, type, cycle, time, bonus, bonus limit,
                // description.
                assignment = new AppInfoRespBean.Assignment(
                        assignmentId,
                        assignmentName,
                        assignmentAction,
                        assignmentType,
                        assignmentCycle,
                        assignmentTime,
                        assignmentBonus,
                        assignmentBonusLimit,
                        assignmentDesc
                );
                list.add(assignment);
            }
        }
        session.closeCursor(cursor);
        return list;
    }

    public void saveAssignments(AppSession session, List<AppInfoRespBean.Assignment> assignmentList) {
        // Clearing every row first makes the table hold only the latest list.
        session.deleteRows("assignment", "1=1", null);

        // Reused for each assignment and cleared each time, so no column from an earlier row leaks
        // into the next insert.
        ContentValues assignmentValue = new ContentValues();
        for (AppInfoRespBean.Assignment assignment : assignmentList) {
            assignmentValue.clear();
            assignmentValue.put("assignment_id", assignment.id);
            assignmentValue.put("assignment_name", assignment.name);
            assignmentValue.put("assignment_action", assignment.action);
            assignmentValue.put("assignment_type", assignment.type);
            assignmentValue.put("assignment_cycle", assignment.cycle);
            // time, bonus and bonusLimit are dereferenced without checks, so every assignment in
            // the list must have all three set.
            assignmentValue.put("assignment_time_status", assignment.time.status);
            assignmentValue.put("assignment_time_start", assignment.time.start);
            assignmentValue.put("assignment_time_end", assignment.time.end);
            assignmentValue.put("assignment_bp", assignment.bonus.bp);
            assignmentValue.put("assignment_bp_freq", assignment.bonus.freq);
            assignmentValue.put("assignment_bp_status", assignment.bonusLimit.status);
            assignmentValue.put("assignment_bp_limit", assignment.bonusLimit.limit);
            assignmentValue.put("assignment_desc", assignment.desc);
            session.insertRow("assignment", null, assignmentValue);
        }
    }
}
