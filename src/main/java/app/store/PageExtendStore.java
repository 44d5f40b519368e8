/*
 * Stores one row of page display settings per channel in micro_lib_page_extend, mapping a
 * ParsedRecord's fields to columns. saveExtend deletes the channel's row and inserts the values
 * built by par. queryByChannel reads the first matching row back into a new ParsedRecord. The
 * singleton holds no state, so callers pass in the open ChannelDatabase.
 */
package app.store;

import android.content.ContentValues;
import android.text.TextUtils;

import net.sqlcipher.Cursor;

import app.bookmeta.ParsedRecord;
import app.channel.store.ChannelDatabase;

public class PageExtendStore {

    private volatile static PageExtendStore instance = null;
    private PageExtendStore() {
    }
    /**
     * Builds the column values for one record. Text fields are added only when non-empty, and
     * kindCode and subKindCode only when not -1, so an unset field is left out of the insert.
     * fileSize, fileCount and fileLevel are always written, as channel_id, page_id and app_id.
     */
    private ContentValues par(ParsedRecord extend) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(extend.numberText)) {
            values.put("theme_color", extend.numberText);
        }
        if (!TextUtils.isEmpty(extend.keyText)) {
            values.put("color_phone", extend.keyText);
        }
        if (!TextUtils.isEmpty(extend.label)) {
            values.put("logo", extend.label);
        }
        if (extend.kindCode != -1) {
            values.put("nav_icon_color", extend.kindCode);
        }
        if (extend.subKindCode != -1) {
            values.put("bg_color_type", extend.subKindCode);
        }
        if (!TextUtils.isEmpty(extend.levelText)) {
            values.put("bg_color", extend.levelText);
        }
        if (!TextUtils.isEmpty(extend.rankText)) {
            values.put("history_color", extend.rankText);
        }
        values.put("channel_id", extend.fileSize);
        values.put("page_id", extend.fileCount);

        values.put("app_id", extend.fileLevel);
        return values;
    }
    public static PageExtendStore getInstance() {
        if (instance == null) {
            synchronized (PageExtendStore.class) {
                if (instance == null) {
                    instance = new PageExtendStore();
                }
            }
        }
        return instance;
    }

    public ParsedRecord queryByChannel(int channelId, ChannelDatabase db) {
        String table = "micro_lib_page_extend";
        String whereClause = "channel_id =?";
        String[] whereArgs = new String[]{String.valueOf(channelId)};
        // A null column list reads every column, and the getColumnIndex lookups below depend on
        // that.
        Cursor cursor = db.queryTable(table, null, whereClause, whereArgs, null, null, null);
        ParsedRecord extend = null;
        // Only the first matching row is read. With no row or no cursor, the method returns null.
        if (cursor != null && cursor.moveToNext()) {
            String themeColor = cursor.getString(cursor.getColumnIndex("theme_color"));
            String phoneColor = cursor.getString(cursor.getColumnIndex("color_phone"));
            String logo = cursor.getString(cursor.getColumnIndex("logo"));
            int navColor = cursor.getInt(cursor.getColumnIndex("nav_icon_color"));
            int bgType = cursor.getInt(cursor.getColumnIndex("bg_color_type"));
            String bgColor = cursor.getString(cursor.getColumnIndex("bg_color"));
            String historyColor = cursor.getString(cursor.getColumnIndex("history_color"));
            int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
            int pageId = cursor.getInt(cursor.getColumnIndex("page_id"));
            // The channelId argument, not a column value, fills the record's channel field.
            extend = new ParsedRecord(themeColor, phoneColor, logo, navColor, bgType, bgColor, historyColor, channelId, appId, pageId);
        }
        db.closeCursor(cursor);

        return extend;
    }
    public void saveExtend(ParsedRecord extend, ChannelDatabase db) {
        String table = "micro_lib_page_extend";
        String whereClause = "channel_id =?";
        // The delete key is fileSize because par writes that field into channel_id.
        String[] whereArgs = new String[]{String.valueOf(extend.fileSize)};
        db.deleteRows(table, whereClause, whereArgs);
        ContentValues values = par(extend);
        db.insertRow(table, "bg_color", values);
    }
}
