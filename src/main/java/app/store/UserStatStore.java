/*
 * Keeps per-user search and item counters and timestamps in micro_lib_user of a per-channel
 * database. getUser reads a user's row and creates a zeroed row when none exists. updateUserCount
 * writes back one counter pair plus both timestamps from a UserStats the caller has changed. Both
 * public methods open the database through ChannelDatabaseRegistry with the string
 * DemoTool.getSearchData builds, and release the manager in finally.
 */
package app.store;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;

import net.sqlcipher.Cursor;

import app.model.UserStats;

import app.channel.store.ChannelDatabase;
import app.channel.store.ChannelDatabaseManager;
import app.channel.store.ChannelDatabaseRegistry;

public class UserStatStore {

    private volatile static UserStatStore instance = null;

    private UserStatStore() {

    }

    public static UserStatStore getInstance() {
        if (instance == null) {
            synchronized (UserStatStore.class) {
                if (instance == null) {
                    instance = new UserStatStore();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the user's row or creates it, so after a successful call the row exists. It returns
     * null only when the query gives no cursor.
     */
    private UserStats queryUser(int userId, ChannelDatabase db) {
        String table = "micro_lib_user";
        String whereClause = "user_id =?";
        String[] whereArgs = new String[]{String.valueOf(userId)};
        Cursor cursor = db.queryTable(table, null, whereClause, whereArgs, null, null, null);
        UserStats user = null;
        if (cursor != null) {
            // If user_id matches several rows, only the first one is used.
            if (cursor.moveToNext()) {
                int searchCount = cursor.getInt(cursor.getColumnIndex("search_count"));
                int itemCount = cursor.getInt(cursor.getColumnIndex("item_count"));
                int searchTotalCount = cursor.getInt(cursor.getColumnIndex("search_total_count"));
                int itemTotalCount = cursor.getInt(cursor.getColumnIndex("item_total_count"));
                int searchTime = cursor.getInt(cursor.getColumnIndex("search_time"));
                int itemTime = cursor.getInt(cursor.getColumnIndex("item_time"));
                int firstTime = cursor.getInt(cursor.getColumnIndex("first_time"));
                user = new UserStats(userId, searchCount, searchTime, itemCount, itemTime, searchTotalCount, itemTotalCount, firstTime);
            } else {
                ContentValues values = new ContentValues();
                // Times are seconds since the epoch cast to int; for example, 5,000,999 ms becomes
                // 5,000.
                int time = (int) (System.currentTimeMillis() / 1000);
                values.put("user_id", userId);
                values.put("search_count", 0);
                values.put("item_count", 0);
                values.put("search_total_count", 0);
                values.put("item_total_count", 0);

                values.put("search_time", time);
                values.put("item_time", time);

                values.put("first_time", time);

                db.insertRow(table, "user_id", values);
                // The returned object matches the inserted row: zero counts, and the same time for
                // first, search and item.
                user = new UserStats(userId, 0, time, 0, time, 0, 0, time);
            }
        }
        db.closeCursor(cursor);
        return user;
    }

    /**
     * isSearch picks which count and total are written. true writes search_count and
     * search_total_count, and false writes item_count and item_total_count. The other pair is left
     * unchanged in the row.
     */
    private void applyUserUpdate(ChannelDatabase db, UserStats user, boolean isSearch) {
        ContentValues values = new ContentValues();
        String totalColumn = "";
        int total = 0;
        if (isSearch) {
            values.put("search_count", user.searchCount);
            total = user.searchTotalCount;
            totalColumn = "search_total_count";
        } else {
            values.put("item_count", user.itemCount);
            total = user.itemTotalCount;
            totalColumn = "item_total_count";
        }
        values.put(totalColumn, total);
        // Both timestamps are written on every update, so the caller has to keep the unchanged one
        // as it was read, or it is overwritten.
        values.put("item_time", user.itemTime);
        values.put("search_time", user.searchTime);
        String table = "micro_lib_user";
        String whereClause = "user_id =?";
        String[] whereArgs = new String[]{String.valueOf(user.userId)};
        // Updates by user_id only. If no row exists, nothing changes, so getUser has to run first
        // to create the row.
        db.updateRows(table, values, whereClause, whereArgs);
    }

    public UserStats getUser(int channelId, String channelName, int userId) {
        UserStats user;

        String data = DemoTool.getSearchData(channelId, channelName);
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(channelId);
        ChannelDatabase db = manager.getDatabase(data);
        try {
            user = queryUser(userId, db);
        } finally {
            manager.release();
        }

        return user;
    }

    public void updateUserCount(int channelId, String channelName, UserStats user, boolean isSearch) {
        String data = DemoTool.getSearchData(channelId, channelName);
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(channelId);
        ChannelDatabase db = manager.getDatabase(data);
        try {
            applyUserUpdate(db, user, isSearch);
        } finally {
            manager.release();
        }
    }


}
