/*
 * Creates and extends the channel_cover table for both a plain Android SQLiteDatabase and a
 * SQLCipher one. Both create methods share private helpers, so the two variants produce identical
 * table and index definitions.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ChannelCoverMigration {
    public static void createChannelCoverTable(SQLiteDatabase sql_db) {
        sql_db.execSQL(channelCoverTableSql());
        sql_db.execSQL(channelCoverIndexSql());
    }

    /**
     * Runs the same two statements through SQLCipher's database class. The types differ, so this
     * overload cannot share a method signature with the plain variant.
     */
    public static void createChannelCoverTableEncrypted(net.sqlcipher.database.SQLiteDatabase sql_db) {
        sql_db.execSQL(channelCoverTableSql());
        sql_db.execSQL(channelCoverIndexSql());
    }

    /**
     * The single-column index on channel_id serves lookups of all covers belonging to one channel.
     */
    private static String channelCoverIndexSql() {
        return "CREATE INDEX tbl_channel_cover_channel_id ON channel_cover(channel_id)";
    }

    private static String channelCoverTableSql() {
        // The full definition already contains the video, link config type and name slogan
        // columns. Calling any add method after this would therefore fail with a duplicate column
        // error, so the add methods apply only to tables made by an earlier schema.
        return "CREATE TABLE channel_cover(channel_id INTEGER DEFAULT 0,series_channel_cover TEXT DEFAULT '',series_channel_video TEXT DEFAULT '',cover_order INTEGER DEFAULT 0,series_link_config_type TEXT DEFAULT '',series_name_slogan TEXT DEFAULT '')";
    }

    public static void addChannelCoverVideoColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel_cover ADD series_channel_video TEXT DEFAULT ''");
    }

    public static void addChannelCoverLinkConfigTypeColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel_cover ADD series_link_config_type TEXT DEFAULT ''");
    }

    public static void addChannelCoverNameSloganColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel_cover ADD series_name_slogan TEXT DEFAULT ''");
    }

    /**
     * This is the SQLCipher counterpart of addChannelCoverVideoColumn. Only the video column has
     * an encrypted variant here.
     */
    public static void addChannelCoverVideoColumnEncrypted(net.sqlcipher.database.SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE channel_cover ADD series_channel_video TEXT DEFAULT ''");
    }
}
