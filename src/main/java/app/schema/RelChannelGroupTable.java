/*
 * Creates the rel_channel_group table from one SQL string shared by both database kinds. upgrade
 * adds company_id to tables written before that column existed.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's rel_channel_group table; create gives its current layout.
 */
public class RelChannelGroupTable {
    private static String createSql() {
        return "CREATE TABLE rel_channel_group(channel_id INTEGER DEFAULT 0,company_id INTEGER DEFAULT 0,group_id INTEGER DEFAULT 0,group_order INTEGER DEFAULT 0)";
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
        // This fails with a duplicate-column error on a table already made by create. Older rows
        // read company_id as 0 afterwards.
        database.execSQL("ALTER TABLE rel_channel_group ADD company_id INTEGER DEFAULT 0");
    }
}
