/*
 * Starts, signs in and waits through PaySteps, not PersonalSteps. After crediting 30 coins, it
 * calls the object the home page's WebView exposes as CourseWebInterface to buy series 11,
 * confirms in the pay fragment and its dialog, and waits for the balance to reach 5. It then opens
 * the purchase entry and finds the series row in its RecyclerView. It checks the row's price text
 * and plain drawing, then opens its records to compare the period's ends and the expired mark.
 */
package com.bravano.vvportal.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;
import lesson.JsBridge;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.PortalServer;

/**
 * Purchase records: a signed-in member buys a series with coins (the home page's buy bridge, the
 * pay dialog); the personal centre's purchase entry (menu type 2) lists it at the price paid;
 * tapping the row opens its purchase records, whose period runs from the purchase to its end, not
 * expired.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void purchasesAreListedWithPriceAndPeriod() throws Exception {
        webAppMianActivity home = PaySteps.startMainScreen();
        Fragment personal = PaySteps.signIn(home, "student01", "secret123");
        // 30 coins against the 25-coin series leaves 5, the balance the wait below looks for.
        PortalServer.credit(BaseApplication.instance.getMember().id, 30);
        // The home page (its web page loaded behind the personal tab) asks the app to buy series 11 (25 coins); pay and its confirmation.
        WebView web = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE").getView().findViewById(R.id.home_webview);
        ((JsBridge) shadowOf(web).getJavascriptInterface("CourseWebInterface")).buyWisdomVip(
                "{\"series_id\":11,\"series_identifier\":\"s11\",\"company_id\":1,\"company_idf\":\"c1\"}");
        // The pay fragment must exist and have its view before its pay button can be tapped.
        PaySteps.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FRAG_PAY") != null
                && home.getSupportFragmentManager().findFragmentByTag("FRAG_PAY").getView() != null);
        OnScreen.tap(home.getSupportFragmentManager().findFragmentByTag("FRAG_PAY").getView().findViewById(R.id.tv_vip_pay_real));
        // Idling lets the confirmation dialog show, so getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // Comparing with == works because 30, 25 and their difference 5 are all exact doubles.
        PaySteps.waitFor(() -> BaseApplication.instance.getMember().yue == 5.0);
        // Forty more steps let the work after the purchase settle before the personal centre is
        // used.
        for (int i = 0; i < 40; i++) PaySteps.step();

        // The purchase entry (menu type 2): the series, at the price paid.
        Fragment purchases = PaySteps.tapUntil(home, PaySteps.entry(personal, 2), "FRAG_PURCHASE");
        View series = row(purchases, "Series 11");
        assertNotNull("series not listed", series);
        PaySteps.show("purchases", purchases.getView());
        // Expected text built from the same format string with 25.00, the price paid.
        assertEquals(home.getString(R.string.rmb_with_price_2, "25.00"), PaySteps.read(series, R.id.tv_price));
        // Masking the paint flags with the strike-through bit gives 0 when the price is drawn
        // plain.
        assertEquals("price paid struck through", 0, ((TextView) series.findViewById(R.id.tv_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // Its records: the period runs from the purchase to its end, not expired.
        RecyclerView records = openRecords(home, series);
        View record = records.findViewHolderForAdapterPosition(0).itemView;
        PaySteps.show("purchase_record_series", records);
        // Expects the words period time, then start date and time, then end date and time; split
        // on spaces this gives four parts, and any other layout breaks the indexes.
        String[] period = PaySteps.read(record, R.id.tv_purchase_record_period_time).replace("period time ", "").split(" ");
        String start = period[0] + " " + period[1];
        String end = period[2] + " " + period[3];
        // Comparing the strings stands in for comparing times; it holds only while both are
        // written in the same zero-padded, largest-unit-first form.
        assertTrue("period reversed: " + start + " to " + end, start.compareTo(end) < 0);
        // Gone and invisible both pass; only VISIBLE counts as shown expired.
        assertTrue("bought series shown expired", record.findViewById(R.id.tv_purchase_record_invalid).getVisibility() != View.VISIBLE);
    }

    /** The first purchase row (a book row, view type 1) named name (any name when null), waiting for the list. */
    private static View row(Fragment purchases, String name) throws InterruptedException {
        RecyclerView list = purchases.getView().findViewById(R.id.rv_purchase);
        // Up to 400 steps, each scanning the bound holders for a book row (view type 1) with the
        // name; positions not laid out give null holders and are skipped.
        for (int i = 0; i < 400; i++) {
            PaySteps.step();
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder != null && holder.getItemViewType() == 1 && (name == null
                        || name.contentEquals(((TextView) holder.itemView.findViewById(R.id.name)).getText()))) return holder.itemView;
            }
        }
        // Null once the wait runs out; the caller asserts on it.
        return null;
    }

    /** A purchase row's tap opens its records; their list once filled. */
    private static RecyclerView openRecords(webAppMianActivity home, View row) throws InterruptedException {
        OnScreen.tap(row);
        Fragment records = null;
        // Polls the activity's manager up to 400 steps for the records fragment.
        for (int i = 0; i < 400 && records == null; i++) {
            PaySteps.step();
            records = home.getSupportFragmentManager().findFragmentByTag("FRAG_PURCHASE_RECORD");
        }
        assertNotNull("purchase records not opened", records);
        RecyclerView recordList = records.getView().findViewById(R.id.rv_purchase_record);
        // Returns once at least one record is in the adapter, or when the wait times out.
        PaySteps.waitFor(() -> recordList.getAdapter() != null && recordList.getAdapter().getItemCount() > 0);
        return recordList;
    }
}
