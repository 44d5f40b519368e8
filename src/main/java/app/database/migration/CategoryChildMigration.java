/*
 * Creates and extends the category_child_new table. One method builds it with the app and company
 * columns already in place. Another builds it without them, and addCompanyAndAppColumns appends
 * those four columns to a table made that way. Every method runs its statements through execSQL on
 * the SQLiteDatabase it is given, in the order written, without opening a transaction of its own.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryChildMigration {
    public static void createCategoryChildTableWithAppColumns(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE TABLE category_child_new(category_child_id INTEGER DEFAULT 0,category_child_app_id INTEGER DEFAULT 0,category_child_app_identifier TEXT DEFAULT '',category_child_company_id INTEGER DEFAULT 0,category_child_company_identifier TEXT DEFAULT '',category_channel_id INTEGER DEFAULT 0,category_parent_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        // The composite index leads with category_child_id, so lookups that filter on the id
        // alone, or on the id plus channel and parent, can use it. category_order sits last in the
        // index key.
        sql_db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * This is the narrower schema. A table made here gains the company and app columns only
     * through addCompanyAndAppColumns, and ALTER TABLE appends them after category_cover_url
     * rather than near the front.
     */
    public static void createCategoryChildTable(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE TABLE category_child_new(category_child_id INTEGER DEFAULT 0,category_channel_id INTEGER DEFAULT 0,category_parent_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        sql_db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * com_id becomes an integer default. com_ids and app_ids are appended verbatim after DEFAULT,
     * so each must already form a valid SQL default expression. The app id default is the fixed
     * literal 1573440322, not a parameter. Running this on a table that already has these columns
     * fails, because SQLite rejects duplicate column names.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase sql_db, int com_id, String com_ids, String app_ids) {
        sql_db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + com_id);
        sql_db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + com_ids);
        sql_db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT " + 1573440322);
        sql_db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + app_ids);
    }
}
