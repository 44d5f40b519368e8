package app.store;

import java.util.HashMap;
import java.util.List;

import app.model.GroupItem;

/**
 * The library items last parsed, kept in memory per library and key (the keyword or identifier
 * the list was fetched with): the plain item lists and, apart, the expanded group lists.
 */
public class LibraryItemCache {

    private volatile static LibraryItemCache instance = null;

    private final HashMap<String, List<GroupItem>> items = new HashMap<>();
    private final HashMap<String, List<GroupItem>> groupItems = new HashMap<>();

    private LibraryItemCache() {
    }

    public static LibraryItemCache getInstance() {
        if (instance == null) {
            synchronized (LibraryItemCache.class) {
                if (instance == null) {
                    instance = new LibraryItemCache();
                }
            }
        }
        return instance;
    }

    public synchronized void putItems(int libraryId, String key, List<GroupItem> list) {
        items.put(libraryId + "_" + key, list);
    }

    public synchronized void putGroupItems(int libraryId, String key, List<GroupItem> list) {
        groupItems.put(libraryId + "_" + key, list);
    }
}
