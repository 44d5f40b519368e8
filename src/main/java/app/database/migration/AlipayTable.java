/*
 * Builds the alipay table and its lookup index in SQLite, and upgrades an older alipay table that
 * lacks the two pay columns.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class AlipayTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE alipay" +
                "(" +
                "id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "company_identifier TEXT DEFAULT ''," +
                "identifier TEXT DEFAULT ''," +
                "member_id INTEGER DEFAULT 0," +
                "pay_status INTEGER DEFAULT 0," +
                "price REAL DEFAULT 0," +
                "order_no TEXT DEFAULT ''," +
                "time INTEGER DEFAULT 0," +
                "pay_order_period_goods_id INTEGER DEFAULT 0," +
                "pay_method INTEGER DEFAULT 0," +
                "name TEXT DEFAULT ''" +
                ")");
        // The index columns run pay_status, order_no, type, member_id, so SQLite can use it for
        // filters that start from pay_status (for example pay_status with order_no), but not for a
        // filter on member_id alone.
        database.execSQL("" +
                "CREATE INDEX tbl_alipay_status_order_type_mem_id " +
                "ON alipay" +
                "(" +
                "pay_status," +
                "order_no," +
                "type," +
                "member_id" +
                ")");
    }

    /**
     * Only for a table built without these columns: createTable already defines both, so SQLite
     * rejects them as duplicates. On an older table, existing rows read 0 in each.
     */
    public static void addPayColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE alipay ADD pay_order_period_goods_id INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE alipay ADD pay_method INTEGER DEFAULT 0");
    }
}
