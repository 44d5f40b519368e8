/*
 * Creates and extends the channel table. createChannelTable and createChannelTableEncrypted build
 * the full current schema from shared SQL helpers. The add methods each append a group of columns
 * to a table from an earlier schema. Each add method is independent and can run once, since SQLite
 * rejects a column name that already exists. Two of the groups also have SQLCipher variants with
 * identical statements.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ChannelMigration {
    public static void createChannelTable(SQLiteDatabase sql_db) {
        sql_db.execSQL(channelTableSql());
        sql_db.execSQL(channelLocationIndexSql());
    }

    /**
     * Produces exactly the same table and index as createChannelTable, because both methods call
     * the same two helper strings.
     */
    public static void createChannelTableEncrypted(net.sqlcipher.database.SQLiteDatabase sql_db) {
        sql_db.execSQL(channelTableSql());
        sql_db.execSQL(channelLocationIndexSql());
    }

    private static String channelLocationIndexSql() {
        // The index keys on channel_location first, then channel_order and channel_id. It suits
        // listing the channels of one location in display order.
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)";
    }

    /**
     * The full schema includes every column that the add methods below append. Running any add
     * method on a table created from this string fails as a duplicate column. The new-column
     * methods exist only for tables built before these columns were added here.
     */
    private static String channelTableSql() {
        return "CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_company INTEGER DEFAULT 0,channel_app_id INTEGER DEFAULT 0,channel_app_identifier TEXT DEFAULT '',channel_company_identifier TEXT DEFAULT '',channel_name TEXT DEFAULT '',channel_show_type INTEGER DEFAULT 0,channel_show_in_client INTEGER DEFAULT 0,channel_type INTEGER DEFAULT 0,channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT '',channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '',channel_page_line_count INTEGER DEFAULT 0,channel_second_name TEXT DEFAULT '',channel_inside_split INTEGER DEFAULT 0,channel_top_split_phone INTEGER DEFAULT 0,channel_top_split_pad INTEGER DEFAULT 0,channel_top_split_pad_land INTEGER DEFAULT 0,channel_inside_split_phone INTEGER DEFAULT 0,channel_inside_split_pad INTEGER DEFAULT 0,channel_inside_split_pad_land INTEGER DEFAULT 0,view_count INTEGER DEFAULT 0,view_count_status INTEGER DEFAULT 0,channel_show_style INTEGER DEFAULT 0,in_page INTEGER DEFAULT 0,top_split INTEGER DEFAULT 0,model_pc INTEGER DEFAULT 0,model_phone INTEGER DEFAULT 0,color_phone INTEGER DEFAULT 0,picture_position INTEGER DEFAULT 0,logo_phone TEXT DEFAULT '',channel_org_id INTEGER DEFAULT 0,channel_bg_img TEXT DEFAULT '',channel_logo TEXT DEFAULT '',channel_bg_color INTEGER DEFAULT 0,channel_view_style INTEGER DEFAULT 0,channel_cover_radius INTEGER DEFAULT 0,channel_slide_style INTEGER DEFAULT 0,channel_json TEXT DEFAULT '',channel_ad_1 TEXT DEFAULT '',channel_ad_2 TEXT DEFAULT '',channel_bookadlist_str TEXT DEFAULT '',channel_ad_enable INTEGER DEFAULT 0)";
    }

    public static void addChannelPageLineCountColumn(SQLiteDatabase sql_db) {
        // The default of 0 gives existing rows a line count of 0 until they are rewritten.
        sql_db.execSQL("ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0");
    }

    /**
     * Six columns are added one statement at a time. If a later statement fails, the earlier
     * columns remain, so a retry of this method fails on the first one already present.
     */
    public static void addChannelPagePropertyColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD in_page INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD top_split INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''");
    }

    public static void addChannelPicturePositionColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0");
    }

    /**
     * Integer columns default to 0 and text columns to '', the same convention as the full schema,
     * so upgraded and freshly created tables return identical values for untouched rows.
     */
    public static void addChannelOrgAndBackgroundColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    /**
     * channel_bg_color is added here, alongside the view and slide style columns, rather than with
     * the background columns in addChannelOrgAndBackgroundColumns.
     */
    public static void addChannelViewStyleColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0");
    }

    /**
     * The phone, pad and pad-landscape top split columns are added here. Their inside split
     * counterparts come later from addChannelInsideSplitColumns.
     */
    public static void addChannelSecondNameAndSplitColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0");
    }

    public static void addChannelJsonColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_json TEXT DEFAULT ''");
    }

    /**
     * channel_ad_enable is an integer flag defaulting to 0. The three text columns default to ''.
     */
    public static void addChannelAdColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_ad_enable INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_ad_1 TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE channel ADD channel_ad_2 TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE channel ADD channel_bookadlist_str TEXT DEFAULT ''");
    }

    /**
     * Besides the three inside split columns, this also adds view_count, view_count_status and
     * channel_show_style. A table upgraded without this call lacks all six.
     */
    public static void addChannelInsideSplitColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD view_count INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0");
    }

    /**
     * Issues the same three statements as addChannelOrgAndBackgroundColumns against a SQLCipher
     * database.
     */
    public static void addChannelOrgAndBackgroundColumnsEncrypted(net.sqlcipher.database.SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''");
    }

    /**
     * Unlike the category methods, the parameters here run app_ids, com_ids, com. The integer com
     * supplies channel_company's default. Both identifier strings are spliced unquoted after
     * DEFAULT, and channel_app_id is always given 1573440322 regardless of the arguments.
     */
    public static void addChannelCompanyColumns(SQLiteDatabase sql_db, String app_ids, String com_ids, int com) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + com);
        sql_db.execSQL("ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + com_ids);
        sql_db.execSQL("ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT " + 1573440322);
        sql_db.execSQL("ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + app_ids);
    }

    /**
     * Issues the same four statements as addChannelViewStyleColumns against a SQLCipher database.
     */
    public static void addChannelViewStyleColumnsEncrypted(net.sqlcipher.database.SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0");
    }
}
