package com.bravano.vvportal.personal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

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

import server.PortalServer;

/**
 * Activation code from the personal centre: its activation entry (menu type 4) opens the
 * activation page; the seeded code ACT-BOOK-0001 activates (the server records the purchase, so
 * the same code again is "used by this user", 4005); a wrong code shows the server's 4001.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateCodeTest {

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
    public void validCodeActivatesWrongCodeShowsServerError() throws Exception {
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok).performClick();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            step();
            main = shadowOf(welcome).getNextStartedActivity();
        }
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The personal tab, then its activation entry (the menu button tagged 4).
        home.findViewById(R.id.btn_five).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment");
        View entry = null;
        for (View v : views(personal.getView())) {
            if (Integer.valueOf(4).equals(v.getTag())) entry = v;
        }
        assertNotNull("no activation entry", entry);
        ActivateFragment activate = null;
        // ClickGuard drops a tap within 500 ms of the last one: tap again.
        for (int i = 0; i < 20 && activate == null; i++) {
            entry.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            activate = (ActivateFragment) home.getSupportFragmentManager().findFragmentByTag("FRAG_ACTIVATE");
        }
        assertNotNull("activation page not shown", activate);

        assertTrue(submit(activate, "ACT-BOOK-0001").contains("\u6fc0\u6d3b\u6210\u529f"));
        // The server recorded the purchase for this user: the same code again is 4005.
        assertTrue(submit(activate, "ACT-BOOK-0001").contains("(4005)"));
        assertTrue(submit(activate, "ACT-NONE-9999").contains("(4001)"));
    }

    /** Enters the code, taps the submit button and waits for the page's result line. */
    private static String submit(ActivateFragment page, String code) throws InterruptedException {
        TextView result = null;
        for (View v : views(page.getView())) {
            if (v instanceof EditText) ((EditText) v).setText(code);
            else if (v instanceof TextView && !(v instanceof Button)) result = (TextView) v;
        }
        result.setText("");
        for (View v : views(page.getView())) {
            if (v instanceof Button && "\u7acb\u5373\u6fc0\u6d3b".contentEquals(((Button) v).getText())) v.performClick();
        }
        for (int i = 0; i < 200 && result.getText().length() == 0; i++) step();
        System.out.println("== activation " + code + ": " + result.getText());
        return result.getText().toString();
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
