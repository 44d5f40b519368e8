/*
 * Stores the member's cash-outs through the AppSession given to saveRecords, which swaps the
 * member's rows for one row per entry and keeps only each entry's time and amount. The singleton
 * itself holds no state.
 */
package app.store;

import android.content.ContentValues;

import java.util.List;

import app.data.HistoryEntry;
import app.model2.AppSession;

/**
 * The member's rebate cash-outs (time and amount) in the app database ("cash_record").
 */
public class CashStore {

    private volatile static CashStore instance = null;

    private CashStore() {
    }

    public static CashStore getInstance() {
        if (instance == null) {
            synchronized (CashStore.class) {
                if (instance == null) {
                    instance = new CashStore();
                }
            }
        }
        return instance;
    }

    /** Replaces the member's records with the given ones. */
    public void saveRecords(AppSession session, List<HistoryEntry> records, int memberId) {
        // All of this member's rows go before the inserts, so an empty list clears them and other
        // members' rows stay.
        session.deleteRows("cash_record", "member_id =?", new String[]{String.valueOf(memberId)});
        for (HistoryEntry e : records) {
            ContentValues values = new ContentValues();
            values.put("member_id", memberId);
            values.put("time", e.timestamp);
            values.put("amount", e.amount);
            session.insertRow("cash_record", "member_id", values);
        }
    }
}
