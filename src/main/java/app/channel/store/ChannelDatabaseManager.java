/*
 * Opens one channel database file through ChannelDbHelper and hands out ChannelDatabase objects.
 * createDao wraps an SQLCipher database and createPlainDao wraps the helper's framework SQLite
 * one. getDatabase casts the acquire result, which works because both factories build
 * ChannelDatabase.
 */
package app.channel.store;

import com.bravano.vvportal.BaseApplication;

import net.sqlcipher.database.SQLiteDatabase;

import app.database.SqlCipherDao;
import app.database.SqlCipherDbManager;

public class ChannelDatabaseManager extends SqlCipherDbManager {
    private final ChannelDbHelper helper;

    public ChannelDatabaseManager(String path) {
        helper = new ChannelDbHelper(BaseApplication.appContext, path);
        init(helper);
    }

    protected SqlCipherDao createDao(SQLiteDatabase database) {
        return new ChannelDatabase(database);
    }

    protected SqlCipherDao createPlainDao() {
        return new ChannelDatabase(helper.openPlainDatabase());
    }

    public synchronized ChannelDatabase getDatabase(String password) {
        return (ChannelDatabase) super.acquire(password);
    }
}
