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
}
