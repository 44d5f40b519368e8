/*
 * Creates and extends the category_new table. createCategoryTableWithCompany builds the full
 * schema in one step. createCategoryTable builds an older, narrower one that
 * addCategoryCoverPadAndPhoneColumns and addCategoryCompanyColumns then widen. Both create methods
 * add the same index by name, so only one of them can run against a given database.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryNewMigration {
    public static void createCategoryTableWithCompany(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0,category_company_id INTEGER DEFAULT 0,category_company_identifier TEXT DEFAULT '',category_app_id INTEGER DEFAULT 0,category_app_identifier TEXT DEFAULT '',category_channel_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '',category_cover_pad TEXT DEFAULT '',category_cover_phone TEXT DEFAULT '')");
        // The index covers id, channel and order, leading with category_id. It does not include
        // the company or app columns.
        sql_db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * This schema lacks the company, app, pad and phone cover columns. The two add methods below
     * each supply a separate group of those columns and can run in either order.
     */
    public static void createCategoryTable(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0,category_channel_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        sql_db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Both columns default to the empty string, so existing rows read '' rather than NULL after
     * the upgrade.
     */
    public static void addCategoryCoverPadAndPhoneColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''");
        sql_db.execSQL("ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''");
    }

    /**
     * com_ids and app_ids are concatenated unquoted after DEFAULT, so the caller must pass text
     * that SQLite already accepts as a default value. The app id is always the literal 1573440322,
     * whatever the arguments.
     */
    public static void addCategoryCompanyColumns(SQLiteDatabase sql_db, int com_id, String com_ids, String app_ids) {
        sql_db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + com_id);
        sql_db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + com_ids);
        sql_db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT " + 1573440322);
        sql_db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + app_ids);
    }
}
