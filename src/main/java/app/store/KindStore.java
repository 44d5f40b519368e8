/*
 * Saves and loads the kinds groups of a library page in the page's channel database. Both methods
 * look up the page's ChannelDatabaseManager in the registry and open the database with the value
 * DemoTool.getSearchData derives from the page id and identifier. They then create micro_lib_kinds
 * if it is missing, do their work, and always release the manager. Each group is one row; Gson
 * serializes its child categories to JSON on save and parses them back to a List of
 * content.Category on load.
 */
package app.store;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.google.gson.Gson;

import java.util.List;

import app.channel.store.ChannelDatabaseManager;
import app.channel.store.ChannelDatabaseRegistry;
import app.database.SqlCipherDao;
import library.KindsGroup;

/**
 * The kinds (category trees) of a library page, kept in its channel database
 * ("micro_lib_kinds", one row per kinds group with its category tree as JSON), opened the way
 * PageApiStore opens it for the same page.
 */
public class KindStore {

    private volatile static KindStore instance = null;

    /**
     * Every access runs this statement first, so neither method depends on the table having been
     * made elsewhere.
     */
    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS micro_lib_kinds (page_id INTEGER, kinds_id INTEGER,"
            + " kinds_code TEXT, kinds_name TEXT, update_time INTEGER, kinds_order INTEGER, children TEXT)";

    private KindStore() {
    }

    public static KindStore getInstance() {
        if (instance == null) {
            synchronized (KindStore.class) {
                if (instance == null) {
                    instance = new KindStore();
                }
            }
        }
        return instance;
    }

    /** Replaces the page's kinds with the given ones. */
    public void saveKinds(int pageId, String identifier, List<KindsGroup> kinds) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(pageId);
        SqlCipherDao channelDb = manager.getDatabase(DemoTool.getSearchData(pageId, identifier));
        // Errors are printed and swallowed, so the caller gets no signal; the finally block still
        // releases the manager that getDatabase was called on.
        try {
            channelDb.execSql(SCHEMA, new String[0]);
            // Old rows for the page go first, so saving an empty list leaves the page with no
            // kinds.
            channelDb.deleteRows("micro_lib_kinds", "page_id =?", new String[]{String.valueOf(pageId)});
            Gson gson = new Gson();
            for (KindsGroup group : kinds) {
                ContentValues values = new ContentValues();
                values.put("page_id", pageId);
                values.put("kinds_id", group.kindsId);
                values.put("kinds_code", group.kindsCode);
                values.put("kinds_name", group.kindsName);
                values.put("update_time", group.updateTime);
                values.put("kinds_order", group.order);
                // children is kept as one JSON text column, and getKinds parses it back with the
                // matching TypeToken.
                values.put("children", gson.toJson(group.children));
                channelDb.insertRow("micro_lib_kinds", "page_id", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
    }

    /** The page's kinds as saveKinds stored them, in their order; empty when none are stored. */
    public List<KindsGroup> getKinds(int pageId, String identifier) {
        List<KindsGroup> kinds = new java.util.ArrayList<>();
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(pageId);
        SqlCipherDao channelDb = manager.getDatabase(DemoTool.getSearchData(pageId, identifier));
        try {
            channelDb.execSql(SCHEMA, new String[0]);
            net.sqlcipher.Cursor c = channelDb.queryTable("micro_lib_kinds", null, "page_id =?",
                    new String[]{String.valueOf(pageId)}, null, null, "kinds_order");
            Gson gson = new Gson();
            java.lang.reflect.Type childType = new com.google.gson.reflect.TypeToken<List<content.Category>>() {}.getType();
            // The null check covers a query that returned no cursor. Rows arrive sorted by
            // kinds_order, so the list keeps that order.
            while (c != null && c.moveToNext()) {
                kinds.add(new KindsGroup(c.getInt(c.getColumnIndex("kinds_id")), c.getString(c.getColumnIndex("kinds_code")),
                        c.getString(c.getColumnIndex("kinds_name")), c.getLong(c.getColumnIndex("update_time")),
                        gson.fromJson(c.getString(c.getColumnIndex("children")), childType), c.getInt(c.getColumnIndex("kinds_order"))));
            }
            channelDb.closeCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
        // On an exception the list holds the groups read before it, possibly none.
        return kinds;
    }
}
