/*
 * Replaces a channel's group links in the rel_channel_group table. saveGroups deletes the
 * channel's existing rows, then inserts one row per group with that group's order, through a
 * single lazily created instance.
 */
package app.store;

import android.content.ContentValues;

import java.util.List;

import app.model.GroupRecord;

import app.bookmeta.Channel;
import app.channel.store.ChannelDatabase;

public class ChannelGroupStore {

    private volatile static ChannelGroupStore instance = null;
    private ChannelGroupStore() {

    }
    public static ChannelGroupStore getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (ChannelGroupStore.class) {
                if (instance == null) {
                    instance = new ChannelGroupStore();
                }
            }
        }
        return instance;
    }

    public void saveGroups(ChannelDatabase db, Channel channel) {

        List<GroupRecord> groupList = channel.groupList;
        // A null or empty list returns before the delete, so the channel's stored links are kept
        // unchanged.
        if (groupList == null || groupList.isEmpty()) {
            return;
        }
        String table = "rel_channel_group";
        String whereClause = "channel_id =?";
        String[] whereArgs = new String[]{String.valueOf(channel.channelId)};
        db.deleteRows(table, whereClause, whereArgs);
        // One ContentValues is reused: channel_id and company_id stay set while group_id and
        // group_order are overwritten on each pass, so two groups give two rows that share the
        // channel fields.
        ContentValues values = new ContentValues();
        values.put("channel_id", channel.channelId);
        values.put("company_id", channel.state);

        for (GroupRecord gr : channel.groupList) {
            values.put("group_id", gr.groupId);
            values.put("group_order", gr.groupOrder);
            db.insertRow(table, "channel_id", values);
        }
    }

}
