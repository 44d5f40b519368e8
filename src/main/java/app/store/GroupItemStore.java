/*
 * Writes and reads a group's item links in rel_group_item. saveItems deletes the group's rows and
 * inserts one row per item. listByGroup reads the ids back in item_order and resolves each id
 * through LibraryItemCache.
 */
package app.store;

import android.content.ContentValues;

import app.util.StringUtils;

import app.model.GroupItem;
import app.model.GroupRecord;

import app.channel.store.ChannelDatabase;

public class GroupItemStore {

    private volatile static GroupItemStore instance = null;

    private GroupItemStore() {

    }

    public static GroupItemStore getInstance() {
        if (instance == null) {
            synchronized (GroupItemStore.class) {
                if (instance == null) {
                    instance = new GroupItemStore();
                }
            }
        }
        return instance;
    }

    public void saveItems(ChannelDatabase db, GroupRecord gr) {

        // When this check fails, nothing is deleted or inserted, so the group's stored rows stay
        // in place.
        if (StringUtils.isNotEmpty(gr.items)) {
            String table = "rel_group_item";
            String whereClause = "group_id =?";
            String[] whereArgs = new String[]{String.valueOf(gr.groupId)};
            db.deleteRows(table, whereClause, whereArgs);
            // group_id is put once and kept. Each pass overwrites the item columns before
            // inserting, so three items yield three rows carrying their own order values.
            ContentValues values = new ContentValues();
            values.put("group_id", gr.groupId);
            for (GroupItem gi : gr.items
            ) {
                values.put("ITEM_id", gi.itemId);
                values.put("item_order", gi.itemOrder);
                db.insertRow(table, "group_id", values);
            }
        }
    }

    /**
     * The group's items in their order: the ids from rel_group_item, each with the item last
     * parsed (LibraryItemCache); ids whose item is not in memory are left out.
     */
    public java.util.List<GroupItem> listByGroup(ChannelDatabase db, int groupId) {
        java.util.List<GroupItem> items = new java.util.ArrayList<>();
        net.sqlcipher.Cursor c = db.queryTable("rel_group_item", new String[]{"item_id"}, "group_id =?",
                new String[]{String.valueOf(groupId)}, null, null, "item_order");
        if (c != null) {
            while (c.moveToNext()) {
                // Column 0 is item_id, the only column requested.
                GroupItem item = LibraryItemCache.getInstance().findItem(c.getInt(0));
                if (item != null) items.add(item);
            }
        }
        // closeCursor is called whether or not the query returned a cursor.
        db.closeCursor(c);
        return items;
    }
}
