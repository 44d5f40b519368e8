/*
 * Creates the micro_lib_group table from one SQL string shared by both database kinds. upgrade
 * adds the two pad cover columns to tables made before them.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's micro_lib_group table; create gives its current layout.
 */
public class MicroLibGroupTable {
    private static String createSql() {
        // Every column has a default, and there is no key, so repeated inserts of one group_id
        // give duplicate rows.
        return "CREATE TABLE micro_lib_group(group_id INTEGER DEFAULT 0,group_identify TEXT DEFAULT '',library_id INTEGER DEFAULT 0,group_name TEXT DEFAULT '',group_desc TEXT DEFAULT '',group_online INTEGER DEFAULT 0,group_deleted INTEGER DEFAULT 0,create_time INTEGER DEFAULT 0,update_time INTEGER DEFAULT 0,group_filter_type INTEGER DEFAULT 0,group_param TEXT DEFAULT '',group_cover_url TEXT DEFAULT '',group_cover_pad_x_url TEXT DEFAULT '',group_cover_pad_y_url TEXT DEFAULT '',company_id INTEGER DEFAULT 0,channel_id INTEGER DEFAULT 0,group_order INTEGER DEFAULT 0,intr1 TEXT DEFAULT '',intr2 TEXT DEFAULT '',channel_cover_url TEXT DEFAULT '')";
    }

    /**
     * This throws if the table exists; a fresh file needs only this call, not upgrade.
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

    /**
     * Upgrade step for files written before these columns existed; create already holds them.
     */
    public static void upgrade(SQLiteDatabase database) {
        // ALTER TABLE ADD fails on a column that is already there, so running this on a table made
        // by create throws. If the second ALTER fails, the first has already been applied.
        database.execSQL("ALTER TABLE micro_lib_group ADD group_cover_pad_x_url TEXT DEFAULT ''");
        database.execSQL("ALTER TABLE micro_lib_group ADD group_cover_pad_y_url TEXT DEFAULT ''");
    }
}
