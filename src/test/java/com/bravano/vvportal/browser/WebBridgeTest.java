/*
 * Checks the JavaScript bridge of the main screen's first web tab. The test finds the WebView
 * under the tab's fragment and takes the object registered as CourseWebInterface through
 * Robolectric's shadow. It then calls that object's methods by reflection, as the page's script
 * would. login must add LoginFragment to the tab's child fragments. openWebView with a JSON
 * argument must start WebPageActivity, which, built from that intent, loads the url asked for with
 * JavaScript on. startMainScreen waits for the token script before the tab is used.
 */
package com.bravano.vvportal.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.WebPageActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

import server.PortalServer;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * The web shell's bridge: the main screen's first web tab runs its page with JavaScript (the
 * token goes into its storage by script, the bridge is called by script); the page's bridge
 * "login" opens the login screen and "openWebView" opens the in-app browser on the url asked
 * for, which loads it with JavaScript on as well.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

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
    public void bridgeOpensLoginAndBrowser() throws Exception {
        webAppMianActivity home = startMainScreen();
        OnScreen.tap(home.findViewById(R.id.btn_one));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE");
        WebView web = findWebView(tab.getView());
        assertNotNull(web);
        assertTrue("tab page runs without JavaScript", web.getSettings().getJavaScriptEnabled());
        // The interface is looked up by the name the page's script uses; null means nothing was
        // added under that name.
        Object bridge = shadowOf(web).getJavascriptInterface("CourseWebInterface");
        assertNotNull(bridge);

        call(bridge, "login");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("login screen not shown", tab.getChildFragmentManager().findFragmentByTag(LoginFragment.TAG));

        // The url uses the server's own port, so the in-app browser loads a page the local server
        // answers.
        String url = "http://127.0.0.1:" + PortalServer.port() + "/h5/menu/2";
        // The bridge gets one JSON string holding the url, with navHidden sent as the string 0.
        call(bridge, "openWebView", "{\"url\":\"" + url + "\",\"navHidden\":\"0\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebPageActivity.class.getName(), next.getComponent().getClassName());
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, next).setup().get();
        // One second of main looper time lets the browser page begin its load before the loaded
        // url is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView pageWeb = findWebView(page.getWindow().getDecorView());
        assertTrue(pageWeb.getSettings().getJavaScriptEnabled());
        // The loaded url may have a user_id parameter added after ? or &; splitting on it keeps
        // the part before it, which must equal the url asked for, e.g. ".../h5/menu/2?user_id=5"
        // gives ".../h5/menu/2".
        assertEquals(url, shadowOf(pageWeb).getLastLoadedUrl().split("[?&]user_id")[0]);
    }

    private static void call(Object bridge, String name, Object... args) throws Exception {
        // The first public method matching both the name and the argument count is invoked;
        // overloads with the same count are not told apart, and the arguments must fit its
        // parameter types.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        // Reached only when no method matched, so a renamed or removed bridge method fails the
        // test here.
        throw new AssertionError("no bridge method " + name);
    }

    /**
     * Depth-first search: returns the first WebView met in child order, or null when the tree
     * holds none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        // The main screen asks for the user token; its answer hands the token to the home page (its
        // token scripts) and closes a login page opened before it: the page is used once it has come.
        WebView web = findWebView(home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE").getView());
        // Waits up to 400 rounds of 50 ms until the WebView's last load is a javascript: url, the
        // token script; String.valueOf turns a null url into text, so startsWith cannot throw.
        for (int i = 0; i < 400 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return home;
    }
}
