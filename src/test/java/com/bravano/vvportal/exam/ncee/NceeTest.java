package com.bravano.vvportal.exam.ncee;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.ui.NCEESimuDetailFragment;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;

/**
 * NCEE simulation: its product is tapped on the main screen (the row posts DataRef), the host opens
 * the NCEE-simulation detail page with the product and its lessons from the server stand-in; not
 * bought, its buy button opens the pay dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NceeTest {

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
    public void nceeDetailShows() throws Exception {
        webAppMianActivity home = startMainScreen();
        Book course = new Book();
        course.id = 9301;
        course.type = 44;
        EventBus.getDefault().post(new DataRef(course));
        NCEESimuDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !texts.contains("NCEE Listening Simulation"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof NCEESimuDetailFragment) detail = (NCEESimuDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        assertNotNull("course detail not opened", detail);
        System.out.println("== course detail: " + texts);
        assertTrue(texts.contains("NCEE Listening Simulation"));
        assertTrue(texts.contains("Mock listening 1"));
        // Not bought: the buy button opens the pay dialog for the product.
        detail.getView().findViewById(R.id.orasimu_detail_act_button_buy).performClick();
        boolean pay = false;
        for (int i = 0; i < 20 && !pay; i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) pay |= f instanceof PayDialogFragment;
        }
        assertTrue("pay dialog not shown", pay);
    }

    public static webAppMianActivity startMainScreen() throws Exception {
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok).performClick();
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            step();
            main = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(main);
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    public static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
