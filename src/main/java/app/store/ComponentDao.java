/*
 * Stores and loads BookAd component rows in the component table of a ChannelDatabase supplied by
 * the caller. saveAllComponents opens one transaction, walks every channel's componentList and
 * upserts each entry keyed by component_id, with fillValues mapping fields to columns.
 * listByChannel reads the rows of one channel back into BookAd objects. The caller owns the
 * database and its lifetime; nothing here releases it.
 */
package app.store;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

import app.bookmeta.Channel;
import app.channel.store.ChannelDao;
import app.channel.store.ChannelDatabase;
import app.model.BookAd;

/**
 * 组件数据操作
 */
public class ComponentDao {

    private static volatile ComponentDao instance = null;

    private ComponentDao() {

    }

    /**
     * Lazily created singleton using double-checked locking on the volatile field.
     */
    public static ComponentDao getInstance() {
        if (instance == null) {
            synchronized (ComponentDao.class) {
                if (instance == null) {
                    instance = new ComponentDao();
                }
            }
        }
        return instance;
    }

    /**
     * Maps every BookAd field to its column. The same column set is read back in listByChannel, so
     * a column added here must also be read there and passed to the constructor.
     */
    private void fillValues(ContentValues values, BookAd record) {
        values.clear();
        values.put("component_id", record.componentId);
        values.put("component_identify", record.componentIdentify);
        values.put("component_name", record.componentName);
        values.put("component_comment", record.componentComment);
        values.put("component_place_holder", record.componentPlaceHolder);
        values.put("component_type", record.componentType);
        values.put("search_type", record.searchType);
        values.put("search_scope", record.searchScope);
        values.put("search_config", record.searchConfig);

        values.put("create_time", record.createTime);
        values.put("update_time", record.updateTime);
        values.put("library_id", record.libraryId);
        values.put("company_id", record.companyId);
        values.put("channel_id", record.channelId);
        values.put("group_id", record.groupId);
        values.put("group_order", record.groupOrder);
        values.put("channel_cover_url", record.channelCoverUrl);

        values.put("adv_name_str", record.advNameStr);
        values.put("adv_desc_str", record.advDescStr);
        values.put("adv_content_str", record.advContentStr);
        values.put("adv_tag_str", record.advTagStr);
    }

    /**
     * Upserts each component: ChannelDao.existsRow looks for a row with the same component_id, and
     * the row is then inserted or overwritten in place. An empty list returns before anything is
     * allocated. If one list holds the same component_id twice, the first entry inserts and the
     * second updates, so a single row with the last entry's values remains.
     */
    private void saveComponents(ChannelDatabase session, List<BookAd> components) {
        if (components.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        int n = components.size();
        for (int i = 0; i < n; i++) {
            BookAd m = components.get(i);
            fillValues(values, m);
            if (!ChannelDao.getInstance().existsRow(session, "component", "component_id", String.valueOf(m.componentId))) {
                session.insertRow("component", "component_id", values);
            } else {
                session.updateRows("component", values, "component_id =?",
                        new String[]{String.valueOf(m.componentId)});
            }
        }
    }

    /**
     * Returns every component of the channel ordered by group_order descending. The list is empty
     * if the query gives no cursor or no rows. The channelId in each record comes from the
     * argument, not from the row.
     */
    public List<BookAd> listByChannel(ChannelDatabase database, int channelId) {
        List<BookAd> components = new ArrayList<>();
        Cursor cursor = database.queryTable("component", null, "channel_id =?",
                new String[]{String.valueOf(channelId)}, null, null, "group_order DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int componentId = cursor.getInt(cursor.getColumnIndex("component_id"));
                int componentType = cursor.getInt(cursor.getColumnIndex("component_type"));
                int searchType = cursor.getInt(cursor.getColumnIndex("search_type"));
                String componentIdentify = cursor.getString(cursor.getColumnIndex("component_identify"));
                String componentName = cursor.getString(cursor.getColumnIndex("component_name"));
                String componentComment = cursor.getString(cursor.getColumnIndex("component_comment"));
                String componentPlaceHolder = cursor.getString(cursor.getColumnIndex("component_place_holder"));
                String searchScope = cursor.getString(cursor.getColumnIndex("search_scope"));
                String searchConfig = cursor.getString(cursor.getColumnIndex("search_config"));
                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int libraryId = cursor.getInt(cursor.getColumnIndex("library_id"));
                int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
                int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                int groupOrder = cursor.getInt(cursor.getColumnIndex("group_order"));
                // The four adv columns are read in a different order from the one used below,
                // where the BookAd receives them as name, desc, content, tag.
                String advName = cursor.getString(cursor.getColumnIndex("adv_name_str"));
                String advContent = cursor.getString(cursor.getColumnIndex("adv_content_str"));
                String advDesc = cursor.getString(cursor.getColumnIndex("adv_desc_str"));
                String advTag = cursor.getString(cursor.getColumnIndex("adv_tag_str"));
                String channelCoverUrl = cursor.getString(cursor.getColumnIndex("channel_cover_url"));

                BookAd component = new BookAd(componentId, componentIdentify, componentName, componentComment, componentPlaceHolder, componentType,
                        searchType, searchScope, searchConfig, createTime, updateTime, libraryId, companyId,
                        channelId, groupId, groupOrder, channelCoverUrl, advName, advDesc, advContent, advTag);
                components.add(component);
            }
            database.closeCursor(cursor);
        }
        return components;
    }

    /**
     * Saves all channels in one transaction. markTransactionSuccessful is reached only after every
     * saveComponents call returns, so an exception leaves the transaction unmarked when
     * endTransaction runs in finally, and the exception then propagates to the caller.
     */
    public void saveAllComponents(ChannelDatabase session, List<Channel> channels) {
        session.beginTransaction();
        try {
            for (Channel m : channels) {
                saveComponents(session, m.componentList);
            }
            session.markTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }
}
