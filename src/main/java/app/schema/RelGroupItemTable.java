/*
 * Creates the rel_group_item table from one SQL string shared by both database kinds. It has no
 * key, so the same group and item pair can appear twice.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's rel_group_item table; create gives its current layout.
 */
public class RelGroupItemTable {
    private static String createSql() {
        return "CREATE TABLE rel_group_item(group_id INTEGER DEFAULT 0,item_id INTEGER DEFAULT 0,item_order INTEGER DEFAULT 0)";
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
