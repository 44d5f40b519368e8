package app.bookmanager;

import android.database.Cursor;

import app.bookmeta.Member;
import app.model2.AppSession;

/**
 * Reads the members kept in the app database's member table.
 */
public class DataManager {

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Returns {signed-in member, guest member}; either is null when the table holds none. The
     * signed-in member is the most recently logged-in row with login status 1 that is not a guest
     * (member_type 2); the guest is the latest row of type 2.
     */
    public Member[] loadMembers(AppSession session) {
        Member[] members = new Member[2];
        members[0] = queryMember(session, "member_type <>? AND member_login_status =?", new String[]{"2", "1"});
        members[1] = queryMember(session, "member_type =?", new String[]{"2"});
        return members;
    }

    private Member queryMember(AppSession session, String selection, String[] args) {
        Cursor cursor = session.queryTableLimit("member", null, selection, args, null, null, "member_login_time DESC", "1");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return readMember(cursor);
            }
            return null;
        } finally {
            session.closeCursor(cursor);
        }
    }

    /**
     * The last three columns fill the constructor's last three arguments in the order the server
     * parser passes them (grade, guid, area).
     */
    private static Member readMember(Cursor c) {
        return new Member(
                c.getInt(c.getColumnIndexOrThrow("member_id")),
                c.getInt(c.getColumnIndexOrThrow("member_type")),
                c.getInt(c.getColumnIndexOrThrow("member_gender")),
                c.getLong(c.getColumnIndexOrThrow("member_birthday")),
                c.getDouble(c.getColumnIndexOrThrow("member_yue")),
                c.getString(c.getColumnIndexOrThrow("member_identifier")),
                c.getString(c.getColumnIndexOrThrow("member_login_token")),
                c.getString(c.getColumnIndexOrThrow("member_nickname")),
                c.getString(c.getColumnIndexOrThrow("member_account")),
                c.getString(c.getColumnIndexOrThrow("member_mobile")),
                c.getString(c.getColumnIndexOrThrow("member_mail")),
                c.getString(c.getColumnIndexOrThrow("member_logo_url")),
                c.getInt(c.getColumnIndexOrThrow("member_province")),
                c.getInt(c.getColumnIndexOrThrow("member_login_status")),
                c.getLong(c.getColumnIndexOrThrow("member_login_time")),
                c.getInt(c.getColumnIndexOrThrow("member_is_canvasser")),
                c.getString(c.getColumnIndexOrThrow("member_stu_num")),
                c.getInt(c.getColumnIndexOrThrow("member_vip_type")),
                c.getLong(c.getColumnIndexOrThrow("member_vip_start")),
                c.getLong(c.getColumnIndexOrThrow("member_vip_end")),
                c.getString(c.getColumnIndexOrThrow("member_user_real_name")),
                c.getLong(c.getColumnIndexOrThrow("member_create_time")),
                c.getString(c.getColumnIndexOrThrow("member_grade")),
                c.getString(c.getColumnIndexOrThrow("member_guid")),
                c.getString(c.getColumnIndexOrThrow("member_area")));
    }
}
