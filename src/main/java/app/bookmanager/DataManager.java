/*
 * Reads and writes members, request times and book records through the AppSession passed to each
 * call, which also closes the cursors it hands out. A member row is identified by member_id
 * together with member_type, where type 2 marks the guest, and saving deletes that pair's row
 * before inserting a fresh one. Request times keep one row per request type, company and library,
 * so a reader must build the same key the writer used.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.bookmeta.Member;
import app.model2.AppSession;

/**
 * Reads the members kept in the app database's member table.
 */
public class DataManager {

    /**
     * Created eagerly; the class keeps no other state, so callers only share what is in the
     * database.
     */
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
        // getMember reads slot 1, so the order of the two slots must stay fixed; each slot comes
        // from its own query and may be null on its own.
        Member[] members = new Member[2];
        // Both values are bound as strings; a guest row never counts as signed in here, even when
        // its login status is 1.
        members[0] = queryMember(session, "member_type <>? AND member_login_status =?", new String[]{"2", "1"});
        members[1] = queryMember(session, "member_type =?", new String[]{"2"});
        return members;
    }

    /**
     * Replaces the stored row of this member (same member_id and member_type) with its current
     * values.
     */
    public void saveMember(AppSession session, Member member) {
        // Deleting by id and type first leaves at most one row for this member once the insert has
        // run.
        deleteMember(session, member);
        session.insertRow("member", "member_id", memberValues(member));
    }

    /**
     * The device's stored default member (the guest, member_type 2), or null when none is stored.
     */
    public Member getMember(AppSession session) {
        return loadMembers(session)[1];
    }

    /**
     * Signs every stored member out: their login status goes back to 0 and the token is dropped.
     */
    public void clearMember(AppSession session) {
        ContentValues values = new ContentValues();
        values.put("member_login_status", 0);
        values.put("member_login_token", "");
        // Only non-guest rows are touched, so the guest keeps its status and token; the token
        // becomes an empty string, not null.
        session.updateRows("member", values, "member_type <>?", new String[]{"2"});
    }

    public void deleteMember(AppSession session, Member member) {
        // Both id and type must match: with rows for id 5 of type 1 and type 2, only the row whose
        // type equals member.type is removed.
        session.deleteRows("member", "member_id =? AND member_type =?", new String[]{String.valueOf(member.id), String.valueOf(member.type)});
    }

    public void updateMember(AppSession session, Member member) {
        // Changes only an existing row: when no row has this id and type nothing is written,
        // unlike AppInfoDao.save, which falls back to an insert.
        session.updateRows("member", memberValues(member), "member_id =? AND member_type =?", new String[]{String.valueOf(member.id), String.valueOf(member.type)});
    }

    /**
     * Removes the organisation member (member_type 2) whose id is given, once its shelf and
     * purchases have been moved or cleared.
     */
    public void clearMemberData(AppSession session, int orgMemberId) {
        // The type is fixed at 2, so a non-guest member with the same id stays in place.
        session.deleteRows("member", "member_id =? AND member_type =?", new String[]{String.valueOf(orgMemberId), "2"});
    }

    /**
     * Records now as the last fetch of this request type's list.
     */
    public void updateRequestTime(AppSession session, int requestType) {
        // Company and library 0 keep these rows apart from the page-list rows, which carry real
        // ids under type -2.
        saveTime(session, requestType, 0, 0);
    }

    /**
     * Records now as the last fetch of the library page list (request type -2) of this company
     * and library.
     */
    public void updatePageRequestTime(AppSession session, int companyId, int libraryId) {
        // Example: updatePageRequestTime(s, 5, 7) stores the key -2, 5, 7.
        saveTime(session, -2, companyId, libraryId);
    }

    /**
     * When this request type's list was last fetched, 0 when never.
     */
    public long getRefreshTime(AppSession session, int requestType) {
        return queryTime(session, requestType, 0, 0);
    }

    /**
     * When the library page list (request type -2) was last fetched, 0 when never; as in
     * PageApiStore's keys, historyId is the company and appId the library.
     */
    public long getLibraryRefreshTime(AppSession session, int appId, int historyId) {
        // The arguments are swapped into the key: getLibraryRefreshTime(s, 7, 5) reads the row
        // that updatePageRequestTime(s, 5, 7) wrote, because 5 goes to company and 7 to library.
        return queryTime(session, -2, historyId, appId);
    }

    public void insertBookRecord(AppSession session, int companyId, String bookUuid, int libraryId, String userId, String bookName, String bookRelPath, String bookId) {
        ContentValues values = new ContentValues();
        values.put("company_id", companyId);
        values.put("book_uuid", bookUuid);
        values.put("library_id", libraryId);
        values.put("user_id", userId);
        values.put("book_name", bookName);
        values.put("book_rel_path", bookRelPath);
        values.put("book_id", bookId);
        // Adds a row on every call with no duplicate check, so the same book can be recorded more
        // than once.
        session.insertRow("book_record", "book_id", values);
    }

    private void saveTime(AppSession session, int requestType, int companyId, int libraryId) {
        String[] args = new String[]{String.valueOf(requestType), String.valueOf(companyId), String.valueOf(libraryId)};
        // Removing the key's old row first keeps one time per key, so the first row queryTime
        // reads is the only one.
        session.deleteRows("request_time", "request_type =? AND company_id =? AND library_id =?", args);
        ContentValues values = new ContentValues();
        values.put("request_type", requestType);
        values.put("company_id", companyId);
        values.put("library_id", libraryId);
        // Milliseconds since the epoch from the device clock, the unit getRefreshTime hands back.
        values.put("time", System.currentTimeMillis());
        session.insertRow("request_time", "request_type", values);
    }

    private long queryTime(AppSession session, int requestType, int companyId, int libraryId) {
        Cursor cursor = session.queryTable("request_time", new String[]{"time"}, "request_type =? AND company_id =? AND library_id =?", new String[]{String.valueOf(requestType), String.valueOf(companyId), String.valueOf(libraryId)}, null, null, null);
        try {
            // Only the time column is projected, hence index 0; a null cursor and a missing row
            // both give 0, the same value as never fetched.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            session.closeCursor(cursor);
        }
    }

    private static ContentValues memberValues(Member m) {
        ContentValues v = new ContentValues();
        v.put("member_id", m.id);
        v.put("member_type", m.type);
        v.put("member_gender", m.gender);
        v.put("member_birthday", m.birthday);
        v.put("member_yue", m.yue);
        v.put("member_identifier", m.identifier);
        v.put("member_login_token", m.loginToken);
        v.put("member_nickname", m.nickname);
        v.put("member_account", m.account);
        v.put("member_mobile", m.mobile);
        v.put("member_mail", m.mail);
        v.put("member_logo_url", m.logoUrl);
        v.put("member_province", m.province);
        v.put("member_login_status", m.loginStatus);
        v.put("member_login_time", m.loginTime);
        v.put("member_is_canvasser", m.canvasserState);
        v.put("member_stu_num", m.stuNum);
        v.put("member_vip_type", m.vipType);
        v.put("member_vip_start", m.vipStart);
        v.put("member_vip_end", m.vipEnd);
        v.put("member_user_real_name", m.userRealName);
        v.put("member_create_time", m.createTime);
        // Column and field names differ here: member_grade stores organization, member_guid
        // schoolName and member_area schoolCode. readMember feeds them back as the constructor's
        // last three arguments in this same order.
        v.put("member_grade", m.organization);
        v.put("member_guid", m.schoolName);
        v.put("member_area", m.schoolCode);
        return v;
    }

    private Member queryMember(AppSession session, String selection, String[] args) {
        // Sorted by member_login_time, newest first, and limited to one row, so the latest login
        // wins; equal times leave the choice to the database.
        Cursor cursor = session.queryTableLimit("member", null, selection, args, null, null, "member_login_time DESC", "1");
        try {
            // A null cursor or an empty result both leave null in that slot.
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
        // The arguments are positional and must stay in the constructor's order.
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // table must carry all 25 columns that memberValues writes.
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
