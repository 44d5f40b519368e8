/*
 * Creates the micro_lib_user table and adds columns to older copies of it. create and createPlain
 * both run the one statement from createSql, on a SQLCipher or a framework database, so both get
 * the same eight integer columns, each defaulting to 0.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's micro_lib_user table; create gives its current layout.
 */
public class TableSchemaO {
    private static String createSql() {
        return "CREATE TABLE micro_lib_user(user_id INTEGER DEFAULT 0,search_count INTEGER DEFAULT 0,item_count INTEGER DEFAULT 0,search_total_count INTEGER DEFAULT 0,item_total_count INTEGER DEFAULT 0,search_time INTEGER DEFAULT 0,item_time INTEGER DEFAULT 0,first_time INTEGER DEFAULT 0)";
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

    /**
     * Upgrade step for files written before these columns existed; create already holds them.
     */
    public static void upgrade(SQLiteDatabase database) {
        // Run this only on a table that lacks both columns. SQLite rejects adding a column that
        // already exists, so a table made by create must not pass through here.
        database.execSQL("ALTER TABLE micro_lib_user ADD search_total_count INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE micro_lib_user ADD item_total_count INTEGER DEFAULT 0");
    }

    /**
     * Upgrade step for files written before these columns existed; create already holds them.
     */
    public static void migrate(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE micro_lib_user ADD first_time INTEGER DEFAULT 0");
    }
}
