/*
 * Exercises BuyRecordDao against the app database while a fixed test member is set on
 * BaseApplication. One test saves and updates pending payment orders in the alipay table. The
 * other inserts buy_record rows directly and checks how loadPurchaseRecords followed by
 * PayHelper.refreshItemFlags turns them into a PeriodGoods pay state and authorization. @Before
 * takes a session. @After deletes both test members' rows, releases the database and restores the
 * member who was set before, so other tests find the state unchanged.
 */
package app.bookmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookmeta.Member;
import app.bookmeta.OrderInfo;
import app.bookmeta.PeriodGoods;
import app.model2.AppDatabase;
import app.model2.AppSession;
import pay.flow.PayHelper;

/**
 * The local purchase store: pending Alipay orders (kept once, found by status, matched with or
 * without a period) and the member's stored purchases that decide a period's pay state and
 * ownership.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyRecordRulesTest {

    /**
     * Seconds since the epoch, fixed when the class loads; every purchase and expiry time is set
     * relative to it.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * Read at construction, before open() replaces the member, so close() can put the earlier
     * member back.
     */
    private final Member before = BaseApplication.instance.getMember();
    private final BuyRecordDao dao = BuyRecordDao.getInstance();
    private AppSession session;

    @Before
    public void open() {
        session = AppDatabase.getInstance().getSession();
        // 9077 is the current member; 9078 serves only as another member, whose rows must not
        // count for 9077.
        BaseApplication.instance.setMember(new Member(9077, 1, 0, 0, 0, "m", "t", "n", "a", "", "", "", 0, 1, NOW, 0, "", 0, 0, 0, "", NOW, "", "", ""));
    }

    @After
    public void close() {
        // Both ids are cleared, because each test also writes rows for 9078.
        session.deleteRows("alipay", "member_id IN (9077, 9078)", null);
        session.deleteRows("buy_record", "member_id IN (9077, 9078)", null);
        // Release comes after the deletes, since they run on the session taken from this database.
        AppDatabase.getInstance().release();
        BaseApplication.instance.setMember(before);
    }

    @Test
    public void pendingAlipayOrders() {
        OrderInfo order = order(9077, 0);
        dao.saveAlipayOrder(session, order);
        dao.saveAlipayOrder(session, order);
        assertEquals("the same order is kept once", 1, count("alipay", 9077));
        assertTrue(dao.hasPendingAlipay(session, 9077));
        assertFalse("another member has none", dao.hasPendingAlipay(session, 9078));
        // Status 0 and 3 are pending; 4 (Alipay's 8000) is not; a missing period matches as period 0.
        dao.updateAlipayStatus(session, order, 4);
        assertFalse(dao.hasPendingAlipay(session, 9077));
        dao.updateAlipayStatus(session, order, 3);
        assertTrue(dao.hasPendingAlipay(session, 9077));
        // Paid (status 1) orders are dropped when pending ones are looked for.
        dao.saveAlipayOrder(session, order(9078, 1));
        assertFalse(dao.hasPendingAlipay(session, 9078));
        assertEquals(0, count("alipay", 9078));
        dao.deleteAlipayOrderOf(session, order);
        assertEquals(0, count("alipay", 9077));
    }

    @Test
    public void storedPurchasesDecidePayStateAndOwnership() {
        // Row 11 is a whole purchase still valid, 12 a whole purchase expired 50 s ago, 13 a part
        // purchase of lesson "3", and 15 a whole purchase by the other member.
        buyRecord(9077, 11, 1, "", NOW + 100);
        buyRecord(9077, 12, 1, "", NOW - 50);
        buyRecord(9077, 13, 2, "3", NOW + 100);
        buyRecord(9078, 15, 1, "", NOW + 100);

        PeriodGoods valid = load(11);
        // Pay state 2 marks a stored purchase and 1 none, as the expired and empty cases below
        // show; authorized also needs the purchase to be whole and unexpired.
        assertEquals(2, valid.payStatus);
        assertTrue(valid.authorized);
        PeriodGoods expired = load(12);
        assertEquals("bought, though expired", 2, expired.payStatus);
        assertFalse(expired.authorized);
        PeriodGoods part = load(13);
        assertFalse(part.authorized);
        // A part purchase leaves authorized false but records its lesson ids in
        // authorizedLessonSet.
        assertTrue(part.authorizedLessonSet.contains("3"));
        assertEquals("nothing stored", 1, load(14).payStatus);
        assertEquals("another member's purchase", 1, load(15).payStatus);

        // queryPurchaseState: 2 only for a whole purchase of this member.
        assertEquals(2, dao.queryPurchaseState(session, 11));
        // 13 is only a part purchase and 15 belongs to 9078, so both give 1 for the current
        // member.
        assertEquals(1, dao.queryPurchaseState(session, 13));
        assertEquals(1, dao.queryPurchaseState(session, 15));
    }

    private PeriodGoods load(int id) {
        // Only the id varies; every load uses the same other constructor values.
        PeriodGoods pg = new PeriodGoods(id, 1, 1, 1, 30, 0, 0, 1, 0, 0, 0, 0);
        dao.loadPurchaseRecords(session, pg);
        // The flags are refreshed after loading, so they reflect the records just read.
        PayHelper.refreshItemFlags(pg);
        return pg;
    }

    private void buyRecord(int member, int periodId, int partWhole, String lessons, long end) {
        ContentValues cv = new ContentValues();
        cv.put("member_id", member);
        cv.put("buy_record_period_goods_id", periodId);
        cv.put("part_whole_status", partWhole);
        cv.put("buy_lesson_id", lessons);
        // Purchase and start both lie 200 s back for every row, so only expiration_time tells
        // valid rows from expired ones.
        cv.put("time", NOW - 200);
        cv.put("start_time", NOW - 200);
        cv.put("expiration_time", end);
        session.insertRow("buy_record", "id", cv);
    }

    private int count(String table, int member) {
        // Counts all of the member's rows, whatever their status.
        Cursor c = session.queryTable(table, null, "member_id =?", new String[]{String.valueOf(member)}, null, null, null);
        int n = c.getCount();
        session.closeCursor(c);
        return n;
    }

    private static OrderInfo order(int member, int payStatus) {
        // Book id 5 with the member and pay status varied; the order number "N" + member differs
        // for each member.
        return new OrderInfo(5, "b5", 1, 1, "c1", member, null, "Book 5", null, null, null, 1, payStatus, 3.0, "N" + member, NOW, 0, 0,
                0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, 3.0, 0, null, 1, false, null);
    }
}
