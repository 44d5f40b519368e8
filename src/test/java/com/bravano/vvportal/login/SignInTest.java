/*
 * Drives the app's account-and-password sign-in end to end under Robolectric against a
 * PortalServer started on a free port for the class. Each case reaches the main screen through
 * SeriesDetailTest.startMainScreen. openLogin brings up the login fragment, signIn fills and
 * submits it, and step is polled until the asynchronous reply shows. The cases run in name order
 * because the member persists between them: case 1 needs a guest, case 2 signs in, and cases 3 and
 * 4 start the app again on that session. LoadsWebView records what each page WebView loads, so the
 * token scripts can be matched.
 */
package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log.AppLogger;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * Sign-in with account and password from the main screen: the personal tab, its head opens the
 * login screen, the account seeded in the server stand-in's store signs in and the personal
 * centre shows its name (the member's id bound as the push alias); started again, the home tab
 * hands its page the member's token under the app's key; a wrong password shows the server's message on the login screen.
 * The app keeps its database, preferences and member in statics that outlive a case (as they
 * outlive a start on a device), so the wrong password goes first, while the device is a guest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Robolectric's own logging goes to stdout, so the app's log lines show in the test
        // output.
        System.setProperty("robolectric.logging", "stdout");
        // Port 0 lets the server take any free port. The chosen port is then published under
        // portal.api.base before any case starts the app.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after every case of the class, so all four cases share one server and its
        // seeded account.
        PortalServer.stop();
    }

    /** The server stand-in's reply to a wrong password (PortalServer.login). */
    private static final String SERVER_ERROR = "\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef";

    @Test
    public void signIn1_wrongPasswordShowsServerError() throws Exception {
        // Must run while the device is still a guest; otherwise openLogin's tap on the head would
        // not reach the login screen.
        LoginFragment login = openLogin(startMainScreen());
        signIn(login, "student01", "wrong-password");
        // Polls for at most 400 steps of at least 50 ms each, roughly 20 s, and stops as soon as
        // the error text is on screen. The assertion after it repeats the check, so a timeout
        // fails there.
        for (int i = 0; i < 400 && !OnScreen.texts(login.getView()).contains(SERVER_ERROR); i++) step();
        assertTrue(OnScreen.texts(login.getView()).contains(SERVER_ERROR));
        assertTrue(login.isAdded());
        // The member's type stays 2, the value a guest has here; cases 3 and 4 expect 1 once
        // signed in.
        assertEquals(2, BaseApplication.instance.getMember().type);
    }

    @Test
    public void signIn2_showsUserInPersonalCentre() throws Exception {
        webAppMianActivity home = startMainScreen();
        File log = AppLogger.getLogFile();
        // Only the bytes written after this offset are searched, so lines from earlier cases
        // cannot satisfy the assertions. A missing log counts as offset 0.
        long logged = log.exists() ? log.length() : 0;
        LoginFragment login = openLogin(home);
        signIn(login, "student01", "secret123");
        // The login fragment leaving the screen is the sign-in success signal.
        for (int i = 0; i < 400 && login.isAdded(); i++) step();
        assertFalse("login screen still open", login.isAdded());
        // About 20 more steps let the follow-up work after the login closes, such as the alias
        // binding, reach the log.
        for (int i = 0; i < 20; i++) step();
        // Signed in, the member's id is bound as the push alias; the push stand-in is a device not registered.
        byte[] all = Files.readAllBytes(log.toPath());
        // The offset is cast to int, so the log must stay under 2 GB. Decoding only the tail keeps
        // earlier lines out.
        String added = new String(Arrays.copyOfRange(all, (int) logged, all.length), StandardCharsets.UTF_8);
        // The expected line embeds the member's id read after sign-in. The failure message prints
        // the appended log.
        assertTrue(added, added.contains("\u63a8\u9001\u522b\u540d\u7ed1\u5b9a-- " + BaseApplication.instance.getMember().id + ", UMENGPUSH"));
        assertTrue(added, added.contains("b -> false"));
        TextView name = home.getSupportFragmentManager().findFragmentByTag("webViewFragment")
                .getView().findViewById(R.id.tv_personal_user_logo);
        // The name is checked twice: as drawn in the personal centre, and as stored on the member.
        assertEquals("Li Lei", OnScreen.read(name));
        assertEquals("Li Lei", BaseApplication.instance.getMember().nickname);
    }

    /** A WebView that keeps every url loaded into it, in order (the page and the token scripts). */
    @Implements(WebView.class)
    public static class LoadsWebView extends ShadowWebView {
        /**
         * One list per WebView shadow instance, in call order, so every token script loaded after
         * the page stays visible.
         */
        final List<String> loads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // The url is recorded first and then passed on to ShadowWebView, so its own handling
            // is kept.
            loads.add(url);
            super.loadUrl(url, headers);
        }
    }

    /** Signed in (the case before), the app started again: the home tab hands its page the member's token under the served app key (app_guid "app" + app id). */
    @Test
    @Config(shadows = LoadsWebView.class)
    public void signIn3_homeTabGetsTokenUnderAppKey() throws Exception {
        // A fresh activity, while the member signed in by signIn2 is still held by the app.
        webAppMianActivity home = startMainScreen();
        // Type 1 is the signed-in value, the counterpart of the guest's 2 checked in case 1.
        assertEquals(1, BaseApplication.instance.getMember().type);
        // PAGE_FLAG_ONE is the home tab's fragment, present at start without any tap.
        WebView page = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE").getView().findViewById(R.id.home_webview);
        // Shadow.extract gives back a LoadsWebView only because this case's @Config installs it.
        List<String> loads = ((LoadsWebView) Shadow.extract(page)).loads;
        // The token the member had when the page opened (the init may fetch a new one after).
        assertTrue(loads.toString(), loads.stream().anyMatch(u -> u.matches("javascript:localStorage\\.setItem\\('token_app1573440322', '[0-9a-f]+'\\);")));
    }

    /** Signed in, the app started again: the course tab (the bar's second button) hands its page the member's token as it is. */
    @Test
    @Config(shadows = LoadsWebView.class)
    public void signIn4_courseTabGetsToken() throws Exception {
        webAppMianActivity home = startMainScreen();
        assertEquals(1, BaseApplication.instance.getMember().type);
        // btn_two switches to the course tab. Idling the looper runs the fragment transaction that
        // creates PAGE_FLAG_TWO.
        OnScreen.tap(home.findViewById(R.id.btn_two));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_TWO").getView().findViewById(R.id.home_webview);
        List<String> loads = ((LoadsWebView) Shadow.extract(page)).loads;
        // Here the key is the plain 'token', with no app suffix, unlike the home tab.
        assertTrue(loads.toString(), loads.stream().anyMatch(u -> u.matches("javascript:localStorage\\.setItem\\('token', '[0-9a-f]+'\\);")));
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    /** The personal tab, then its head (a guest is not signed in) opens the login screen. */
    private static LoginFragment openLogin(webAppMianActivity home) {
        // btn_five selects the personal tab. One second of looper time lets its fragment, tagged
        // webViewFragment, get a view.
        OnScreen.tap(home.findViewById(R.id.btn_five));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();
        LoginFragment login = null;
        // ClickGuard drops a tap within 500 ms of the last one (its time outlives a case): tap again.
        for (int i = 0; i < 20 && login == null; i++) {
            OnScreen.tap(personal.findViewById(R.id.btn_personal_user_logo));
            // Advancing the looper 500 ms moves its clock past ClickGuard's window, so the next
            // tap counts. Twenty tries bound the wait to about 10 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Stays null until the tap has put the login fragment in place under
            // LoginFragment.TAG.
            login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        }
        assertNotNull("login screen not shown", login);
        return login;
    }

    /**
     * Works on tree order alone: the first EditText found is taken as the account field and the
     * second as the password field. The first Button whose text equals the given label is the one
     * tapped.
     */
    private static void signIn(LoginFragment login, String account, String password) {
        List<View> views = new ArrayList<>();
        views(login.getView(), views);
        List<EditText> fields = new ArrayList<>();
        Button loginButton = null;
        for (View v : views) {
            if (v instanceof EditText) fields.add((EditText) v);
            else if (v instanceof Button && loginButton == null && "\u767b\u5f55".contentEquals(((Button) v).getText())) loginButton = (Button) v;
        }
        OnScreen.type(fields.get(0), account);
        OnScreen.type(fields.get(1), password);
        OnScreen.tap(loginButton);
    }

    private static void step() throws InterruptedException {
        // Runs what is queued on the main looper. The real sleep then gives work off the main
        // looper, such as the HTTP reply, time to arrive.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Pre-order walk, with each parent before its children, so out lists views in the order the
     * layout declares them.
     */
    private static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
    }

}
