/*
 * Creates the micro_lib_book_extend table from one SQL string shared by both database kinds. Every
 * column has a default, so an insert naming only book_id still fills the limits and try-use
 * fields.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's micro_lib_book_extend table; create gives its current layout.
 */
public class TableSchemaN {
    private static String createSql() {
        return "CREATE TABLE micro_lib_book_extend(book_id INTEGER DEFAULT 0,book_kind INTEGER DEFAULT 0,trial_type INTEGER DEFAULT 0,search_limit INTEGER DEFAULT 0,item_limit INTEGER DEFAULT 0,theme_color TEXT DEFAULT '',try_use_type INTEGER DEFAULT 0,try_use_time INTEGER DEFAULT 0,try_use_start INTEGER DEFAULT 0,try_use_end INTEGER DEFAULT 0)";
    }

    /**
     * This throws if the table already exists, since the statement has no IF NOT EXISTS; it
     * belongs to first creation only.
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
