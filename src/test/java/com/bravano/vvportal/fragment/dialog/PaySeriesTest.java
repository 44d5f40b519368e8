/*
 * Makes two purchases in one test that share the signed-in member and its coin balance: a series
 * asked for through the home page's bridge call buyWisdomVip, then a paid book tapped on the store
 * page through ChannelPageTest's helpers. Both take the same path. The test polls for the FRAG_PAY
 * dialog until its view exists, waits for the title the server supplies, taps pay, and confirms in
 * the latest dialog. It then polls until the sts_13027 toast appears and checks the member's yue.
 * The series purchase is also looked up in the local database, and the book's purchase is checked
 * by reopening the store and getting the reader's intent instead of the pay dialog.
 */
package com.bravano.vvportal.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bookdetail.ChannelPageTest;
import app.bookmeta.Book;
import app.bookmanager.BuyRecordDao;
import lesson.JsBridge;
import app.model2.AppDatabase;
import app.model2.AppSession;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BookApi;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * Pay for a series from the main screen: the home tab's web page asks the app to buy a series
 * (its bridge call buyWisdomVip), the app loads the series from the server stand-in and opens the
 * pay dialog; pay and its confirmation make the order, which the server pays from the member's
 * coins (the balance covers the price), and the bought list synced after the payment holds the
 * series. Then a paid book added to the store, bought from the store page with coins the same way, opens
 * in its reader when the store is opened again.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PaySeriesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void paySeriesWithCoins() throws Exception {
        webAppMianActivity home = PaySteps.startMainScreen();
        PaySteps.signIn(home, "student01", "secret123");
        int member = BaseApplication.instance.getMember().id;
        // The later check expects 5 coins left, so the balance after this credit minus the series
        // price must come to 5.
        PortalServer.credit(member, 30);

        OnScreen.tap(home.findViewById(R.id.btn_one));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE");
        // The bridge object is taken from the home tab's WebView, and the call below is made
        // directly because the page's scripts do not run here.
        WebView web = page.getView().findViewById(R.id.home_webview);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("CourseWebInterface");
        // The JSON names series 11. The pay dialog's title later shows it as "Series 11" once the
        // series has loaded.
        bridge.buyWisdomVip(
                "{\"series_id\":11,\"series_identifier\":\"s11\",\"company_id\":1,\"company_idf\":\"c1\"}");

        FragmentManager fm = home.getSupportFragmentManager();
        Fragment pay = null;
        // The pay fragment can be found before its view is created, so the loop waits for both.
        for (int i = 0; i < 400 && (pay == null || pay.getView() == null); i++) {
            step();
            pay = fm.findFragmentByTag("FRAG_PAY");
        }
        assertNotNull("pay dialog not shown", pay);
        TextView name = pay.getView().findViewById(R.id.tv_pay_title);
        // The title is filled in only after the series has loaded from the server, so the test
        // steps until it matches.
        for (int i = 0; i < 400 && !"Series 11".contentEquals(name.getText()); i++) step();
        PaySteps.show("pay_series", pay.getView());
        assertEquals("Series 11", OnScreen.read(name));
        OnScreen.tap(pay.getView().findViewById(R.id.tv_vip_pay_real));
        // Idling lets the confirmation dialog show, so that getLatestDialog returns it and not an
        // older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));

        String paid = home.getString(R.string.sts_13027);
        for (int i = 0; i < 400 && !paid.equals(ShadowToast.getTextOfLatestToast()); i++) step();
        assertEquals(paid, ShadowToast.getTextOfLatestToast());
        // yue is a double, so it is compared with a tolerance of 0.001.
        assertEquals(5.0, BaseApplication.instance.getMember().yue, 0.001);
        // The bought list synced from the server holds the series (item type 2, id 11).
        List<?> records = null;
        // The list is synced after the payment, so the loop polls until the query returns rows.
        for (int i = 0; i < 400 && (records == null || records.isEmpty()); i++) {
            step();
            AppSession session = AppDatabase.getInstance().getSession();
            try {
                // The query takes series id 11, item type 2, the app's company id and the member's
                // id.
                records = BuyRecordDao.getInstance().queryBuyRecordsByType(session, 11, 2, BaseApplication.instance.appConfig.companyId, member);
            } finally {
                // The session is released in finally, so each poll gives the database back even
                // when the query throws.
                AppDatabase.getInstance().release();
            }
        }
        assertEquals(1, records.size());

        // A paid book added to the store: the store page lists it, its tap opens the pay dialog;
        // paid with coins, the store opened again from the books tab opens the book in its reader.
        double coins = PortalServer.credit(member, 30);
        BookApi.addBook(7101, "Added Paid Book", 0, 3, 1, 12, "Page one: the hill", "Page two: the lake");

        BookStoreActivity store = ChannelPageTest.openStorePage(home);
        ChannelPageTest.tapText(ChannelPageTest.page(store).getView(), "Added Paid Book");
        pay = null;
        for (int i = 0; i < 400 && (pay == null || pay.getView() == null); i++) {
            step();
            pay = store.getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        }
        assertNotNull("pay dialog not shown", pay);
        // The dialog names the book once the server's book info has come.
        TextView title = pay.getView().findViewById(R.id.tv_pay_title);
        for (int i = 0; i < 400 && !"Added Paid Book".contentEquals(title.getText()); i++) step();
        PaySteps.show("pay_book", pay.getView());
        assertEquals("Added Paid Book", PaySteps.read(pay.getView(), R.id.tv_pay_title));
        // The earlier purchase already left sts_13027 as the latest toast, so the toasts are reset
        // to keep that old toast from ending the next wait.
        ShadowToast.reset();
        OnScreen.tap(pay.getView().findViewById(R.id.tv_vip_pay_real));
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        for (int i = 0; i < 400 && !paid.equals(ShadowToast.getTextOfLatestToast()); i++) step();
        assertEquals(paid, ShadowToast.getTextOfLatestToast());
        assertEquals(coins - 10, BaseApplication.instance.getMember().yue, 0.001);
        // At least forty more steps, two seconds, go by before the store is finished.
        for (int i = 0; i < 40; i++) step();
        store.finish();
        // The store's controller is driven through pause, stop and destroy before the store page
        // is opened again.
        ChannelPageTest.storeScreen.pause().stop().destroy();

        // Opened again, the bought book goes to its reader, not to the pay dialog.
        store = ChannelPageTest.openStorePage(home);
        // The page shows its saved rows first (the book not bought there), then the server's: the book is
        // tapped once the page shows it bought.
        View storePage = ChannelPageTest.page(store).getView();
        // Each row holds its Book as the tag of the text view's parent, so the wait reads
        // isPurchased from the row the user sees.
        PaySteps.waitFor(() -> {
            TextView shown = SeriesDetailTest.viewWithText(storePage, "Added Paid Book");
            return shown != null && ((Book) ((View) shown.getParent()).getTag()).isPurchased();
        });
        SeriesDetailTest.png(store, "store_book_bought");
        // The activities started before (the main screen from the start) are not the tap's.
        while (shadowOf(store).getNextStartedActivity() != null) shadowOf(Looper.getMainLooper()).idle();
        Intent reader = ChannelPageTest.openInReader(store, storePage, "Added Paid Book");
        assertNull(store.getSupportFragmentManager().findFragmentByTag("FRAG_PAY"));
        assertNotNull("no reader", reader);
        // The reader gets book 7101 in KEY_BOOK_ID. The default of -1 would show that the extra is
        // missing.
        assertEquals(7101, reader.getIntExtra("KEY_BOOK_ID", -1));
    }

    /**
     * This matches SeriesDetailTest.step: it runs the due main-looper tasks, then sleeps 50 ms of
     * real time.
     */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
