/*
 * Creates and extends the series table and its indexes. createSeriesTable builds the full current
 * schema plus two indexes. The add methods append single columns or pairs to a table from an older
 * schema. createSeriesPageIdIndex is public so an upgrade can add the page id index once
 * series_page_id exists.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class SeriesMigration {
    public static void createSeriesTable(SQLiteDatabase sql_db) {
        // Text columns default to '', integer columns to 0 and the two REAL price columns to 0.
        // Untouched rows therefore never read NULL for these columns.
        sql_db.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_app_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT '',series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT '',series_name TEXT DEFAULT '',series_short_name TEXT DEFAULT '',series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT '',series_book_id TEXT DEFAULT '',series_sell_status INTEGER DEFAULT 0,series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0,series_url TEXT DEFAULT '',series_channel_cover TEXT DEFAULT '',series_thumb TEXT DEFAULT '',update_time INTEGER DEFAULT 0,series_valid_period INTEGER DEFAULT 0,series_intro TEXT DEFAULT '',series_page_id INTEGER DEFAULT 0,secondary_status INTEGER DEFAULT 0,cover_show_status INTEGER DEFAULT 0,link_config_type INTEGER DEFAULT 0,series_slogan_name TEXT DEFAULT '',series_custom_name TEXT DEFAULT '')");
        sql_db.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");
        // Shares its statement with the upgrade path, so fresh and upgraded tables get the same
        // tbl_series_pi definition.
        createSeriesPageIdIndex(sql_db);
    }

    /**
     * The index needs series_page_id to exist. On an upgraded table,
     * addSeriesIntroAndPageIdColumns must run first, or CREATE INDEX fails on an unknown column.
     */
    public static void createSeriesPageIdIndex(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE INDEX tbl_series_pi ON series(series_page_id)");
    }

    public static void addSeriesValidPeriodColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0");
    }

    /**
     * Each single-column add fails if the column already exists. None of these methods can run on
     * a table made by createSeriesTable, which already contains every added column.
     */
    public static void addSecondaryStatusColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD secondary_status INTEGER DEFAULT 0");
    }

    public static void addCoverShowStatusColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD cover_show_status INTEGER DEFAULT 0");
    }

    /**
     * This adds the column that tbl_series_pi indexes, so it precedes createSeriesPageIdIndex
     * during an upgrade.
     */
    public static void addSeriesIntroAndPageIdColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD series_intro TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0");
    }

    public static void addLinkConfigTypeColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD link_config_type INTEGER DEFAULT 0");
    }

    /**
     * Both columns default to '', so older rows have empty slogan and custom names until
     * rewritten.
     */
    public static void addSloganAndCustomNameColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD series_slogan_name TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE series ADD series_custom_name TEXT DEFAULT ''");
    }

    public static void addSeriesShortNameColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD series_short_name TEXT DEFAULT ''");
    }

    /**
     * Unlike the create statement, where series_app_id defaults to 0, this upgrade gives existing
     * rows the literal 1573440322. New inserts that omit the column then differ between fresh and
     * upgraded tables.
     */
    public static void addSeriesAppIdColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE series ADD series_app_id INTEGER  DEFAULT " + 1573440322);
    }
}
