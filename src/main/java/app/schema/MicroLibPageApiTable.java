/*
 * Creates the micro_lib_page_api table from one SQL string, on either database kind. Every column
 * is an integer with a default, and there is no key.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's micro_lib_page_api table; create gives its current layout.
 */
public class MicroLibPageApiTable {
    private static String createSql() {
        return "CREATE TABLE micro_lib_page_api(page_id INTEGER DEFAULT 0,app_id INTEGER DEFAULT 0,api_id INTEGER DEFAULT 0,time INTEGER DEFAULT 0)";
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
