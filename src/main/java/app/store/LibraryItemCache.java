/*
 * Keeps parsed library item lists in memory in two maps, one for plain lists and one for group
 * lists, keyed by the library id and a key string. Every method is synchronized on the singleton,
 * so puts and lookups never interleave.
 */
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
        // Key example: library 3 with key math gives "3_math"; putting again under it replaces the
        // earlier list.
        items.put(libraryId + "_" + key, list);
    }

    public synchronized void putGroupItems(int libraryId, String key, List<GroupItem> list) {
        groupItems.put(libraryId + "_" + key, list);
    }

    /** The item last parsed with this id (from any list), or null when none was. */
    public synchronized GroupItem findItem(int itemId) {
        // Plain lists are searched before group lists and the first matching item wins; within one
        // map, which list is searched first is not fixed.
        for (HashMap<String, List<GroupItem>> map : java.util.Arrays.asList(items, groupItems)) {
            for (List<GroupItem> list : map.values()) {
                for (GroupItem item : list) {
                    if (item.itemId == itemId) return item;
                }
            }
        }
        return null;
    }
}
