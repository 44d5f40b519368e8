/*
 * Loads and replaces the full list of pages held in micro_lib_page_info of a per-channel database.
 * getPages and savePages get the database from ChannelDatabaseRegistry by channel id and open it
 * with the string DemoTool.getSearchData builds. They release the manager in finally, while
 * queryAll and insertAll do the SQL. Saving replaces the whole table rather than merging into it.
 */
package app.store;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

import app.model.PageInfo;

import app.channel.store.ChannelDatabase;
import app.channel.store.ChannelDatabaseManager;
import app.channel.store.ChannelDatabaseRegistry;

/**
 * 备注：页面存储信息
 */
public class PageInfoStore {

    private volatile static PageInfoStore instance = null;

    private PageInfoStore() {

    }

    public static PageInfoStore getInstance() {
        if (instance == null) {
            synchronized (PageInfoStore.class) {
                if (instance == null) {
                    instance = new PageInfoStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns every row ordered by page_order ascending. An empty table or a null cursor gives an
     * empty list, never null.
     */
    private List<PageInfo> queryAll(ChannelDatabase db) {
        List<PageInfo> pages = new ArrayList<>();
        String table = "micro_lib_page_info";
        String oderBy = "page_order";
        Cursor cursor = db.queryTable(table, null, null, null, null, null, oderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String pageName = cursor.getString(cursor.getColumnIndex("page_name"));
                String pageNameEn = cursor.getString(cursor.getColumnIndex("page_name_en"));
                int pageId = cursor.getInt(cursor.getColumnIndex("page_id"));
                int pageOrder = cursor.getInt(cursor.getColumnIndex("page_order"));

                // Column names differ from the local names here: page_display feeds pageStatus,
                // page_type feeds previewState, company_id feeds channelId and library_id feeds
                // appId.
                int pageStatus = cursor.getInt(cursor.getColumnIndex("page_display"));
                int previewState = cursor.getInt(cursor.getColumnIndex("page_type"));
                int channelId = cursor.getInt(cursor.getColumnIndex("company_id"));
                int appId = cursor.getInt(cursor.getColumnIndex("library_id"));
                PageInfo page = new PageInfo(pageId, pageName, pageNameEn, pageOrder, pageStatus, previewState, channelId, appId);
                pages.add(page);
            }
        }

        db.closeCursor(cursor);
        return pages;
    }

    private void fillValues(PageInfo page, ContentValues values) {
        // Clearing first keeps any column of the previous page out of the reused object.
        values.clear();
        values.put("page_id", page.pageId);
        values.put("page_name", page.pageName);
        values.put("page_name_en", page.pageNameEn);
        values.put("page_order", page.pageOrder);
        values.put("page_display", page.pageDisplay);
        values.put("page_type", page.pageType);
        values.put("company_id", page.companyId);
        values.put("library_id", page.libraryId);
    }

    private void insertAll(ChannelDatabase db, List<PageInfo> pages) {
        String table = "micro_lib_page_info";
        // The always-true where clause deletes every row, so pages missing from the new list are
        // removed.
        String where = "1=1";
        // An empty list therefore leaves the table empty.
        db.deleteRows(table, where, null);

        // One ContentValues serves all the inserts, and fillValues resets it on each pass.
        ContentValues values = new ContentValues();
        for (PageInfo page : pages) {
            fillValues(page, values);
            db.insertRow(table, "page_id", values);
        }
    }


    public List<PageInfo> getPages(int channelId, String channelName) {
        List<PageInfo> pages;
        String data = DemoTool.getSearchData(channelId, channelName);
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(channelId);
        ChannelDatabase db = manager.getDatabase(data);
        try {
            // release in finally runs even if the query throws, and the exception still reaches
            // the caller.
            pages = queryAll(db);
        } finally {
            manager.release();
        }
        return pages;
    }

    public void savePages(int channelId, String channelName, List<PageInfo> pages) {
        String data = DemoTool.getSearchData(channelId, channelName);
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(channelId);
        ChannelDatabase db = manager.getDatabase(data);
        try {
            insertAll(db, pages);
        } finally {
            manager.release();
        }
    }
}
