/*
 * Keeps one ChannelDatabaseManager per user id. Each manager is created on first request from the
 * file FileUtils.getChannelDbFile returns for that id, then reused. getDatabase is synchronized,
 * so two threads asking for a new id at once cannot build two managers for one file.
 */
package app.channel.store;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import app.util.FileUtils;

public class ChannelDatabaseRegistry {
    private static volatile ChannelDatabaseRegistry instance;
    private ConcurrentHashMap<Integer, ChannelDatabaseManager> databases = new ConcurrentHashMap<>();

    private ChannelDatabaseRegistry() {
    }

    public static ChannelDatabaseRegistry getInstance() {
        if (instance == null) {
            synchronized (ChannelDatabaseRegistry.class) {
                if (instance == null) {
                    instance = new ChannelDatabaseRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized ChannelDatabaseManager getDatabase(int id) {
        ChannelDatabaseManager manager = databases.get(id);
        if (manager == null) {
            File dbFile = FileUtils.getChannelDbFile(id);
            manager = new ChannelDatabaseManager(dbFile.getAbsolutePath());
            databases.put(id, manager);
        }
        return manager;
    }
}
