/*
 * Builds the index on rel_group_item(group_id, item_order) from one SQL string, on either database
 * kind.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Index of the channel database's rel_group_item table, for the lookups its store runs.
 */
public class RelGroupItemIndex {
    private static String createSql() {
        // A group's items can be read in item_order straight from this index, without a separate
        // sort.
        return "CREATE INDEX tbl_rel_group_item_gi_io ON rel_group_item(group_id,item_order)";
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
