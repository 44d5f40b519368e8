package com.bravano.vvportal.vip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.login.LoginFragment;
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
 * VIP online tips: the app sells VIP (app info vip_status 1); a guest gets no tips, a member
 * without VIP who signs in is offered VIP on the main screen that the sign-in opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTipsTest {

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
    public void memberWithoutVipIsOfferedVip() throws Exception {
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok).performClick();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, nextMain(welcome)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("tips shown to a guest", home.getSupportFragmentManager().findFragmentByTag("FRAG_VIP_TIPS"));

        // The personal tab, its head opens the login screen; sign in as a member without VIP.
        home.findViewById(R.id.btn_five).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();
        LoginFragment login = null;
        for (int i = 0; i < 20 && login == null; i++) {
            personal.findViewById(R.id.btn_personal_user_logo).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        }
        assertNotNull("login screen not shown", login);
        List<EditText> fields = new ArrayList<>();
        Button button = null;
        for (View v : views(login.getView())) {
            if (v instanceof EditText) fields.add((EditText) v);
            else if (v instanceof Button && button == null && "\u767b\u5f55".contentEquals(((Button) v).getText())) button = (Button) v;
        }
        fields.get(0).setText("student01");
        fields.get(1).setText("secret123");
        button.performClick();

        // The sign-in fetches the app info again and opens the main screen anew.
        webAppMianActivity signedIn = Robolectric.buildActivity(webAppMianActivity.class, nextMain(welcome)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("VIP tips not shown", signedIn.getSupportFragmentManager().findFragmentByTag("FRAG_VIP_TIPS"));
    }

    private static Intent nextMain(WelcomeActivity welcome) throws InterruptedException {
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            main = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull("main screen not opened", main);
        return main;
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
