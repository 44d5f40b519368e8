/*
 * Stores and reads baby growth measurements (weight, height, head circumference, creation time) in
 * the growth_record table, through an AppSession that the caller supplies. Reads, deletes, updates
 * and replaces are scoped to the signed-in member's id. That id is read from BaseApplication at
 * call time, so results follow whichever member is current. The class is a lazily created
 * singleton that holds no state besides that instance, and callers own the session's lifetime.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.model2.AppSession;
import com.bravano.vvportal.BaseApplication;
import baby.BabyRecord;

import java.util.ArrayList;
import java.util.List;

public class GrowthRecordDao {
    /**
     * volatile ensures that other threads see a fully constructed instance once the double-checked
     * lock in getInstance has published it.
     */
    private static volatile GrowthRecordDao instance;

    private GrowthRecordDao() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the class
     * lock, ensures that two threads racing on first use create only one instance.
     */
    public static GrowthRecordDao getInstance() {
        if (instance == null) {
            synchronized (GrowthRecordDao.class) {
                if (instance == null) {
                    instance = new GrowthRecordDao();
                }
            }
        }
        return instance;
    }

    /**
     * A row is removed only if both the record id and the current member id match, so a record
     * belonging to another member is left untouched.
     */
    public void deleteGrowthRecord(AppSession session, BabyRecord r) {
        String table = "growth_record";
        String where = "gr_user_id =? AND gr_id =?";
        String[] args = {String.valueOf(BaseApplication.instance.getMember().id),
                String.valueOf(r.id)};
        session.deleteRows(table, where, args);
    }

    /**
     * Writes the record's own userId. replaceGrowthRecords instead stamps the current member id.
     */
    public void insertGrowthRecord(AppSession session, BabyRecord r) {
        String table = "growth_record";
        String nullColumnHack = null;
        ContentValues initialValues = new ContentValues();
        initialValues.put("gr_weight", r.weight);
        initialValues.put("gr_height", r.height);
        initialValues.put("gr_head_cir", r.headCir);
        initialValues.put("gr_ct", r.createTime);
        initialValues.put("gr_id", r.id);
        initialValues.put("gr_user_id", r.userId);
        session.insertRow(table, nullColumnHack, initialValues);
    }

    public List<BabyRecord> queryGrowthRecords(AppSession session) {
        List<BabyRecord> l = new ArrayList<>();
        String table = "growth_record";
        String selection = "gr_user_id =?";
        String[] selectionArgs = {String.valueOf(BaseApplication.instance.getMember().id)};
        String sortOrder = "gr_ct DESC ";

        // Rows come back newest first by gr_ct. Each BabyRecord gets the current member id rather
        // than a value read from the row, which the selection guarantees is the same. The list is
        // empty when the cursor is null or has no rows.
        Cursor c = session.queryTable(table, null, selection, selectionArgs, null, null, sortOrder);
        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("gr_id"));
                double weight = c.getDouble(c.getColumnIndex("gr_weight"));
                double height = c.getDouble(c.getColumnIndex("gr_height"));
                double headCir = c.getDouble(c.getColumnIndex("gr_head_cir"));
                long createTime = c.getLong(c.getColumnIndex("gr_ct"));
                l.add(new BabyRecord(id, BaseApplication.instance.getMember().id, weight, height, headCir, createTime));
            }
        }
        session.closeCursor(c);
        return l;
    }

    public BabyRecord queryLatestGrowthRecord(AppSession session) {
        String table = "growth_record";
        String selection = "gr_user_id =?";
        String[] selectionArgs = {String.valueOf(BaseApplication.instance.getMember().id)};
        String sortOrder = "gr_ct DESC ";
        BabyRecord r = null;

        Cursor c = session.queryTable(table, null, selection, selectionArgs, null, null, sortOrder);
        // Only the first row of the newest-first query is read. The result is the record with the
        // largest gr_ct, or null when the member has none.
        if (c != null && c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("gr_id"));
            double weight = c.getDouble(c.getColumnIndex("gr_weight"));
            double height = c.getDouble(c.getColumnIndex("gr_height"));
            double headCir = c.getDouble(c.getColumnIndex("gr_head_cir"));
            long createTime = c.getLong(c.getColumnIndex("gr_ct"));
            r = new BabyRecord(id, BaseApplication.instance.getMember().id, weight, height, headCir, createTime);
        }
        session.closeCursor(c);
        return r;
    }

    public void updateGrowthRecord(AppSession session, BabyRecord r) {
        // gr_id and gr_user_id are left as they are, and the four measurement columns are
        // overwritten on the row matching the member and record id. No row is created when none
        // matches.
        String selection = "gr_user_id =? AND gr_id =?";
        String[] selectionArgs = {String.valueOf(BaseApplication.instance.getMember().id),
                String.valueOf(r.id)};
        ContentValues values = new ContentValues();
        values.put("gr_weight", r.weight);
        values.put("gr_height", r.height);
        values.put("gr_head_cir", r.headCir);
        values.put("gr_ct", r.createTime);
        session.updateRows("growth_record", values, selection, selectionArgs);
    }

    public void replaceGrowthRecords(AppSession session, List<BabyRecord> rsl) {
//        先清空当前用户的所有数据
        session.deleteRows("growth_record", "gr_user_id =?", new String[]{String.valueOf(BaseApplication.instance.getMember().id)});

        ContentValues values = new ContentValues();
        for (BabyRecord r : rsl) {
            // One ContentValues is reused across the loop, and clearing it limits each insert to
            // the current record's columns.
            values.clear();
            values.put("gr_id", r.id);
            values.put("gr_user_id", BaseApplication.instance.getMember().id);
            values.put("gr_weight", r.weight);
            values.put("gr_height", r.height);
            values.put("gr_head_cir", r.headCir);
            values.put("gr_ct", r.createTime);
            session.insertRow("growth_record", null, values);
        }
    }
}
