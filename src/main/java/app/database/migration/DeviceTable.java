/*
 * Creates the device table with three columns defaulting to '' or 0; with no key or index,
 * duplicate rows are accepted.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class DeviceTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE device" +
                "(" +
                "device_token TEXT DEFAULT ''," +
                "device_create_time INTEGER DEFAULT 0," +
                "send_check INTEGER DEFAULT 0" +
                ")");
    }
}
