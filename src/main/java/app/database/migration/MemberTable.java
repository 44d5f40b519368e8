/*
 * Creates the member table and its lookup index, and upgrades an older member table by adding
 * columns one group at a time. Each add method targets a column that createTable already defines.
 * So an add method applies only to a table built before that column existed. Running one on a
 * table from createTable, or running it twice, makes SQLite reject the duplicate column.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class MemberTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE member" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "member_type INTEGER DEFAULT 0," +
                "member_gender INTEGER DEFAULT 0," +
                "member_birthday INTEGER DEFAULT 0," +
                "member_yue REAL DEFAULT 0," +
                "member_identifier TEXT DEFAULT ''," +
                "member_login_token TEXT DEFAULT ''," +
                "member_nickname TEXT DEFAULT ''," +
                "member_account TEXT DEFAULT ''," +
                "member_mobile TEXT DEFAULT ''," +
                "member_mail TEXT DEFAULT ''," +
                "member_logo_url TEXT DEFAULT ''," +
                "member_province INTEGER DEFAULT 0," +
                "member_login_status INTEGER DEFAULT 0," +
                "member_login_time INTEGER DEFAULT 0," +
                "member_is_canvasser INTEGER DEFAULT 0," +
                "member_stu_num TEXT DEFAULT ''," +
                "member_vip_type INTEGER DEFAULT 0," +
                "member_vip_start INTEGER DEFAULT 0," +
                "member_vip_end INTEGER DEFAULT 0," +
                "member_create_time INTEGER DEFAULT 0," +
                "member_user_real_name TEXT DEFAULT ''," +
                "member_grade TEXT DEFAULT ''," +
                "member_guid TEXT DEFAULT ''," +
                "member_area TEXT DEFAULT ''" +
                ")");
        // The index columns run member_type, member_login_status, member_id, so filters on
        // member_type, or on type plus login status, can use it; a lookup on member_id alone
        // cannot.
        database.execSQL("" +
                "CREATE INDEX tbl_member_t_ls_mi ON member" +
                "(" +
                "member_type," +
                "member_login_status," +
                "member_id" +
                ")");
    }

    public static void addIsCanvasserColumn(SQLiteDatabase database) {
        // Existing rows read the DEFAULT value, here 0, in the new column.
        database.execSQL("ALTER TABLE member ADD member_is_canvasser INTEGER DEFAULT 0");
    }

    public static void addStuNumColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE member ADD member_stu_num TEXT DEFAULT ''");
    }

    /**
     * Each ALTER runs as its own statement. If the second one fails, the first column stays added
     * unless the caller wraps the calls in a transaction, and a retry then fails on
     * member_vip_type.
     */
    public static void addVipColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE member ADD member_vip_type INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE member ADD member_vip_start INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE member ADD member_vip_end INTEGER DEFAULT 0");
    }

    public static void addUserRealNameColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE member ADD member_user_real_name TEXT DEFAULT ''");
    }

    public static void addCreateTimeColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE member ADD member_create_time INTEGER DEFAULT 0");
    }

    public static void addGradeColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE member ADD member_grade TEXT DEFAULT ''");
    }

    public static void addGuidColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE member ADD member_guid TEXT DEFAULT ''");
    }

    public static void addAreaColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE member ADD member_area TEXT DEFAULT ''");
    }
}
