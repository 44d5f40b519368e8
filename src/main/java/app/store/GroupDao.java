/*
 * Stores and loads GroupRecord rows in micro_lib_group together with their items. saveGroups
 * upserts each group by group_id and passes the same record to GroupItemStore.saveItems.
 * saveAllGroups wraps that work for every channel in one transaction and also calls
 * ChannelGroupStore.saveGroups per channel. listByChannel reads groups through a join with
 * rel_channel_group and loads each group's items through GroupItemStore.listByGroup.
 * saveListWithSession and saveListAsync get and release their own database from
 * ChannelDatabaseRegistry; the other public methods use a database the caller supplies.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

import app.bookmeta.Channel;
import app.channel.store.ChannelDao;
import app.channel.store.ChannelDatabase;
import app.channel.store.ChannelDatabaseManager;
import app.channel.store.ChannelDatabaseRegistry;
import io.reactivex.CompletableEmitter;
import io.reactivex.Completable;
import app.log.AppLogger;
import app.model.GroupItem;
import app.model.GroupRecord;
import io.reactivex.schedulers.Schedulers;

/**
 * 分组数据操作
 */
public class GroupDao {

    private static volatile GroupDao instance = null;

    private GroupDao() {

    }

    public static GroupDao getInstance() {
        if (instance == null) {
            synchronized (GroupDao.class) {
                if (instance == null) {
                    instance = new GroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * Cleared first because saveGroups reuses one ContentValues for all groups. intr1, intr2 and
     * channel_cover_url are put only when non-null, so without the clear a null field would carry
     * over the previous group's value. Leaving these keys out also means an update keeps the
     * stored column value instead of overwriting it with null.
     */
    private void fillValues(ContentValues values, GroupRecord group) {
        values.clear();
        values.put("group_id", group.groupId);
        values.put("group_identify", group.groupIdentify);
        values.put("library_id", group.libraryId);
        values.put("group_name", group.groupName);
        values.put("group_desc", group.groupDesc);
        values.put("group_online", group.groupOnline);
        values.put("group_deleted", group.groupDeleted);
        values.put("create_time", group.createTime);
        values.put("update_time", group.updateTime);
        values.put("group_filter_type", group.groupFilterType);
        values.put("group_param", group.groupParam);
        values.put("group_cover_url", group.groupCoverUrl);
        values.put("group_cover_pad_x_url", group.groupCoverPadXUrl);
        values.put("group_cover_pad_y_url", group.groupCoverPadYUrl);
        values.put("company_id", group.companyId);
        values.put("channel_id", group.channelId);
        values.put("group_order", group.groupOrder);

        if (null != group.intr1) {
            values.put("intr1", group.intr1);
        }
        if (null != group.intr2) {
            values.put("intr2", group.intr2);
        }
        if (null != group.channelCoverUrl) {
            values.put("channel_cover_url", group.channelCoverUrl);
        }
    }

    /**
     * Handles groups in list order. Each group is inserted when ChannelDao.existsRow finds no row
     * with its group_id and is otherwise updated in place; its items are then saved through
     * GroupItemStore on the same database. An empty list returns at once.
     */
    private void saveGroups(ChannelDatabase db, List<GroupRecord> groups) {
        if (groups.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        int n = groups.size();
        for (int i = 0; i < n; i++) {
            GroupRecord m = groups.get(i);

            fillValues(values, m);
            if (!ChannelDao.getInstance().existsRow(db, "micro_lib_group",
                    "group_id", String.valueOf(m.groupId))) {
                db.insertRow("micro_lib_group", "group_id", values);
            } else {
                db.updateRows("micro_lib_group", values, "group_id =?",
                        new String[]{String.valueOf(m.groupId)});
            }
            GroupItemStore.getInstance().saveItems(db, m);
        }
    }

    /**
     * Returns only groups that have a rel_channel_group row for this channel, ordered by the
     * relation's group_order. The channelId in each record comes from the argument.
     */
    public List<GroupRecord> listByChannel(ChannelDatabase database, int channelId) {
        List<GroupRecord> groups = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT g.* FROM micro_lib_group AS g " +
                " JOIN rel_channel_group AS r " +
                " ON " +
                " g.group_id =  r.group_id" +
                " WHERE r.channel_id =? ORDER BY  r.group_order", new String[]{String.valueOf(channelId)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String groupIdentify = cursor.getString(cursor.getColumnIndex("group_identify"));
                int libraryId = cursor.getInt(cursor.getColumnIndex("library_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                String groupDesc = cursor.getString(cursor.getColumnIndex("group_desc"));
                int groupOnline = cursor.getInt(cursor.getColumnIndex("group_online"));
                int groupDeleted = cursor.getInt(cursor.getColumnIndex("group_deleted"));
                long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                int groupFilterType = cursor.getInt(cursor.getColumnIndex("group_filter_type"));
                String groupParam = cursor.getString(cursor.getColumnIndex("group_param"));
                String groupCoverUrl = cursor.getString(cursor.getColumnIndex("group_cover_url"));

                String groupPadXCoverUrl = cursor.getString(cursor.getColumnIndex("group_cover_pad_x_url"));
                String groupPadYCoverUrl = cursor.getString(cursor.getColumnIndex("group_cover_pad_y_url"));
                String intr1 = cursor.getString(cursor.getColumnIndex("intr1"));
                String intr2 = cursor.getString(cursor.getColumnIndex("intr2"));
                String channelCoverUrl = cursor.getString(cursor.getColumnIndex("channel_cover_url"));

                int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
                // Sorting uses the relation's group_order, but this value is micro_lib_group's own
                // column, because the query selects only g.*.
                int groupOrder = cursor.getInt(cursor.getColumnIndex("group_order"));

                // Items are fetched with a separate query per group on the same database while
                // this cursor is still open.
                List<GroupItem> items = GroupItemStore.getInstance().listByGroup(database, groupId);

                GroupRecord group = new GroupRecord(groupId, groupIdentify, libraryId, groupName, groupDesc,
                        groupOnline, groupDeleted, createTime, updateTime, groupFilterType, groupParam, groupCoverUrl,
                        groupPadXCoverUrl, groupPadYCoverUrl, companyId, channelId, groupOrder, channelCoverUrl, intr1, intr2, items);
                groups.add(group);
            }
        }
        database.closeCursor(cursor);
        return groups;
    }

    /**
     * Saves all channels in one transaction. markTransactionSuccessful runs only after every
     * channel's groups, items and ChannelGroupStore.saveGroups call are done, so an exception
     * leaves the transaction unmarked when endTransaction runs and then reaches the caller.
     */
    public void saveAllGroups(ChannelDatabase session, List<Channel> channels) {
        session.beginTransaction();
        try {
            for (Channel m : channels) {
                saveGroups(session, m.groupList);
                ChannelGroupStore.getInstance().saveGroups(session, m);
            }
            session.markTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }

    /**
     * Synchronous, and it opens no transaction of its own. The database is chosen by the key that
     * DemoTool.getSearchData builds from libraryId and dataScope. An exception is printed, not
     * rethrown, and the manager is released in finally.
     */
    public void saveListWithSession(int libraryId, String dataScope, List<GroupRecord> groupRecordList) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(libraryId);
        ChannelDatabase channelDatabase = manager.getDatabase(DemoTool.getSearchData(libraryId, dataScope));
        try {
            saveGroups(channelDatabase, groupRecordList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
    }

    private void saveListInBackground(int libraryId,String dataScope, List groupRecordList, CompletableEmitter callback) {
        saveListWithSession(libraryId,dataScope, groupRecordList);
    }

    @SuppressLint("CheckResult")
    public void saveListAsync(int libraryId,String dataScope,List<GroupRecord> groupRecordList) {
        // Runs saveListWithSession on Schedulers.io() and returns at once. That method catches its
        // own exceptions, so AppLogger.logException receives only errors raised outside it.
        Completable.create((CompletableEmitter callback) -> {
            saveListInBackground(libraryId,dataScope,groupRecordList, callback);
        }).subscribeOn(Schedulers.io())
                .subscribe(GroupDao::doNothing
                        , AppLogger::logException);
    }

    private static void doNothing() {
    }
}
