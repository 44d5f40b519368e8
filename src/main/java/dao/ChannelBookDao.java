/*
 * Keeps per-channel book ranks in an AppSession table that each method creates if it is missing.
 * saveRankBooks clears a channel and then inserts one row per book. queryChannelBook reads one
 * book's rank pair back and falls back to zeros. One lazily made instance serves all callers, and
 * the methods keep no state between calls.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.model2.AppSession;

/**
 * The books of a rank channel (types 20 and 21) with their rank ("channel_book" in the app
 * database, created on first use).
 */
public class ChannelBookDao {
    private static volatile ChannelBookDao instance;

    private ChannelBookDao() {
    }

    public static ChannelBookDao getInstance() {
        if (instance == null) {
            synchronized (ChannelBookDao.class) {
                if (instance == null) {
                    instance = new ChannelBookDao();
                }
            }
        }
        return instance;
    }

    private static void ensureTable(AppSession db) {
        // The composite key allows one row per book per channel, so a book listed twice in one
        // save conflicts with its first row.
        db.execSql("CREATE TABLE IF NOT EXISTS channel_book (channel_id INTEGER, book_id INTEGER, rank INTEGER DEFAULT 0,"
                + " rank_change INTEGER DEFAULT 0, PRIMARY KEY (channel_id, book_id))", new String[0]);
    }

    /** The book's rank in the channel; rank 0 and change 0 when it has none stored. */
    public ChannelBookInfo queryChannelBook(AppSession db, int channelId, int bookId) {
        ensureTable(db);
        Cursor cursor = db.queryTable("channel_book", new String[]{"rank", "rank_change"}, "channel_id =? AND book_id =?",
                new String[]{String.valueOf(channelId), String.valueOf(bookId)}, null, null, null);
        // Only the first matching row is read, and a null cursor is treated the same as a missing
        // row.
        ChannelBookInfo info = cursor != null && cursor.moveToFirst()
                ? new ChannelBookInfo(cursor.getInt(0), cursor.getInt(1)) : new ChannelBookInfo(0, 0);
        db.closeCursor(cursor);
        return info;
    }

    /** Replaces the channel's stored ranks with those of the books given. */
    public void saveRankBooks(AppSession db, ArrayList<Book> books, int channelId) {
        ensureTable(db);
        // The delete runs before the null check, so passing a null list still empties the
        // channel's stored ranks.
        db.deleteRows("channel_book", "channel_id =?", new String[]{String.valueOf(channelId)});
        if (books == null) {
            return;
        }
        ContentValues values = new ContentValues();
        for (Book book : books) {
            // One ContentValues is reused across books, and clear() keeps the previous book's
            // values out of the next row.
            values.clear();
            values.put("channel_id", channelId);
            values.put("book_id", book.id);
            values.put("rank", book.channelRank);
            values.put("rank_change", book.channelRankChange);
            db.insertRow("channel_book", "channel_id", values);
        }
    }
}
