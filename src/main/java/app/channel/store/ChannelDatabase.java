package app.channel.store;

import net.sqlcipher.database.SQLiteDatabase;

import app.database.SqlCipherDao;

/**
 * Channel-specific wrapper around an encrypted database handle.
 */
public class ChannelDatabase extends SqlCipherDao {

    public ChannelDatabase(SQLiteDatabase database) {
        setDatabase(database);
    }

    /**
     * The same channel file opened with the framework SQLite, where SQLCipher can't load.
     */
    public ChannelDatabase(android.database.sqlite.SQLiteDatabase database) {
        setPlainDatabase(database);
    }
}
