/*
 * Keeps one timestamp per (page_id, app_id, api_id) key in micro_lib_page_api of a per-company
 * database. Each method gets a ChannelDatabaseManager from ChannelDatabaseRegistry by id and opens
 * the database with the string DemoTool.getSearchData builds from that id and a name. It then runs
 * its SQL and releases the manager in a finally block. saveTime writes the current time, queryTime
 * reads it back and deleteApi removes it.
 */
package app.store;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;

import net.sqlcipher.Cursor;

import app.channel.store.ChannelDatabaseManager;
import app.channel.store.ChannelDatabaseRegistry;
import app.database.SqlCipherDao;

public class PageApiStore {

    private volatile static PageApiStore instance = null;

    private PageApiStore() {

    }

    public static PageApiStore getInstance() {
        if (instance == null) {
            synchronized (PageApiStore.class) {
                if (instance == null) {
                    instance = new PageApiStore();
                }
            }
        }
        return instance;
    }



    /**
     * Deletes the row for the key. The arguments channelId, libraryId and pageId fill page_id,
     * app_id and api_id, in that order.
     */
    public void deleteApi(int channelId, int libraryId, int companyId, String companyName, int pageId) {
        String data = DemoTool.getSearchData(companyId, companyName);
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance()
                .getDatabase(companyId);
        SqlCipherDao channelDb = manager.getDatabase(data);
        String table = "micro_lib_page_api";

        try {
            String whereClause = "page_id =? AND app_id =? AND api_id =?";
            channelDb.deleteRows(table, whereClause, new String[]{String.valueOf(channelId),
                    String.valueOf(libraryId), String.valueOf(pageId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release sits in finally so that it runs after the SQL even when the SQL throws.
            manager.release();
        }
    }


    public long queryTime(int channelId, int libraryId, int appId, String channelName, int pageId) {
        String data = DemoTool.getSearchData(appId, channelName);
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance()
                .getDatabase(appId);
        SqlCipherDao channelDb = manager.getDatabase(data);
        String table = "micro_lib_page_api";
        // Stays 0 when no row matches or the query throws, so a result of 0 means no time was
        // read.
        long time = 0;
        try {
            String whereClause = "page_id =? AND app_id =? AND api_id =?";
            // Here channelId is bound to page_id and libraryId to app_id, which is the order
            // deleteApi and saveTime use.
            String[] whereArgs = new String[]{String.valueOf(channelId), String.valueOf(libraryId), String.valueOf(pageId)};
            Cursor cursor = channelDb.queryTable(table, new String[]{"time"}, whereClause, whereArgs,
                    null, null, null);
            if (cursor != null) {
                // If several rows match, the last one read wins.
                while (cursor.moveToNext()) {
                    time = cursor.getLong(cursor.getColumnIndex("time"));
                }
            }

            channelDb.closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
        return time;
    }


    public void saveTime(int channelId, int libraryId, int appId, String channelName, int pageId) {
        String data = DemoTool.getSearchData(appId, channelName);
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance()
                .getDatabase(appId);
        SqlCipherDao channelDb = manager.getDatabase(data);
        String table = "micro_lib_page_api";

        try {
            String whereClause = "page_id =? AND app_id =? AND api_id =?";
            String[] whereArgs = new String[]{String.valueOf(channelId), String.valueOf(libraryId), String.valueOf(pageId)};
            // Deleting before the insert replaces the key's old row, so after two saves only the
            // second millisecond timestamp remains.
            channelDb.deleteRows(table, whereClause, whereArgs);
            ContentValues values = new ContentValues();
            long time = System.currentTimeMillis();
            values.put("time", time);
            values.put("page_id", channelId);
            values.put("app_id", libraryId);
            values.put("api_id", pageId);
            channelDb.insertRow(table, "api_id", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

    }


}
