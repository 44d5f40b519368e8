/*
 * Builds the index on micro_lib_fav(library_id, member_id, item_id) from one SQL string, on either
 * database kind.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Index of the channel database's micro_lib_fav table, for the lookups its store runs.
 */
public class MicroLibFavIndex {
    private static String createSql() {
        // A lookup of one item for a given library and member can be answered from this index
        // without scanning the table.
        return "CREATE INDEX tbl_micro_lib_fav_li_mi_ii ON micro_lib_fav(library_id,member_id,item_id)";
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
