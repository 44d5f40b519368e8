/*
 * Creates the growth_record table together with an index for per-user lookups.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class GrowthRecordTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE growth_record" +
                "(" +
                "gr_id INTEGER DEFAULT 0," +
                "gr_user_id INTEGER DEFAULT 0," +
                "gr_weight REAL DEFAULT 0," +
                "gr_height REAL DEFAULT 0," +
                "gr_head_cir REAL DEFAULT 0," +
                "gr_ct INTEGER DEFAULT 0" +
                ")");
        // The index leads with gr_user_id and then gr_ct, so a query such as WHERE gr_user_id = ?
        // ORDER BY gr_ct can read rows in index order without a separate sort.
        database.execSQL("" +
                "CREATE INDEX tbl_growth_record_uid_ct " +
                "ON growth_record" +
                "(" +
                "gr_user_id," +
                "gr_ct" +
                ")");
    }
}
