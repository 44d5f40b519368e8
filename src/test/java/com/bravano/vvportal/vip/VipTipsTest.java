/*
 * Drives the app from a guest start to a signed-in member and checks when the VIP offer appears on
 * the main screen. A local server is started once for the class, and its port is published through
 * a system property before any screen is built. The test walks splash, agreement dialog, welcome
 * and main screen through the intents each one starts. It then builds fresh main screens from one
 * kept intent to check that the offer repeats until it is ticked off and closed. The helpers poll
 * the main looper, so background replies get to post their results.
 */
package com.bravano.vvportal.vip;

import static org.junit.Assert.assertFalse;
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
import com.bravano.vvportal.OnScreen;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * VIP online tips: the app sells VIP (app info personal_style.vip_status 1); a guest gets no tips, a member
 * without VIP who signs in is offered VIP on the main screen that the sign-in opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VipTipsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; the property is read by the app's API layer,
        // so it must be set before the first screen starts.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void memberWithoutVipIsOfferedVip() throws Exception {
        // The active network is reported as Wi-Fi with internet, so the app's start-up does not
        // stop at a missing network.
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        // Idling one second lets the agreement dialog appear, so getLatestDialog finds it and its
        // OK button can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OnScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok));
        // The welcome screen is built from the intent the splash actually started, so the start-up
        // runs the same path a user's would.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, nextMain(welcome)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even after the main screen has settled for a second, a guest has no fragment under the
        // tips tag.
        assertNull("tips shown to a guest", home.getSupportFragmentManager().findFragmentByTag("FRAG_VIP_TIPS"));

        // The personal tab, its head opens the login screen; sign in as a member without VIP.
        PaySteps.signIn(home, "student01", "secret123");

        // The sign-in fetches the app info again and opens the main screen anew; 开通VIP opens the VIP page.
        Intent main = nextMain(welcome);
        // The intent kept in main is reused below to build later main screens, each a new activity
        // instance, so only persisted state can carry over between them.
        webAppMianActivity signedIn = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        androidx.fragment.app.Fragment tips = tips(signedIn);
        PaySteps.show("vip_tips", tips.getView());
        assertFalse(OnScreen.texts(tips.getView()).isEmpty());
        // tv_give is the tips' VIP button; after idling, the VIP page fragment must be in the same
        // activity's fragment manager.
        OnScreen.tap(tips.getView().findViewById(R.id.tv_give));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("VIP page not opened", signedIn.getSupportFragmentManager().findFragmentByTag(VipDetailFragment.TAG));

        // The main screen opened again offers VIP again; 不再提示 ticked and 关闭: not offered any more.
        tips = tips(Robolectric.buildActivity(webAppMianActivity.class, main).setup().get());
        // The tick is set before closing so that the close records it; the screen built later from
        // the same intent must then show nothing.
        OnScreen.tap(tips.getView().findViewById(R.id.tv_close_tips));
        OnScreen.tap(tips.getView().findViewById(R.id.bt_close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // isAdded turns false only once the close's fragment transaction has run during the idle.
        assertFalse("tips still open", tips.isAdded());
        webAppMianActivity again = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("tips shown again", again.getSupportFragmentManager().findFragmentByTag("FRAG_VIP_TIPS"));
    }

    /**
     * Idles one second so the tips fragment's transaction is committed before the lookup by tag,
     * and fails the test if it is missing.
     */
    private static androidx.fragment.app.Fragment tips(webAppMianActivity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        androidx.fragment.app.Fragment tips = home.getSupportFragmentManager().findFragmentByTag("FRAG_VIP_TIPS");
        assertNotNull("VIP tips not shown", tips);
        return tips;
    }

    /**
     * Polls for the main screen the welcome starts after its background requests answer: at most
     * 400 rounds of 50 ms, about 20 seconds, each running the main looper's queued tasks first.
     */
    private static Intent nextMain(WelcomeActivity welcome) throws InterruptedException {
        Intent main = null;
        for (int i = 0; i < 400 && main == null; i++) {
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
