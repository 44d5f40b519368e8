/*
 * Creates the message table with a lookup index, and adds message_period_goods_id to an older
 * table that lacks it.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class MessageTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE message" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "member_type INTEGER DEFAULT 0," +
                "message_read_status INTEGER DEFAULT 0," +
                "message_content TEXT DEFAULT ''," +
                "message_title TEXT DEFAULT ''," +
                "message_id INTEGER DEFAULT 0," +
                "message_time INTEGER DEFAULT 0," +
                "accessory_type INTEGER DEFAULT 0," +
                "message_period_goods_id INTEGER DEFAULT 0," +
                "accessory_content TEXT DEFAULT ''," +
                "accessory_accessory TEXT DEFAULT ''" +
                ")");
        // The index columns run message_id, message_read_status, member_id, so it serves lookups
        // by message_id, optionally narrowed by read status. A filter on member_id alone cannot
        // use it.
        database.execSQL("" +
                "CREATE INDEX tbl_msg_mem_id_msg_status_msg_id ON message" +
                "(" +
                "message_id," +
                "message_read_status," +
                "member_id" +
                ")");
    }

    public static void addPeriodGoodsIdColumn(SQLiteDatabase database) {
        // Only for a table without this column, since createTable already has it; existing rows
        // read 0.
        database.execSQL("ALTER TABLE message ADD message_period_goods_id INTEGER DEFAULT 0");
    }
}
