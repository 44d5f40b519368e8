/*
 * Keeps a single baby_info row for the member currently logged in, keyed by that member's id from
 * the application instance. loadBabyInfo reads the row, attaches the latest growth record from
 * GrowthRecordDao, and returns null when no row exists. saveBabyInfo replaces the member's row.
 * Both need a member to be set on the application, since getMember().id is read without a check.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;

import app.model2.AppSession;
import baby.BabyInfo;
import baby.BabyRecord;

/**
 * baby info
 */
public class BabyInfoDao {

    private static volatile BabyInfoDao instance;

    public static BabyInfoDao getInstance() {
        if (instance == null) {
            synchronized (BabyInfoDao.class) {
                if (instance == null) {
                    instance = new BabyInfoDao();
                }
            }
        }
        return instance;
    }

    private BabyInfoDao() {
    }

    /**
     * Reads only the first matching row; the member id is read again for both the filter and the
     * BabyInfo that is built.
     */
    public BabyInfo loadBabyInfo(AppSession session) {
        Cursor cursor = session.queryTable("baby_info", null,
                "baby_uid =?",
                new String[]{String.valueOf(BaseApplication.instance.getMember().id)},
                null, null, null);
        BabyInfo babyInfo = null;
        if (cursor != null && cursor.moveToNext()) {
            // The growth record is looked up only when a baby row exists, so a member with no
            // baby_info row gets null even if growth records exist.
            BabyRecord babyRecord = GrowthRecordDao.getInstance().queryLatestGrowthRecord(session);
            // The ninth constructor argument is passed as null; rare disease is set afterwards
            // from its own column.
            babyInfo = new BabyInfo(
                    BaseApplication.instance.getMember().id,
                    cursor.getInt(cursor.getColumnIndex("baby_stage")),
                    cursor.getLong(cursor.getColumnIndex("baby_due_date")),
                    cursor.getInt(cursor.getColumnIndex("baby_ges_week")),
                    cursor.getInt(cursor.getColumnIndex("baby_sex")),
                    cursor.getLong(cursor.getColumnIndex("baby_birthday")),
                    cursor.getString(cursor.getColumnIndex("baby_nickname")),
                    cursor.getString(cursor.getColumnIndex("baby_blood_type")),
                    null,
                    babyRecord
            );
            // Set through its setter here, and saveBabyInfo writes it back through getRareDisease.
            babyInfo.setRareDisease(cursor.getString(cursor.getColumnIndex("baby_rare_disease")));
        }
        session.closeCursor(cursor);
        return babyInfo;
    }

    public void saveBabyInfo(AppSession session, BabyInfo babyInfo) {
        // Delete-then-insert keeps one row per member; the growth record attached on load is not
        // written back here.
        session.deleteRows("baby_info", "baby_uid =?",
                new String[]{String.valueOf(BaseApplication.instance.getMember().id)});
        ContentValues value = new ContentValues();
        value.put("baby_uid", BaseApplication.instance.getMember().id);
        value.put("baby_stage", babyInfo.stage);
        value.put("baby_due_date", babyInfo.dueDate);
        value.put("baby_ges_week", babyInfo.gestationWeek);
        value.put("baby_sex", babyInfo.sex);
        value.put("baby_birthday", babyInfo.birthday);
        value.put("baby_nickname", babyInfo.nickname);
        value.put("baby_blood_type", babyInfo.bloodType);
        value.put("baby_rare_disease", babyInfo.getRareDisease());
        session.insertRow("baby_info", null, value);
    }
}
