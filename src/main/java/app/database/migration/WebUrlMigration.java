/*
 * Creates and evolves the web_url table and its index. createWebUrlTable builds the current schema
 * directly. createLegacyWebUrlTable builds the oldest one, which the add methods widen step by
 * step. The index changes over that path. addWebUrlTimeAndShowColumns swaps the legacy index for a
 * five-column one, and replaceWebUrlIdIndex later rebuilds it under the same name with book_id
 * included. The order of these two calls therefore matters.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlMigration {
    public static void createWebUrlTable(SQLiteDatabase sql_db) {
        // book_id defaults to -1 while the other integer columns default to 0, so a row with no
        // book stays distinguishable from a book id of 0.
        sql_db.execSQL("CREATE TABLE web_url(id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0,title TEXT DEFAULT '',summary TEXT DEFAULT '',web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0,type INTEGER DEFAULT 0,item_type INTEGER DEFAULT 0,extend INTEGER DEFAULT 0,up_count INTEGER DEFAULT 0,url TEXT DEFAULT '',web_from TEXT DEFAULT '',image_url TEXT DEFAULT '',start_time INTEGER DEFAULT 0,start_time_str TEXT DEFAULT '',end_time INTEGER DEFAULT 0,end_time_str TEXT DEFAULT '',show_title INTEGER DEFAULT 0,show_praise INTEGER DEFAULT 0,show_comment INTEGER DEFAULT 0,show_share INTEGER DEFAULT 0,image_position INTEGER DEFAULT 0,comment_count INTEGER DEFAULT 0,share_count INTEGER DEFAULT 0,journal_img_url TEXT DEFAULT '',create_time INTEGER DEFAULT 0,book_id INTEGER DEFAULT -1,bgm_url TEXT DEFAULT '',bgm_name TEXT DEFAULT '',bgm_time TEXT DEFAULT '',show_read INTEGER DEFAULT 0,show_source INTEGER DEFAULT 0,show_time INTEGER DEFAULT 0,read_count INTEGER DEFAULT 0)");
        createWebUrlIdIndex(sql_db);
    }

    /**
     * This index holds six columns including book_id. It is shared by the fresh path and by
     * replaceWebUrlIdIndex, so both end with the same definition.
     */
    private static void createWebUrlIdIndex(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE INDEX tbl_web_url_id_ty_or_st_si ON web_url(id,web_order,book_id,series_id,service_id,service_type)");
    }

    /**
     * The legacy index covers only service_id and service_type under the name tbl_web_url, which
     * addWebUrlTimeAndShowColumns later drops.
     */
    public static void createLegacyWebUrlTable(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE TABLE web_url(id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0,title TEXT DEFAULT '',summary TEXT DEFAULT '',web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0,type INTEGER DEFAULT 0,item_type INTEGER DEFAULT 0,extend INTEGER DEFAULT 0,up_count INTEGER DEFAULT 0,url TEXT DEFAULT '',web_from TEXT DEFAULT '',image_url TEXT DEFAULT '')");
        sql_db.execSQL("CREATE INDEX tbl_web_url ON web_url(service_id,service_type)");
    }

    public static void addWebUrlCreateTimeColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE web_url ADD create_time INTEGER DEFAULT 0");
    }

    /**
     * DROP INDEX fails if tbl_web_url_id_ty_or_st_si does not exist, so on a legacy table
     * addWebUrlTimeAndShowColumns must run first. For example, legacy gives tbl_web_url.
     * addWebUrlTimeAndShowColumns replaces it with the five-column index. This method then swaps
     * that for the six-column version with book_id, which is added just above.
     */
    public static void replaceWebUrlIdIndex(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE web_url ADD book_id INTEGER DEFAULT -1");
        sql_db.execSQL("ALTER TABLE web_url ADD bgm_url TEXT DEFAULT ''");
        sql_db.execSQL(" DROP INDEX tbl_web_url_id_ty_or_st_si");
        createWebUrlIdIndex(sql_db);
    }

    public static void addWebUrlBgmColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE web_url ADD bgm_name TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE web_url ADD bgm_time TEXT DEFAULT ''");
    }

    public static void addWebUrlShowFlagColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE web_url ADD show_time INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD show_read INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD show_source INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD read_count INTEGER DEFAULT 0");
    }

    /**
     * The twelve columns are added before the index swap, though the new index uses none of them.
     * All must succeed before tbl_web_url is dropped.
     */
    public static void addWebUrlTimeAndShowColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE web_url ADD start_time INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD start_time_str TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE web_url ADD end_time INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD end_time_str TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE web_url ADD show_title INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD show_praise INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD show_comment INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD show_share INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD image_position INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD comment_count INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD share_count INTEGER DEFAULT 0");
        sql_db.execSQL("ALTER TABLE web_url ADD journal_img_url TEXT DEFAULT ''");
        sql_db.execSQL(" DROP INDEX tbl_web_url");
        // This five-column version omits book_id, which does not exist yet at this step.
        // replaceWebUrlIdIndex later recreates the index under this name with book_id included.
        sql_db.execSQL("CREATE INDEX tbl_web_url_id_ty_or_st_si ON web_url(id,web_order,series_id,service_id,service_type)");
    }
}
