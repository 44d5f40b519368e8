/*
 * Checks the pay engine's purchase rules as plain calls: ownership from entitlement records,
 * whether a time falls in a valid period, which period is preferred, how a purchase unlocks a
 * book, how a VIP card shows its price, and what a scanned code's period costs. The helpers at the
 * end build periods, records and members around NOW, which is read again before each test. Tests
 * that change the signed-in member put the one captured at construction back afterwards.
 */
package pay.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.vip.VIPGoodsItem_88;
import com.domainname.portal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.bookmeta.Book;
import app.bookmeta.Member;
import app.bookmeta.OpenResult;
import app.bookview.QrCodeHelper;
import app.bookmeta.PeriodGoods;
import entitlement.EntitlementRecord;

/**
 * The purchase rules of the pay engine: who owns an item (entitlement records, periods, bought
 * list, VIP-free books), how long a purchase counts, which period prices an item, what a code's
 * period costs and how a VIP card shows its discount.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    /** The clock as each case starts: the periods below lie around it, and the code reads the clock itself. */
    private static long NOW;
    /**
     * JUnit builds a new instance for each test, so the member signed in before that test is
     * captured here and restored in restoreMember.
     */
    private final Member before = BaseApplication.instance.getMember();

    @Before
    public void readClock() {
        // NOW is in seconds and is set before each test, so the periods built by the helpers span
        // the actual clock.
        NOW = System.currentTimeMillis() / 1000;
    }

    @After
    public void restoreMember() {
        BaseApplication.instance.setMember(before);
    }

    @Test
    public void ownershipFollowsActiveEntitlements() {
        // refreshItemFlags: only active records count; a whole record owns the period, a part record only its lessons.
        PeriodGoods whole = period(1, 1);
        // A partWhole of 1 with an active record owns the whole period.
        whole.pgbrList = Arrays.asList(record(1, "", true));
        PayHelper.refreshItemFlags(whole);
        assertTrue(whole.authorized);
        PeriodGoods part = period(2, 1);
        // The preset lesson "9" is replaced, not merged: after the refresh only the active part
        // record's lessons "3" and "4" remain.
        part.authorizedLessonSet.add("9");
        // The inactive whole record is ignored, so the period stays not authorized.
        part.pgbrList = Arrays.asList(record(2, "3,4", true), record(1, "7", false));
        PayHelper.refreshItemFlags(part);
        assertFalse(part.authorized);
        assertEquals(new HashSet<>(Arrays.asList("3", "4")), part.authorizedLessonSet);
        PeriodGoods none = period(3, 1);
        // A true flag with no records is reset to false.
        none.authorized = true;
        PayHelper.refreshItemFlags(none);
        assertFalse(none.authorized);

        // aggregateItemFlags: any owned period owns the item; lessons are the union.
        Pair<Boolean, Set<String>> both = PayHelper.aggregateItemFlags(new ArrayList<>(Arrays.asList(part, whole)));
        assertTrue(both.first);
        assertEquals(new HashSet<>(Arrays.asList("3", "4")), both.second);
        assertFalse(PayHelper.aggregateItemFlags(new ArrayList<>(Arrays.asList(part))).first);
        // A null list counts as not owned.
        assertFalse(PayHelper.aggregateItemFlags(null).first);

        // checkItemAccess: the bought package or the item's id in the bought list owns it whole, else the periods decide.
        ArrayList<PeriodGoods> chapters = new ArrayList<>(Arrays.asList(part));
        // The bought-package flag owns the item whole and returns an empty lesson set.
        Pair<Boolean, Set<String>> pkg = PayHelper.checkItemAccess(5, true, null, chapters);
        assertTrue(pkg.first);
        assertTrue(pkg.second.isEmpty());
        // Item 5 in the bought list owns it whole, whatever the periods say.
        assertTrue(PayHelper.checkItemAccess(5, false, new ArrayList<>(Arrays.asList("4", "5")), chapters).first);
        Pair<Boolean, Set<String>> other = PayHelper.checkItemAccess(5, false, new ArrayList<>(Arrays.asList("6")), chapters);
        assertFalse(other.first);
        // With 5 absent from the list, the periods decide, giving the part period's lessons.
        assertEquals(part.authorizedLessonSet, other.second);
    }

    @Test
    public void purchaseCountsWithinItsPeriodByTheClock() {
        // A record time of NOW with a period from NOW−100 to NOW+100 counts; the last three
        // arguments are zero.
        assertTrue(PayHelper.isWithinValidPeriod(NOW, NOW - 100, NOW + 100, 0, 0, 0));
        assertFalse("expired", PayHelper.isWithinValidPeriod(NOW, NOW - 200, NOW - 100, 0, 0, 0));
        assertFalse("not started", PayHelper.isWithinValidPeriod(NOW, NOW + 100, NOW + 200, 0, 0, 0));
        // An end far past the current time counts as perpetual once the start has passed.
        assertTrue("perpetual", PayHelper.isWithinValidPeriod(NOW, NOW + 100, 9999999999L, 0, 0, 0));
        // The first argument (the record's time) does not decide: a purchase made inside a period that is over has expired.
        assertFalse(PayHelper.isWithinValidPeriod(NOW - 1000, NOW - 2000, NOW - 500, 0, 0, 0));
        // A credit of type 1 counts only once its end has passed, unless a type-2 credit comes with it.
        assertFalse(PayHelper.isWithinValidPeriod(NOW, NOW - 100, NOW + 100, NOW + 50, 0, 1));
        // With a type-1 credit, an end at NOW−50 has passed, so the purchase counts.
        assertTrue(PayHelper.isWithinValidPeriod(NOW, NOW - 100, NOW + 100, NOW - 50, 0, 1));
        // A type-2 credit with it counts even though the credit end NOW+50 has not passed.
        assertTrue(PayHelper.isWithinValidPeriod(NOW, NOW - 100, NOW + 100, NOW + 50, 2, 1));
    }

    @Test
    public void preferredPeriodAndUnlockAfterPurchase() {
        // findPreferredItem: the period in use first, else an inactive one, else none.
        PeriodGoods inactive = period(1, 0);
        PeriodGoods inUse = period(2, 1);
        PeriodGoods unknown = period(3, -1);
        // The second argument of period() is isActive: 1 is in use, 0 inactive, -1 neither.
        assertSame(inUse, PayHelper.findPreferredItem(Arrays.asList(inactive, inUse)));
        assertSame(inactive, PayHelper.findPreferredItem(Arrays.asList(unknown, inactive)));
        // A list with only a neither period, or no list, yields null.
        assertNull(PayHelper.findPreferredItem(Collections.singletonList(unknown)));
        assertNull(PayHelper.findPreferredItem(null));

        // markItemPurchased: the bought period is paid; a VIP-free book unlocks for a VIP member only, an owned one for all.
        Book book = new Book();
        // ordinaryVip 1 marks the book as free for VIP members.
        book.ordinaryVip = 1;
        book.periodGoodsList = new ArrayList<>(Arrays.asList(period(7, 1)));
        // A VIP end of NOW+100 makes the member a current VIP.
        BaseApplication.instance.setMember(member(NOW + 100));
        PayHelper.markItemPurchased(book, period(7, 1));
        // The bought period in the book's list is set to pay status 2.
        assertEquals(2, book.periodGoodsList.get(0).payStatus);
        assertTrue("VIP member reads the VIP-free book", book.isUnlocked());
        BaseApplication.instance.setMember(member(NOW - 100));
        book.setUnlocked(false);
        // With no bought period and a VIP end of NOW−100 the book stays locked.
        PayHelper.markItemPurchased(book, null);
        assertFalse("lapsed VIP does not", book.isUnlocked());
        book.ordinaryVip = 0;
        book.periodGoodsList.get(0).authorized = true;
        // An owned period unlocks a book that is not VIP-free, for any member.
        PayHelper.markItemPurchased(book, null);
        assertTrue("owned period unlocks", book.isUnlocked());
    }

    @Test
    public void vipCardShowsDiscountOnlyWithinItsWindow() {
        // The layout's root is the VIP card view itself.
        VIPGoodsItem_88 card = (VIPGoodsItem_88) LayoutInflater.from(BaseApplication.instance).inflate(R.layout.layout_vip_88_goods_item, null);
        TextView price = card.findViewById(R.id.tv_vip_goods_item_price);
        TextView ori = card.findViewById(R.id.tv_vip_goods_item_price_ori);
        // The arguments are original price, price, name, description and the discount window's
        // start and end; inside the window a lower price is shown with the original visible.
        card.bindPrice("30.0", 19.9, "Year", "desc", NOW - 100, NOW + 100);
        assertEquals("19.9", price.getText().toString());
        assertEquals("30.0", ori.getText().toString());
        assertEquals(View.VISIBLE, ori.getVisibility());
        // A window that has not started shows the original price and hides the second text.
        card.bindPrice("30.0", 19.9, "Year", "desc", NOW + 100, NOW + 200);
        assertEquals("30.0", price.getText().toString());
        assertEquals(View.GONE, ori.getVisibility());
        // A price equal to the original hides the original.
        card.bindPrice("30.0", 30.0, "Year", "desc", NOW - 100, NOW + 100);
        assertEquals(View.GONE, ori.getVisibility());
        // A NaN price falls back to the original text.
        card.bindPrice("30.0", Double.NaN, "Year", "desc", NOW - 100, NOW + 100);
        assertEquals("30.0", price.getText().toString());
        // An empty original shows the price alone.
        card.bindPrice("", 12.5, "Year", "desc", NOW - 100, NOW + 100);
        assertEquals("12.5", price.getText().toString());
        assertEquals(View.GONE, ori.getVisibility());
    }

    @Test
    public void qrCodePriceByChargeType() {
        // bindSelectedItem binds the code's period: charge 11 takes its discount price, charge 12 the first
        // period not in use times the bound period's buyPrice (half up, 2 decimals), any other charge none (-1).
        PeriodGoods inUse = period(1, 1);
        // With charge 12 the first period not in use is notInUse, so the price is 2 × 1.2345 =
        // 2.469, rounded half up to 2.47; inUse's 99 is skipped.
        inUse.curPrice = 99;
        PeriodGoods notInUse = period(2, 0);
        notInUse.curPrice = 2;
        PeriodGoods bound = period(3, 1);
        bound.buyPrice = 1.2345;
        bound.discountPrice = 4.5;
        Book book = new Book();
        book.periodGoodsList = new ArrayList<>(Arrays.asList(inUse, notInUse, bound));
        OpenResult code = new OpenResult();
        code.periodId = 3;
        int[] charges = {12, 11, 1};
        double[] amounts = {2.47, 4.5, -1};
        // Each round changes only the bound period's charge and binds again, so the expected
        // amounts line up with charges 12, 11 and 1.
        for (int i = 0; i < charges.length; i++) {
            bound.charge = charges[i];
            QrCodeHelper.bindSelectedItem(book, code);
            assertEquals("charge " + charges[i], amounts[i], code.discountPrice, 0.0001);
        }
        assertSame(bound, code.periodGoods);
        // Binding stores the code as the book's provider.
        assertSame(code, book.provider);
        OpenResult other = new OpenResult();
        other.periodId = 8;
        // An unknown period id binds nothing and leaves the earlier provider in place.
        QrCodeHelper.bindSelectedItem(book, other);
        assertNull(other.periodGoods);
        assertSame(code, book.provider);
    }

    /**
     * Only the id and isActive vary; every period runs from NOW−100 to NOW+100 with the same fixed
     * other values.
     */
    private static PeriodGoods period(int id, int isActive) {
        return new PeriodGoods(id, 1, 1, 1, 30, NOW - 100, NOW + 100, isActive, 0, 0, 0, 0);
    }

    /**
     * A record made at NOW over NOW−100 to NOW+100, with partWhole, the lesson list and the active
     * flag varying.
     */
    private static EntitlementRecord record(int partWhole, String lessons, boolean active) {
        return new EntitlementRecord(NOW, NOW - 100, NOW + 100, partWhole, lessons, active, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
    }

    /**
     * Only the VIP end varies, so each test can make the member a current or a lapsed VIP.
     */
    private static Member member(long vipEnd) {
        return new Member(77, 1, 0, 0, 0, "m77", "t", "n", "a", "", "", "", 0, 1, NOW, 0, "", 1, NOW - 1000, vipEnd, "", NOW, "", "", "");
    }
}
