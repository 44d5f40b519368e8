package app.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import app.prefs.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.PortalServer;
import com.bravano.vvportal.OnScreen;

/**
 * The main screen's web tabs: the app starts as in StartTest (a guest), the bottom bar's second
 * and third buttons are tapped, and each tab's WebView has loaded the page url that the served
 * app info names for it. The guest's token (fetched with the app info, token_status 1) is put into
 * the first page that opens, which clears it (a guest keeps none), so the tabs load their urls as served.
 * Each tab's page caches two images of one name in two folders apart (the second is not served the first's file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebTabsTest.LoadsWebView.class)
public class WebTabsTest {

    /** A WebView that keeps every url loaded into it, in order (the page and the token scripts). */
    @Implements(WebView.class)
    public static class LoadsWebView extends ShadowWebView {
        final List<String> loads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loads.add(url);
            super.loadUrl(url, headers);
        }
    }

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
    public void tabsLoadTheirPages() throws Exception {
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        OnScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent main = null;
        for (int i = 0; i < 400 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            main = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(main);
        for (int i = 0; i < 400 && TextUtils.isEmpty(AppPreferences.getUserToken()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String token = AppPreferences.getUserToken();
        assertFalse(TextUtils.isEmpty(token));
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> first = ((LoadsWebView) Shadow.extract(home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE")
                .getView().findViewById(R.id.home_webview))).loads;
        assertTrue(first.toString(), first.stream().anyMatch(u -> u.startsWith("javascript:") && u.contains(token)));
        cachesApart(home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE").getView().findViewById(R.id.home_webview));

        JSONArray pages = new JSONObject(AppPreferences.getPageJsonInfo()).getJSONArray("values");
        int[][] tabs = {{R.id.btn_two, 2}, {R.id.btn_three, 3}};
        for (int[] tab : tabs) {
            OnScreen.tap(home.findViewById(tab[0]));
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = home.getSupportFragmentManager().findFragmentByTag(tab[1] == 2 ? "PAGE_FLAG_TWO" : "PAGE_FLAG_THREE");
            assertTrue(page.isVisible());
            WebView web = page.getView().findViewById(R.id.home_webview);
            String served = pages.getJSONObject(tab[1] - 1).getJSONObject("nameValuePairs").getString("url");
            assertEquals(served, page.getArguments().getString("PAGE_URL"));
            assertEquals(served, ((LoadsWebView) Shadow.extract(web)).loads.get(0));
            assertTrue(TextUtils.isEmpty(AppPreferences.getUserToken()));
            cachesApart(web);
        }
    }

    /** Books 2's and 3's banners, both banner.png, each asked for twice through the page's client: the cached one of 3 is its own. */
    static void cachesApart(WebView web) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        byte[][] got = new byte[2][];
        for (int i = 0; i < 4; i++) {
            Uri url = Uri.parse("http://127.0.0.1:" + PortalServer.port() + "/speed//files/c1/image/channel/1/" + (2 + i / 2) + "/banner.png");
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? url : null);
            WebResourceResponse response = client.shouldInterceptRequest(web, request);
            if (response != null) got[i / 2] = response.getData().readAllBytes();
        }
        assertNotNull(got[0]);
        assertNotNull(got[1]);
        assertFalse(Arrays.equals(got[0], got[1]));
    }
}
