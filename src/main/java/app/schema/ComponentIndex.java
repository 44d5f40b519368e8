/*
 * Builds the composite index on component(channel_id, group_order) from one SQL string, on either
 * kind of database.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Index of the channel database's component table, for the lookups its store runs.
 */
public class ComponentIndex {
    private static String createSql() {
        return "CREATE INDEX tbl_component_ci_go ON component(channel_id,group_order)";
    }

    /**
     * Without IF NOT EXISTS this throws if the index exists; the table must exist first.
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
