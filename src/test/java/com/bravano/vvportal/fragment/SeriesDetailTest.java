/*
 * Holds one series-detail test plus static helpers that BuyChannelTest and PaySeriesTest reuse,
 * all of which expect PortalServer to be started and portal.api.base to be set first.
 * startMainScreen goes from a faked Wi-Fi network through the splash, the agreement dialog and the
 * welcome screen to the main screen. openFirstSeries reads the home tab's page over HTTP and makes
 * the app's bridge call that the page's first link would make. step pumps the main looper and then
 * sleeps in real time, so work on other threads can move along between polls. views flattens a
 * view tree, and texts, viewWithText and png read or picture what is on screen.
 */
package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lesson.JsBridge;
import server.PortalServer;

/**
 * A series' detail from the main screen: the home tab's web page links each series to the app's
 * openSeriesDetail; a tap on the first opens the series detail page, which shows the series'
 * books as the server stand-in lists them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesDetailTest {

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
    public void homeLinkShowsSeriesBooks() throws Exception {
        webAppMianActivity home = startMainScreen();
        SeriesDetailFragment series = openFirstSeries(home);
        List<String> texts = new ArrayList<>();
        // The texts are read again on each of up to 400 steps until the last expected title
        // appears.
        for (int i = 0; i < 400 && !texts.contains("Stories of the Sea"); i++) {
            step();
            texts = texts(series.getView());
        }
        // The picture is saved before the assertions, so it exists even when one of them fails.
        png(home, "series_detail");
        // The message of each assertion is the full list of texts seen, so a failure shows what
        // the page held.
        assertTrue(texts.toString(), texts.contains("Reading Garden"));
        assertTrue(texts.toString(), texts.contains("Little Reader"));
        assertTrue(texts.toString(), texts.contains("Stories of the Sea"));
    }

    /** The home tab's web page, as its WebView loads it: its first link calls the app. */
    public static SeriesDetailFragment openFirstSeries(webAppMianActivity home) throws Exception {
        // The home tab's fragment is found under its tag PAGE_FLAG_ONE.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE");
        View page = tab.getView();
        List<View> views = new ArrayList<>();
        views(page, views);
        WebView webView = null;
        // If there is more than one WebView, the last one in the tree is used.
        for (View v : views) if (v instanceof WebView) webView = (WebView) v;
        // Robolectric's WebView does not run page scripts. The test therefore fetches the tab's
        // page URL itself and makes the bridge call by hand.
        String url = tab.getArguments().getString("PAGE_URL");
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The pattern takes the quoted argument of openSeriesDetail( … ) and stops at the first
        // double quote that has no backslash before it. For example,
        // openSeriesDetail("{\"id\":1}") gives group 1 as "{\"id\":1}" with its quotes, and the
        // line below turns that into {"id":1}.
        Matcher m = Pattern.compile("openSeriesDetail\\((\".*?[^\\\\]\")\\)").matcher(html);
        // On failure the whole HTML is the message, so the page's links can be checked.
        assertTrue(html, m.find());
        String data = m.group(1).substring(1, m.group(1).length() - 1).replace("\\\"", "\"");
        ((JsBridge) shadowOf(webView).getJavascriptInterface("CourseWebInterface")).openSeriesDetail(data);
        // Twenty steps, at least one second, are allowed for the series detail fragment to be
        // added and to create its view.
        for (int i = 0; i < 20; i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeriesDetailFragment && f.getView() != null) return (SeriesDetailFragment) f;
            }
        }
        throw new AssertionError("series detail not shown");
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    public static webAppMianActivity startMainScreen() throws Exception {
        // A Wi-Fi network with internet capability is set on the active network, so the app finds
        // itself online when it starts.
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The agreement dialog is tapped only if one is showing, and its OK button lets the splash
        // go on.
        if (ShadowDialog.getLatestDialog() != null) {
            OnScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok));
        }
        // The welcome screen is built from the intent the splash started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent main = null;
        // The welcome screen starts the main screen only after its init, so the loop polls for
        // that intent for up to 400 steps.
        for (int i = 0; i < 400 && main == null; i++) {
            step();
            main = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(main);
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * idle runs only the main-looper tasks already due. The 50 ms sleep is real time, which lets
     * server and background threads move along between polls.
     */
    public static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * The walk is depth-first with the parent before its children, and it includes hidden views.
     */
    public static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** A PNG of the activity's window as the user sees it, under target/screens. */
    public static void png(android.app.Activity activity, String name) throws Exception {
        // The window must already be laid out, because createBitmap rejects a zero width or
        // height.
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File("target/screens");
        dir.mkdirs();
        // A file of the same name is overwritten. PNG is lossless, so the quality value 100 has no
        // effect.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts a user sees under root (OnScreen.texts). */
    public static List<String> texts(View root) {
        return OnScreen.texts(root);
    }

    /** The shown text view under root with the text, or null. */
    public static TextView viewWithText(View root, String text) {
        List<View> all = new ArrayList<>();
        views(root, all);
        for (View v : all) {
            // isShown needs the view and all of its ancestors to be visible and attached. The
            // first match in tree order is returned.
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        }
        return null;
    }
}
