/*
 * Reads and writes channel rows, and the per-channel cover rows, in a user's channel database.
 * queryChannels and saveChannels each get a ChannelDatabase from that user's manager, run the
 * private loaders or writers on it, and release the manager in finally. Any exception is printed
 * rather than thrown. Loading turns each channel row into a Channel, using extra queries per row
 * for groups, components, covers, videos, link config types, slogans and the theme record. Saving
 * deletes the rows for a location and app id, then writes the given channels, covers, themes,
 * groups and components again.
 */
package app.channel.store;

import app.store.ComponentDao;
import app.store.GroupDao;
import app.store.PageExtendStore;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.util.Pair;

import com.android.awsomedemo.DemoTool;

import java.util.ArrayList;
import java.util.List;

import dao.ContentDao;

import net.sqlcipher.Cursor;

import app.bookmeta.CartItem;
import app.bookmeta.ParsedRecord;
import app.bookmeta.Series;
import app.bookmeta.Channel;

import app.model.BookAd;
import app.model.GroupRecord;

public class ChannelDao {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile ChannelDao instance;

    private ChannelDao() {
    }

    /**
     * Returns two index-aligned lists from channel_cover for one channel, ordered by cover_order,
     * so entry i of the covers belongs with entry i of the videos; a null cursor yields two empty
     * lists.
     */
    private Pair<ArrayList<String>, ArrayList<String>> loadCoverAndVideo(ChannelDatabase database, int channelId) {
        ArrayList<String> covers = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        Cursor cursor = database.queryTable("channel_cover", new String[]{"series_channel_cover", "series_channel_video"}, "channel_id =?", new String[]{String.valueOf(channelId)}, null, null, "cover_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String cover = cursor.getString(cursor.getColumnIndex("series_channel_cover"));
                String video = cursor.getString(cursor.getColumnIndex("series_channel_video"));
                covers.add(cover);
                videos.add(video);
            }
        }
        database.closeCursor(cursor);
        return new Pair<>(covers, videos);
    }

    /**
     * Loads one location's channels for one app id in channel_order and hands the cursor to
     * parseChannels; gives an empty list rather than null when the query returns no cursor.
     */
    private List<Channel> loadChannels(ChannelDatabase database, int location, int appId, String searchIdentifier, boolean topLevel) {
        Cursor cursor = database.queryTable("channel", null, "channel_location =? AND channel_app_id =?", new String[]{String.valueOf(location), String.valueOf(appId)}, null, null, "channel_order");
        List<Channel> channels = null;
        if (cursor != null) {
            channels = parseChannels(database, cursor, searchIdentifier, topLevel);
        }
        database.closeCursor(cursor);
        return channels == null ? new ArrayList<Channel>() : channels;
    }

    /**
     * Uses the same table, filter and cover_order sort as loadCoverAndVideo, so its entries line
     * up with the covers by index.
     */
    private ArrayList<String> loadLinkConfigTypes(ChannelDatabase database, int channelId) {
        ArrayList<String> linkConfigTypes = new ArrayList<>();
        Cursor cursor = database.queryTable("channel_cover", new String[]{"series_link_config_type"}, "channel_id =?", new String[]{String.valueOf(channelId)}, null, null, "cover_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                linkConfigTypes.add(cursor.getString(cursor.getColumnIndex("series_link_config_type")));
            }
        }
        database.closeCursor(cursor);
        return linkConfigTypes;
    }

    /**
     * Same pattern for series_name_slogan; this list also lines up with the covers by index.
     */
    private ArrayList<String> loadSloganNames(ChannelDatabase database, int channelId) {
        ArrayList<String> slogans = new ArrayList<>();
        Cursor cursor = database.queryTable("channel_cover", new String[]{"series_name_slogan"}, "channel_id =?", new String[]{String.valueOf(channelId)}, null, null, "cover_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                slogans.add(cursor.getString(cursor.getColumnIndex("series_name_slogan")));
            }
        }
        database.closeCursor(cursor);
        return slogans;
    }

    public static ChannelDao getInstance() {
        if (instance == null) {
            synchronized (ChannelDao.class) {
                if (instance == null) {
                    instance = new ChannelDao();
                }
            }
        }
        return instance;
    }



    /**
     * Builds one Channel per cursor row. Type 99 channels are put at the front and retyped to 9901
     * when topLevel, otherwise to 9902. Other types are appended. When the loop ends, channel
     * holds the last type 97 channel seen, or null if there was none. Example: rows typed 5, 99,
     * 97 give [9901, 5, 97]. With topLevel, that list collapses to the 9901 channel alone, and its
     * parent is set to the type 97 channel.
     */
    @SuppressLint({"Range"})
    private List<Channel> parseChannels(ChannelDatabase database, Cursor cursor, String searchIdentifier, boolean topLevel) {
        List<Channel> channels = new ArrayList<>();
        Channel channel = null;
        while (cursor.moveToNext()) {
            int channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));
            String name = cursor.getString(cursor.getColumnIndex("channel_name"));
            int type = cursor.getInt(cursor.getColumnIndex("channel_type"));
            int company = cursor.getInt(cursor.getColumnIndex("channel_company"));
            int appId = cursor.getInt(cursor.getColumnIndex("channel_app_id"));
            String appIdentifier = cursor.getString(cursor.getColumnIndex("channel_app_identifier"));
            String companyIdentifier = cursor.getString(cursor.getColumnIndex("channel_company_identifier"));
            int order = cursor.getInt(cursor.getColumnIndex("channel_order"));
            String seriesId = cursor.getString(cursor.getColumnIndex("channel_series_id"));
            int location = cursor.getInt(cursor.getColumnIndex("channel_location"));
            int showType = cursor.getInt(cursor.getColumnIndex("channel_show_type"));
            int showInClient = cursor.getInt(cursor.getColumnIndex("channel_show_in_client"));
            String identifier = cursor.getString(cursor.getColumnIndex("channel_identifier"));
            int pageLineCount = cursor.getInt(cursor.getColumnIndex("channel_page_line_count"));
            int topSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_top_split_phone"));
            int topSplitPad = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad"));
            int topSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad_land"));
            String secondName = cursor.getString(cursor.getColumnIndex("channel_second_name"));
            int insideSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_inside_split_phone"));
            int insideSplitPad = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad"));
            int insideSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad_land"));
            int viewCount = cursor.getInt(cursor.getColumnIndex("view_count"));
            int viewCountStatus = cursor.getInt(cursor.getColumnIndex("view_count_status"));
            int showStyle = cursor.getInt(cursor.getColumnIndex("channel_show_style"));
            int inPage = cursor.getInt(cursor.getColumnIndex("in_page"));
            int topSplit = cursor.getInt(cursor.getColumnIndex("top_split"));
            int modelPc = cursor.getInt(cursor.getColumnIndex("model_pc"));
            int modelPhone = cursor.getInt(cursor.getColumnIndex("model_phone"));
            int colorPhone = cursor.getInt(cursor.getColumnIndex("color_phone"));
            String logoPhone = cursor.getString(cursor.getColumnIndex("logo_phone"));
            int picturePosition = cursor.getInt(cursor.getColumnIndex("picture_position"));
            int orgId = cursor.getInt(cursor.getColumnIndex("channel_org_id"));
            String bgImg = cursor.getString(cursor.getColumnIndex("channel_bg_img"));
            String logo = cursor.getString(cursor.getColumnIndex("channel_logo"));
            int viewStyle = cursor.getInt(cursor.getColumnIndex("channel_view_style"));
            int bgColor = cursor.getInt(cursor.getColumnIndex("channel_bg_color"));
            int coverRadius = cursor.getInt(cursor.getColumnIndex("channel_cover_radius"));
            int slideStyle = cursor.getInt(cursor.getColumnIndex("channel_slide_style"));
            List<GroupRecord> groups = GroupDao.getInstance().listByChannel(database, channelId);
            List<BookAd> ads = ComponentDao.getInstance().listByChannel(database, channelId);
            Pair<ArrayList<String>, ArrayList<String>> coversAndVideos = loadCoverAndVideo(database, channelId);
            // Saved before channel is reassigned, so that unless this row is type 97, channel can
            // be restored at the end of the iteration.
            Channel previous = channel;
            ArrayList<String> covers = coversAndVideos.first;
            ArrayList<String> videos = coversAndVideos.second;
            // Null sub-query results are swapped for empty lists before the Channel is built.
            if (groups == null) {
                groups = new ArrayList<>();
            }
            if (ads == null) {
                ads = new ArrayList<>();
            }
            if (covers == null) {
                covers = new ArrayList<>();
            }
            if (videos == null) {
                videos = new ArrayList<>();
            }
            // seriesList and records always start empty; no column of the channel row fills them.
            ArrayList<Series> seriesList = new ArrayList<>();
            ArrayList<CartItem> records = new ArrayList<>();
            ParsedRecord theme = PageExtendStore.getInstance().queryByChannel(channelId, database);
            String json = cursor.getString(cursor.getColumnIndex("channel_json"));
            int adEnable = cursor.getInt(cursor.getColumnIndex("channel_ad_enable"));
            String ad1 = cursor.getString(cursor.getColumnIndex("channel_ad_1"));
            String ad2 = cursor.getString(cursor.getColumnIndex("channel_ad_2"));
            String bookAdList = cursor.getString(cursor.getColumnIndex("channel_bookadlist_str"));
            ArrayList<String> linkConfigTypes = loadLinkConfigTypes(database, channelId);
            ArrayList<String> slogans = loadSloganNames(database, channelId);
            channel = new Channel(channelId, company, companyIdentifier, appIdentifier, type, name, showType, showInClient, order, seriesId, identifier, pageLineCount, topSplitPhone, topSplitPad, topSplitPadLand, insideSplitPhone, insideSplitPad, insideSplitPadLand, secondName, viewCount, viewCountStatus, showStyle, seriesList, records, inPage, topSplit, modelPc, modelPhone, colorPhone, logoPhone, groups, ads, appId, location, covers, theme, picturePosition, orgId, bgImg, logo, viewStyle, bgColor, coverRadius, slideStyle, videos, json, ad1, ad2, adEnable, bookAdList, linkConfigTypes, slogans);
            // searchIdentifier is not read from a column; the caller's identifier is copied onto
            // every channel.
            channel.searchIdentifier = searchIdentifier;
            if (channel.type == 99) {
                // Inserting at index 0 puts a later type 99 row ahead of an earlier one: rows A
                // then B, both type 99, end as [B, A, ...].
                channels.add(0, channel);
                channel.type = topLevel ? 9901 : 9902;
            } else {
                channels.add(channel);
                // a type 97 channel is remembered; any other row keeps the previously remembered one
                if (channel.type == 97) {
                    continue;
                }
            }
            channel = previous;
        }
        // With topLevel and two or more channels, only the first one is kept, and its parent
        // becomes the remembered type 97 channel or null. A single channel, or any non-topLevel
        // list, is returned unchanged.
        if (!channels.isEmpty()) {
            Channel first = channels.get(0);
            if (topLevel) {
                if (channels.size() != 1) {
                    channels.clear();
                    first.parent = channel;
                    channels.add(first);
                }
            }
        }
        return channels;
    }

    /**
     * Rewrites every channel's channel_cover rows in one transaction. The channel's tagNames,
     * labels, keywords and aliases are passed as the cover, video, link config type and slogan
     * lists. endTransaction is in finally, so it runs even when an insert throws.
     */
    private void insertChannelsWithCovers(ChannelDatabase database, List<Channel> list, ContentValues contentValues) {
        database.beginTransaction();
        try {
            for (Channel channel : list) {
                contentValues = ContentDao.getInstance().getChannelValues(contentValues, channel);
                insertCovers(database, contentValues, channel.channelId, channel.tagNames, channel.labels, channel.keywords, channel.aliases);
            }
            database.markTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts one channel row per channel inside a single transaction, refilling the shared
     * ContentValues from ContentDao.getChannelValues for each channel.
     */
    private void insertChannels(ChannelDatabase database, List<Channel> list, ContentValues contentValues) {
        database.beginTransaction();
        try {
            for (Channel channel : list) {
                contentValues = ContentDao.getInstance().getChannelValues(contentValues, channel);
                database.insertRow("channel", "channel_id", contentValues);
            }
            database.markTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Saves each channel's theme record through PageExtendStore; channels whose theme is null are
     * skipped.
     */
    private void releaseAds(ChannelDatabase database, List<Channel> list) {
        for (Channel channel : list) {
            if (channel.theme != null) {
                PageExtendStore.getInstance().saveExtend(channel.theme, database);
            }
        }
    }

    /**
     * Old channel rows for this location and app id are deleted first. If the list is non-empty,
     * channels, covers, themes, groups and components are then written in that order. An empty
     * list just leaves the location with no channels. Both insert passes reuse one ContentValues
     * object and refill it.
     */
    private void replaceChannels(ChannelDatabase database, List<Channel> channels, int location, int appId) {
        database.deleteRows("channel", "channel_location =? AND channel_app_id =?", new String[]{String.valueOf(location), String.valueOf(appId)});
        if (!channels.isEmpty()) {
            ContentValues values = new ContentValues();
            insertChannels(database, channels, values);
            insertChannelsWithCovers(database, channels, values);
            releaseAds(database, channels);
            GroupDao.getInstance().saveAllGroups(database, channels);
            ComponentDao.getInstance().saveAllComponents(database, channels);
        }
    }

    /**
     * Deletes the channel's old cover rows, then inserts one row per index, but only when covers
     * and videos are both non-null and the same length; otherwise the channel ends with no cover
     * rows. linkConfigTypes and slogans are read at the same indexes, so each must hold at least
     * as many entries as covers. cover_order stores the index, which the loaders sort by: two
     * covers give rows with cover_order 0 and 1.
     */
    private void insertCovers(ChannelDatabase database, ContentValues contentValues, int channelId, List<String> covers, List<String> videos, List<String> linkConfigTypes, List<String> slogans) {
        database.deleteRows("channel_cover", "channel_id =?", new String[]{String.valueOf(channelId)});
        if (videos != null && covers != null) {
            int size = covers.size();
            if (size == videos.size()) {
                for (int index = 0; index < size; index++) {
                    String cover = covers.get(index);
                    String video = videos.get(index);
                    String linkConfigType = linkConfigTypes.get(index);
                    String slogan = slogans.get(index);
                    // Cleared for each row so that no column from the previous row or from
                    // getChannelValues carries into this insert.
                    contentValues.clear();
                    contentValues.put("channel_id", channelId);
                    contentValues.put("series_channel_cover", cover);
                    contentValues.put("series_channel_video", video);
                    contentValues.put("series_link_config_type", linkConfigType);
                    contentValues.put("cover_order", index);
                    contentValues.put("series_name_slogan", slogan);
                    database.insertRow("channel_cover", "channel_id", contentValues);
                }
            }
        }
    }

    /**
     * Builds the selection "column =?" with the value bound as an argument, and returns true when
     * the query finds at least one row; a null cursor counts as none.
     */
    public boolean existsRow(ChannelDatabase database, String table, String column, String value) {
        new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(column);
        sb.append(" =?");
        Cursor cursor = database.queryTable(table, new String[]{column}, sb.toString(), new String[]{value}, null, null, null);
        boolean exists = false;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                exists = true;
            }
        }
        database.closeCursor(cursor);
        return exists;
    }

    /**
     * Opens the user's channel database with a key that DemoTool.getSearchData computes from the
     * user id and identifier. Loading always uses the fixed app id below, not a caller value, so
     * only rows saved under that id come back. On any exception, an empty list is returned.
     */
    public List<Channel> queryChannels(int userId, String identifier, int location, boolean topLevel) {
        List<Channel> channels = null;
        ChannelDatabaseManager db = ChannelDatabaseRegistry.getInstance().getDatabase(userId);
        ChannelDatabase channelDb = db.getDatabase(DemoTool.getSearchData(userId, identifier));
        try {
            channels = loadChannels(channelDb, location, 1573440322, identifier, topLevel);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.release();
        }
        return channels == null ? new ArrayList<Channel>() : channels;
    }

    /**
     * Uses the same open and release pattern as queryChannels, but with the caller's app id. A
     * failure part way through is printed, not thrown, so the caller cannot tell whether the
     * replace finished.
     */
    public void saveChannels(int userId, String identifier, List<Channel> channels, int location, int appId) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(userId);
        ChannelDatabase database = manager.getDatabase(DemoTool.getSearchData(userId, identifier));
        try {
            replaceChannels(database, channels, location, appId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
    }
}
