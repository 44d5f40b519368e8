/*
 * Creates the micro_lib_page_extend table from one SQL string shared by both database kinds. The
 * table holds per-page look values keyed loosely by channel, page and app ids, with no uniqueness
 * enforced.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's micro_lib_page_extend table; create gives its current layout.
 */
public class MicroLibPageExtendTable {
    private static String createSql() {
        return "CREATE TABLE micro_lib_page_extend(channel_id INTEGER DEFAULT 0,page_id INTEGER DEFAULT 0,app_id INTEGER DEFAULT 0,theme_color TEXT DEFAULT '',color_phone TEXT DEFAULT '',logo TEXT DEFAULT '',nav_icon_color TEXT DEFAULT '',bg_color_type INTEGER DEFAULT 0,bg_color TEXT DEFAULT '',history_color TEXT DEFAULT '')";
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
