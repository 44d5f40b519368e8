/*
 * Stores the member's rebate records through an AppSession passed in on each call. The lazily made
 * singleton holds no data of its own. saveRecords deletes the member's rows, then inserts one row
 * per entry with the entry's fields copied into the table's columns.
 */
package app.store;

import android.content.ContentValues;

import java.util.List;

import app.data.HistoryEntry;
import app.model2.AppSession;

/**
 * The member's rebate records, one per purchase that earned a rebate, in the app database
 * ("rebate_record").
 */
public class BuyRecordStore {

    private volatile static BuyRecordStore instance = null;

    private BuyRecordStore() {
    }

    public static BuyRecordStore getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists, and the second check inside the lock stops two threads from each making one.
        if (instance == null) {
            synchronized (BuyRecordStore.class) {
                if (instance == null) {
                    instance = new BuyRecordStore();
                }
            }
        }
        return instance;
    }

    /** Replaces the member's records with the given ones. */
    public void saveRecords(AppSession session, List<HistoryEntry> records, int memberId) {
        // Deleting first means an empty list leaves the member with no records.
        session.deleteRows("rebate_record", "member_id =?", new String[]{String.valueOf(memberId)});
        for (HistoryEntry e : records) {
            ContentValues values = new ContentValues();
            values.put("member_id", memberId);
            values.put("book_id", e.id);
            values.put("book_name", e.title);
            values.put("book_status", e.status);
            values.put("author", e.author);
            values.put("cover", e.cover);
            values.put("web_url", e.source);
            values.put("category_id", e.categoryId);
            values.put("flags", e.flags);
            values.put("time", e.timestamp);
            values.put("message", e.note);
            values.put("amount", e.amount);
            session.insertRow("rebate_record", "member_id", values);
        }
    }
}
