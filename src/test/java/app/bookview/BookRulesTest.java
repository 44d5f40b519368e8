/*
 * Checks decision helpers that read the member set on BaseApplication. They cover shelf read
 * permission, the detail screen's action, list price, series download progress, count and time
 * texts, and item type mapping. Each test sets the member or appConfig.limitedMode it needs, so
 * results depend on that shared state. member is public because ShelfDataRulesTest imports it.
 */
package app.bookview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.bravano.vvportal.BaseApplication;
import com.domainname.portal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.bookmanager.BookShelfManager;
import app.bookmeta.Book;
import app.bookmeta.ContentProgress;
import app.bookmeta.Member;
import app.bookmeta.Series;
import app.worker.BookshelfWorker;

/**
 * The book rules the shelf, channel page and book detail jobs rest on: who may read or must
 * buy/sign in by charge type and VIP, list price, series download progress, count and time texts,
 * item type mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

    /** A member of this type; a VIP for the hour around now when vip is set. */
    public static Member member(int type, boolean vip) {
        // Id is always 7 and type is the second argument; a VIP gets flag 1 and a window from now
        // − 3600 to now + 3600, in seconds.
        long now = System.currentTimeMillis() / 1000;
        return new Member(7, type, 0, 0, 0, "", "", "", "", "", "", "", 0, 1, 0, 0, "", vip ? 1 : 0,
                vip ? now - 3600 : 0, vip ? now + 3600 : 0, "", 0, "", "", "");
    }

    private static Book book(int chargeType, int ordinaryVip, boolean collected) {
        Book book = new Book();
        book.chargeType = chargeType;
        book.ordinaryVip = ordinaryVip;
        // Every book costs 10, so prices read plainly: 10 is full price, 0 is free, and 8 is the
        // 0.8 discount.
        book.price = 10;
        book.setUnlocked(collected);
        return book;
    }

    @Test
    public void shelfReadPermissionByChargeTypeAndVip() {
        BaseApplication.instance.setMember(member(1, false));
        // A VIP-free book not collected is unlocked only for a VIP member.
        assertFalse(book(3, 1, false).isUnlocked());
        assertTrue(book(3, 0, true).isUnlocked());
        BaseApplication.instance.setMember(member(1, true));
        assertTrue(book(3, 1, false).isUnlocked());
        // VIP membership alone does not unlock a book whose ordinaryVip is 0.
        assertFalse(book(3, 0, false).isUnlocked());

        // Charge type 3 needs the unlock; 2 opens to a signed-in non-guest; the rest are free.
        assertFalse(BookshelfWorker.canReadItem(book(3, 0, false)));
        assertTrue(BookshelfWorker.canReadItem(book(3, 0, true)));
        assertTrue(BookshelfWorker.canReadItem(book(2, 0, false)));
        // A type-2 member takes the guest path: charge type 2 then needs the unlock, while charge
        // type 1 stays free.
        BaseApplication.instance.setMember(member(2, false));
        assertFalse(BookshelfWorker.canReadItem(book(2, 0, false)));
        assertTrue(BookshelfWorker.canReadItem(book(2, 0, true)));
        assertTrue(BookshelfWorker.canReadItem(book(1, 0, false)));
        BaseApplication.instance.setMember(null);
        assertFalse(BookshelfWorker.canReadItem(book(2, 0, false)));

        // A shelf entry that is not a book counts as charge type 3, whatever the series.
        Series series = new Series();
        series.setUnlocked(false);
        // A series entry (type 2) follows the series' own unlock flag.
        assertFalse(BookshelfWorker.canReadEntry(new ContentProgress(2, 0, 0, series, false)));
        series.setUnlocked(true);
        assertTrue(BookshelfWorker.canReadEntry(new ContentProgress(2, 0, 0, series, false)));
        BaseApplication.instance.setMember(member(1, false));
        // A book entry is judged by the book's charge type: charge type 2 reads for a type-1
        // member even when not unlocked.
        assertTrue(BookshelfWorker.canReadEntry(new ContentProgress(1, 0, 0, book(2, 0, false), false)));
    }

    @Test
    public void detailActionByChargeTypeAndVip() {
        // 0 read, 1 sign in, 2 buy.
        BaseApplication.instance.setMember(member(1, true));
        // VIP with a VIP-free book gives 0; the same book for a non-VIP type-2 member gives 2; a
        // last argument of true turns the buy and sign-in cases into 0.
        assertEquals(0, BookItemHelper.resolvePurchaseType(book(3, 1, false), 3, false));
        BaseApplication.instance.setMember(member(2, false));
        assertEquals(2, BookItemHelper.resolvePurchaseType(book(3, 1, false), 3, false));
        assertEquals(0, BookItemHelper.resolvePurchaseType(book(3, 0, false), 3, true));
        assertEquals(1, BookItemHelper.resolvePurchaseType(book(2, 0, false), 2, false));
        assertEquals(0, BookItemHelper.resolvePurchaseType(book(2, 0, false), 2, true));
        assertEquals(0, BookItemHelper.resolvePurchaseType(book(1, 0, false), 1, false));
        // Charge type 5 falls to buy.
        assertEquals(2, BookItemHelper.resolvePurchaseType(book(5, 0, false), 5, false));
    }

    @Test
    public void listPriceByChargeTypeAndVipDiscount() {
        // Charge types 4 and 7 cost 0 and type 1 the full 10; types 2 and 3 cost 0 when the flag
        // is true, and type 3 costs 10 when it is false.
        assertEquals(0, BookItemHelper.computeCurrentPrice(book(4, 0, false), false), 0);
        assertEquals(10, BookItemHelper.computeCurrentPrice(book(1, 0, false), false), 0);
        assertEquals(0, BookItemHelper.computeCurrentPrice(book(2, 0, false), true), 0);
        assertEquals(0, BookItemHelper.computeCurrentPrice(book(7, 0, false), false), 0);
        assertEquals(10, BookItemHelper.computeCurrentPrice(book(3, 0, false), false), 0);
        assertEquals(0, BookItemHelper.computeCurrentPrice(book(3, 0, false), true), 0);
        Book discounted = book(3, 2, false);
        discounted.vipDiscount = "0.8";
        // With ordinaryVip 2 and vipDiscount "0.8", 10 × 0.8 gives 8; the 1e-9 delta allows for
        // floating-point error.
        assertEquals(8, BookItemHelper.computeCurrentPrice(discounted, true), 1e-9);
    }

    @Test
    public void seriesDownloadProgress() {
        BookShelfManager shelf = BookShelfManager.getInstance();
        // Result is {state, percent}: all three books at status 3 give {3, 100}, and two books at
        // status 0 give {0, 0}.
        assertArrayEquals(new int[]{0, 0}, shelf.computeProgress(null, 0));
        assertArrayEquals(new int[]{3, 100}, shelf.computeProgress(series(3, 3, 3), 0));
        assertArrayEquals(new int[]{0, 0}, shelf.computeProgress(series(0, 0), 0));
        // Partial: complete share truncated, at least 1; downloading ahead of paused ahead of other.
        assertArrayEquals(new int[]{1, 33}, shelf.computeProgress(series(3, 1, 4), 0));
        assertArrayEquals(new int[]{4, 1}, shelf.computeProgress(series(0, 4), 0));
        assertArrayEquals(new int[]{2, 50}, shelf.computeProgress(series(3, 0), 0));
    }

    private static Series series(int... statuses) {
        Series series = new Series();
        series.books = new ArrayList<>();
        // Each argument becomes one book with that status, in order.
        for (int status : statuses) {
            Book book = new Book();
            book.status = status;
            series.books.add(book);
        }
        return series;
    }

    @Test
    public void readCountAndPublishTimeTexts() {
        BaseApplication APP = BaseApplication.instance;
        assertEquals(APP.getString(R.string.read_count, "999"), BookItemHelper.formatReadCount(999));
        // 2500 shows as 2.5 thousand; 123456 as 12.3 (÷10 000, truncated); 12345678 as 1.2 (÷10
        // 000 000).
        assertEquals(APP.getString(R.string.read_thousand, "2.5"), BookItemHelper.formatReadCount(2500));
        assertEquals(APP.getString(R.string.read_thousand_10, "12.3"), BookItemHelper.formatReadCount(123456));
        assertEquals(APP.getString(R.string.read_million_10, "1.2"), BookItemHelper.formatReadCount(12345678));

        long now = System.currentTimeMillis() / 1000;
        // Times are in seconds: 0 yields 1 and 300 s back yields 5 (300 ÷ 60), while 7300 s yields
        // 2 (7300 ÷ 3600 ≈ 2.03); 30 hours back gives the fixed text s0008.
        assertEquals(String.format(APP.getString(R.string.s0004), 1), BookItemHelper.formatPublishTime(APP, 0));
        assertEquals(String.format(APP.getString(R.string.s0004), 5), BookItemHelper.formatPublishTime(APP, now - 300));
        assertEquals(String.format(APP.getString(R.string.s0007), 2), BookItemHelper.formatRelativeTime(APP, now - 7300, true));
        assertEquals(APP.getString(R.string.s0008), BookItemHelper.formatPublishTime(APP, now - 30 * 3600));
    }

    @Test
    public void itemTypeMapping() {
        BaseApplication APP = BaseApplication.instance;
        // Types read as books (1) by the parser; the limited mode leaves out 29, 39 and 42.
        assertEquals(1, TypeChecks.normalizeTypeByMode(29));
        assertEquals(5, TypeChecks.normalizeTypeByMode(5));
        // With limitedMode 1, 29 keeps its own value while 13 still maps to 1.
        APP.appConfig.limitedMode = 1;
        assertEquals(29, TypeChecks.normalizeTypeByMode(29));
        assertEquals(1, TypeChecks.normalizeTypeByMode(13));
        // Reset to 0, so later tests see the default mode.
        APP.appConfig.limitedMode = 0;
        // normalizeType maps 8 to 4 and mapTypeOrDefault maps 4 back to 8; 42 maps to itself, and
        // 5 gets the default 3.
        assertEquals(4, TypeChecks.normalizeType(8));
        assertEquals(8, TypeChecks.mapTypeOrDefault(4, 3));
        assertEquals(42, TypeChecks.mapTypeOrDefault(42, 3));
        assertEquals(3, TypeChecks.mapTypeOrDefault(5, 3));
    }
}
