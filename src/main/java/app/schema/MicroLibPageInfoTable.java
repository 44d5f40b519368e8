/*
 * Creates the micro_lib_page_info table from one SQL string shared by both database kinds. Every
 * column has a default, and nothing stops two rows sharing a page_id.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's micro_lib_page_info table; create gives its current layout.
 */
public class MicroLibPageInfoTable {
    private static String createSql() {
        return "CREATE TABLE micro_lib_page_info(page_id INTEGER DEFAULT 0,page_name TEXT DEFAULT '',page_name_en TEXT DEFAULT '',page_order INTEGER DEFAULT 0,page_display INTEGER DEFAULT 0,page_type INTEGER DEFAULT 0,company_id INTEGER DEFAULT 0,library_id INTEGER DEFAULT 0)";
    }

    /**
     * This throws if the table already exists, since the statement has no IF NOT EXISTS.
     */
    public static void create(SQLiteDatabase database) {
        database.execSQL(createSql());
    }

    /**
     * Same statement on a framework database, for hosts where SQLCipher can't load.
     */
    public static void createPlain(android.database.sqlite.SQLiteDatabase database) {
        database.execSQL(createSql());
    }
}
