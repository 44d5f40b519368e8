/*
 * Keeps one row of rebate amounts per member. saveBounds deletes the member's row and inserts a
 * fresh one, mapping the four Bounds fields onto the four amount columns.
 */
package app.store;

import android.content.ContentValues;

import app.data.Bounds;
import app.model2.AppSession;

/**
 * The member's rebate amounts (remainder, rebate total, cash total, this month's rebate), one row
 * per member in the app database ("rebate_bounds").
 */
public class RebateStore {

    private volatile static RebateStore instance = null;

    private RebateStore() {
    }

    public static RebateStore getInstance() {
        if (instance == null) {
            synchronized (RebateStore.class) {
                if (instance == null) {
                    instance = new RebateStore();
                }
            }
        }
        return instance;
    }

    /** Bounds holds the amounts in the order parseRebateResp builds it: left, top, right, bottom. */
    public void saveBounds(AppSession session, Bounds bounds, int memberId) {
        // Deleting before inserting is what keeps the one-row-per-member rule: a second save for
        // the same member replaces the first rather than adding to it.
        session.deleteRows("rebate_bounds", "member_id =?", new String[]{String.valueOf(memberId)});
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("remainder_amount", bounds.left);
        values.put("rebate_total", bounds.top);
        values.put("cash_total", bounds.right);
        values.put("this_month_rebate", bounds.bottom);
        session.insertRow("rebate_bounds", "member_id", values);
    }
}
