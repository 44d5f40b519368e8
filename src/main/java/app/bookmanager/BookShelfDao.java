/*
 * Maintains book_shelf, where each row links a member id to a content id with a type; type 2 rows
 * are the ones joined with the series table. The class adds, removes and checks shelf items, and
 * copies one member's shelf onto another. It resets a series' added-book counter and passes stored
 * series book ids to ContentDao for update. Several methods act only when the application has a
 * logged-in member, and they read that member's id on each call.
 */
package app.bookmanager;

import dao.ContentDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;

import app.bookmeta.ContentProgress;
import app.model2.AppSession;

/**
 * book shelf
 */
public class BookShelfDao {

    private static volatile BookShelfDao instance;

    public static BookShelfDao getInstance() {
        if (instance == null) {
            synchronized (BookShelfDao.class) {
                if (instance == null) {
                    instance = new BookShelfDao();
                }
            }
        }
        return instance;
    }

    private BookShelfDao() {
    }

    /**
     * Removes only type 1 rows, one delete per progress item; it does nothing when no member is
     * logged in.
     */
    public void removeShelfItems(AppSession session, ArrayList<ContentProgress> progresses) {
        if (BaseApplication.instance.getMember() != null) {
            // Slot 1 is a placeholder; the loop overwrites it with each item's content id before
            // each delete.
            String[] whereArgs = new String[]{String.valueOf(BaseApplication.instance.getMember().id), "", String.valueOf(1)};
            for (ContentProgress progress : progresses) {
                whereArgs[1] = String.valueOf(progress.content.id);
                session.deleteRows("book_shelf", "member_id =? AND id =? AND type =?", whereArgs);
            }
        }
    }

    /**
     * The new row gets add_time set to now and order_no set to 0, and the method returns
     * insertRow's result; unlike saveShelfItem, it leaves item_add_book_count unset.
     */
    public long addShelfItem(AppSession session, int mid, int id, int type) {
        ContentValues bookValue = new ContentValues();
        bookValue.put("member_id", mid);
        bookValue.put("id", id);
        bookValue.put("type", type);
        bookValue.put("add_time", System.currentTimeMillis());
        bookValue.put("order_no", 0);
        return session.insertRow("book_shelf", "id", bookValue);
    }

    /**
     * Copies every shelf row of midOld to midCurrent, keeping add_time, order_no and
     * item_add_book_count. Items that midCurrent already has with the same id and type are
     * skipped, so repeated calls add no duplicates. The old member's rows stay in place.
     */
    public void synchronized2NewMember(AppSession session, int midOld, int midCurrent) {
        Cursor cShlOld = session.queryTable("book_shelf", null, "member_id =?",
                new String[]{String.valueOf(midOld)}, null, null, null);
        if (cShlOld != null) {
            // One ContentValues serves every row; saveShelfItem clears it before filling it.
            ContentValues shlRValues = new ContentValues();

            while (cShlOld.moveToNext()) {
                int rid = cShlOld.getInt(cShlOld.getColumnIndex("id"));
                int rtype = cShlOld.getInt(cShlOld.getColumnIndex("type"));
                // Checked against the live table each time, so an item inserted earlier in this
                // loop is also seen as present.
                if (hasShelfItem(session, rid, rtype, midCurrent) == BOOK_IS_IN_SHELF) continue;
                saveShelfItem(session,
                        shlRValues, midCurrent, rid,
                        rtype,
                        cShlOld.getLong(cShlOld.getColumnIndex("add_time")),
                        cShlOld.getInt(cShlOld.getColumnIndex("order_no")),
                        cShlOld.getInt(cShlOld.getColumnIndex("item_add_book_count")));
            }

            cShlOld.close();
        }
    }

    /**
     * who is cleared and refilled here, which lets the caller reuse one instance for every row.
     */
    private void saveShelfItem(AppSession session,
                               ContentValues who,
                               int midCurrent, int id, int type,
                               long addTime, int orderNo, int itemAddBookCount) {
        who.clear();
        who.put("member_id", midCurrent);
        who.put("id", id);
        who.put("type", type);
        who.put("add_time", addTime);
        who.put("order_no", orderNo);
        who.put("item_add_book_count", itemAddBookCount);
        session.insertRow("book_shelf", "id", who);
    }

    /**
     * Returns false when no member is logged in, when the series is not on the member's shelf as
     * type 2, or when its series_identifier is empty; otherwise it returns ContentDao's result.
     */
    public boolean downloadSeriesBooks(AppSession session, int seriesId, String seriesName, boolean downloadBySeries) {
        if (BaseApplication.instance.getMember() != null) {
            String stmt = "SELECT " +
                    "bs.item_add_book_count," +
                    "s.series_book_id," +
                    "s.series_identifier " +
                    "FROM book_shelf AS bs " +
                    "INNER JOIN series AS s " +
                    "ON bs.id = s.series_id " +
                    "WHERE bs.member_id =? AND " +
                    "bs.type =? AND " +
                    "bs.id =?";

            Cursor c = session.rawQuery(stmt,
                    new String[]{
                            String.valueOf(BaseApplication.instance.getMember().id),
                            String.valueOf(2),
                            String.valueOf(seriesId)
                    });

            String series_identifier = "";
            String seriesJson = "";

            if (c != null) {
                // If several rows match, the values of the last one win.
                while (c.moveToNext()) {
                    seriesJson = c.getString(c.getColumnIndex("series_book_id"));
                    series_identifier = c.getString(c.getColumnIndex("series_identifier"));
                }
            }

            session.closeCursor(c);

            if (!TextUtils.isEmpty(series_identifier)) {
                return ContentDao.getInstance().updateSeriesBookIds(session, seriesId, seriesName, seriesJson, downloadBySeries);
            }
        }
        return false;
    }

    /**
     * The value hasShelfItem returns when a match exists; otherwise it returns 0.
     */
    private static final int BOOK_IS_IN_SHELF = 1;

    /**
     * Returns 1 when a row matches member, id and type, and 0 otherwise, including for a null
     * cursor; note the parameter order is id, type, then mid.
     */
    public int hasShelfItem(AppSession session, int id, int type, int mid) {
        int ival = 0;
        String[] whereArgs = new String[]{
                String.valueOf(mid),
                String.valueOf(id),
                String.valueOf(type)};
        Cursor c = session.queryTable("book_shelf",
                new String[]{"id"},
                "member_id =? AND " +
                        "id =? AND " +
                        "type =?",
                whereArgs, null, null, null);
        if (c != null && c.getCount() != 0) {
            ival = BOOK_IS_IN_SHELF;
        }
        session.closeCursor(c);
        return ival;
    }


    /**
     * Sets item_add_book_count to 0 on the current member's type 2 row for series sid; it does
     * nothing without a logged-in member.
     */
    public void resetAddBookCount(AppSession session, int sid) {
        if (BaseApplication.instance.getMember() != null) {
            ContentValues seriesBooks = new ContentValues();
            seriesBooks.put("item_add_book_count", 0);
            session.updateRows("book_shelf", seriesBooks,
                    "member_id =? AND " +
                            "type =? AND " +
                            "id =?",
                    new String[]{String.valueOf(BaseApplication.instance.getMember().id),
                            String.valueOf(2),
                            String.valueOf(sid)});
        }
    }

}
