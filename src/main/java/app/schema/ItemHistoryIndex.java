/*
 * Builds the index on item_history(library_id, member_id, add_time) from one SQL string, on either
 * database kind.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Index of the channel database's item_history table, for the lookups its store runs.
 */
public class ItemHistoryIndex {
    private static String createSql() {
        // With library and member fixed, SQLite can read matching rows in add_time order straight
        // from this index.
        return "CREATE INDEX tbl_item_history_li_mi_at ON item_history(library_id,member_id,add_time)";
    }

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
