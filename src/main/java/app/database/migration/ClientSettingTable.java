/*
 * Creates the client_setting table, where every column defaults to 0 or an empty string, and adds
 * speed_oss_url to an older table that lacks it.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ClientSettingTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE client_setting" +
                "(" +
                "app_type INTEGER DEFAULT 0," +
                "app_identifier TEXT DEFAULT ''," +
                "company_id INTEGER DEFAULT 0," +
                "company_identifier TEXT DEFAULT ''," +
                "coin_name TEXT DEFAULT ''," +
                "speed_url TEXT DEFAULT ''," +
                "share_url TEXT DEFAULT ''," +
                "speed_oss_url TEXT DEFAULT ''" +
                ")");
    }

    /**
     * Only for a table created without speed_oss_url, since createTable already includes it and
     * SQLite rejects the duplicate; existing rows then read ''.
     */
    public static void addSpeedOssUrlColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE client_setting ADD speed_oss_url TEXT DEFAULT ''");
    }
}
