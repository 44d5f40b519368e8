/*
 * Runs the buy-channel flow on a Robolectric main screen backed by a local PortalServer, using
 * SeriesDetailTest's helpers to start the app and open the first series. The test polls the series
 * page for the "Book 1" row and taps it, then polls every BookDetailFragment for the buy-channel
 * button. It opens the picker with that button and taps one channel. The server's port is chosen
 * when it starts and reaches the app through the portal.api.base system property, so the class
 * setup has to run before any screen starts. The expected shop URL is built from that same port.
 */
package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.vip.PaySteps;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * The buy-channel picker: Book 1's detail (a series row's tap) lists the outside shops of its
 * paper edition; its button opens the picker, a channel opens that shop's page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BuyChannelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, which port() reads back afterwards.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void channelOpensShopPage() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        SeriesDetailFragment series = SeriesDetailTest.openFirstSeries(home);
        View row = null;
        // Each step idles the main looper and sleeps 50 ms, so 400 steps wait at least 20 seconds
        // for the series' books to arrive.
        for (int i = 0; i < 400 && row == null; i++) {
            SeriesDetailTest.step();
            List<View> views = new ArrayList<>();
            SeriesDetailTest.views(series.getView(), views);
            // A later match overwrites an earlier one, so the last "Book 1" text view in the tree
            // is the one used.
            for (View v : views) if (v instanceof TextView && "Book 1".contentEquals(((TextView) v).getText())) row = v;
        }
        assertNotNull(row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        OnScreen.tap(row);
        Button buy = null;
        String label = home.getString(R.string.buy_channels);
        // The loop goes on while the button is missing or not yet visible, because it can be found
        // before it is shown.
        for (int i = 0; i < 400 && (buy == null || buy.getVisibility() != View.VISIBLE); i++) {
            SeriesDetailTest.step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is not created yet are skipped, since the detail fragment
                // can be added before its view exists.
                if (!(f instanceof BookDetailFragment) || f.getView() == null) continue;
                List<View> views = new ArrayList<>();
                SeriesDetailTest.views(f.getView(), views);
                for (View v : views) if (v instanceof Button && label.contentEquals(((Button) v).getText())) buy = (Button) v;
            }
        }
        assertNotNull("no buy-channel button", buy);
        OnScreen.tap(buy);
        SeriesDetailTest.step();
        Fragment picker = home.getSupportFragmentManager().findFragmentByTag("FRAG_BUY_SETTING");
        assertNotNull("picker not shown", picker);
        View channel = picker.getView().findViewById(R.id.buy_channel_1);
        PaySteps.show("buy_channels", picker.getView());
        // For this book the picker keeps its third channel slot hidden, while the first slot is
        // tapped below.
        assertEquals(View.GONE, picker.getView().findViewById(R.id.buy_channel_3).getVisibility());
        OnScreen.tap(channel);
        // Robolectric does not start the activity; it records the intent, and
        // getNextStartedActivity hands back the one the channel tap started.
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertNotNull("shop page not opened", shop);
        assertEquals(PureWebActivity.class.getName(), shop.getComponent().getClassName());
        // The shop page URL joins the local server's port with the book identifier b0001 and is
        // passed in the KEY_DATA extra.
        assertEquals("http://127.0.0.1:" + PortalServer.port() + "/h5/shop/paper-shop?book=b0001",
                shop.getStringExtra("KEY_DATA"));
    }
}
