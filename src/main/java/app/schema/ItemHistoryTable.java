/*
 * Creates the item_history table from one SQL string shared by both database kinds. It has no key,
 * so the same item added twice gives two rows.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's item_history table; create gives its current layout.
 */
public class ItemHistoryTable {
    private static String createSql() {
        return "CREATE TABLE item_history(library_id INTEGER DEFAULT 0,item_id INTEGER DEFAULT 0,company_id INTEGER DEFAULT 0,member_id INTEGER DEFAULT 0,add_time INTEGER DEFAULT 0)";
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
