/*
 * Builds a single-column index on micro_lib_group(group_id), on either database kind.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Index of the channel database's micro_lib_group table, for the lookups its store runs.
 */
public class MicroLibGroupIndex {
    private static String createSql() {
        return "CREATE INDEX tbl_micro_lib_group_gi ON micro_lib_group(group_id)";
    }

    /**
     * This throws if the index exists, and needs micro_lib_group created first.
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
