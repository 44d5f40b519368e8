/*
 * Records which items a member has opened, in the item_history table of a channel database
 * selected per library. saveHistory inserts a row or refreshes its add_time, removeHistory clears
 * all of a member's rows, and listHistory reads item ids back newest first. Each public method
 * gets its database from ChannelDatabaseRegistry, releases the manager in finally and runs on the
 * calling thread.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;

import net.sqlcipher.Cursor;

import app.channel.store.ChannelDatabase;
import app.channel.store.ChannelDatabaseManager;
import app.channel.store.ChannelDatabaseRegistry;
import app.model.GroupItem;

public class HistoryDao {

    private static volatile HistoryDao instance = null;

    private HistoryDao() {

    }

    public static HistoryDao getInstance() {
        if (instance == null) {
            synchronized (HistoryDao.class) {
                if (instance == null) {
                    instance = new HistoryDao();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same three-part key as favourites (library, item and member), and any matching row
     * counts.
     */
    private boolean existsHistory(ChannelDatabase database, int libraryId, int itemId, int memberId) {
        Cursor c = database.queryTable("item_history", null,
                "library_id =? AND item_id =? AND member_id =?",
                new String[]{String.valueOf(libraryId), String.valueOf(itemId), String.valueOf(memberId)},
                null, null, null);
        boolean b = c != null && c.getCount() != 0;
        database.closeCursor(c);
        return b;
    }

    /**
     * A first visit inserts a row with company_id 0. A repeat visit only moves add_time to now,
     * which lifts the item to the top of listHistory without adding a row.
     */
    private void upsertHistory(ChannelDatabase database, GroupItem item, int memberId) {
        ContentValues values = new ContentValues();
        if (!existsHistory(database, item.libraryId, item.itemId, memberId)) {
            values.put("library_id", item.libraryId);
            values.put("item_id", item.itemId);
            values.put("company_id", 0);
            values.put("member_id", memberId);
            values.put("add_time", System.currentTimeMillis());
            database.insertRow("item_history", "item_id", values);
        } else {
            String[] args = new String[]{String.valueOf(item.libraryId), String.valueOf(item.itemId), String.valueOf(memberId)};
            values.put("add_time", System.currentTimeMillis());
            String where = "library_id =? AND item_id =? AND member_id =?";
            database.updateRows("item_history", values, where, args);
        }
    }

    /**
     * Deletes every row of the member in this database, whatever the library or item.
     */
    private void deleteHistoryByMember(ChannelDatabase database, int memberId) {
        database.deleteRows("item_history", "member_id =?", new String[]{String.valueOf(memberId)});
    }

    /**
     * Exceptions are printed and not rethrown, so callers cannot tell a failed save from a
     * successful one.
     */
    @SuppressLint("CheckResult")
    public void saveHistory(GroupItem item, int searchScope, String scopeKey, int memberId) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(item.libraryId);
        ChannelDatabase ds = manager.getDatabase(DemoTool.getSearchData(searchScope, scopeKey));
        try {
            upsertHistory(ds, item, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

    }

    /**
     * Clears the member's history in the database chosen by libraryId and scopeKey. Failures are
     * printed, and the manager is still released.
     */
    public void removeHistory(int libraryId, String scopeKey, int memberId) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(libraryId);
        ChannelDatabase ds = manager.getDatabase(DemoTool.getSearchData(libraryId, scopeKey));
        try {
            deleteHistoryByMember(ds, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
    }


    /** The member's opened items of this library, latest first (item ids). */
    public java.util.List<Integer> listHistory(int libraryId, int searchScope, String scopeKey, int memberId) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(libraryId);
        ChannelDatabase ds = manager.getDatabase(DemoTool.getSearchData(searchScope, scopeKey));
        try {
            // Only item_id is projected, so index 0 reads it. If the query fails part way, the ids
            // gathered so far are returned.
            Cursor c = ds.queryTable("item_history", new String[]{"item_id"}, "library_id =? AND member_id =?",
                    new String[]{String.valueOf(libraryId), String.valueOf(memberId)}, null, null, "add_time DESC");
            while (c != null && c.moveToNext()) {
                ids.add(c.getInt(0));
            }
            ds.closeCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
        return ids;
    }
}
