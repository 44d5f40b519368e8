package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import app.prefs.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * Sign out from the personal centre: signed in as student01, the settings button, its sign-out
 * entry; the server ends the sign-in (data/logout), the device's guest is the member again and
 * the app goes home; the personal tab's header shows the guest's "not signed in" text, not the member's name;
 * a web tab then opened is handed no token (the member's is not the guest's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutTest {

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
    public void signOutShowsGuestHeader() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");
        assertEquals("Li Lei", headerName(personal));
        waitFor(() -> !TextUtils.isEmpty(AppPreferences.getUserToken()));
        show("personal_signed_in", personal.getView());

        Fragment settings = tapUntil(personal.getView().findViewById(R.id.btn_personal_setting_2),
                () -> find(home, personal, "FRAG_SETTING"));
        show("settings", settings.getView());
        OnScreen.tap(button(settings.getView(), "\u9000\u51fa\u767b\u5f55"));
        waitFor(() -> BaseApplication.instance.getMember().type == 2);
        for (int i = 0; i < 20; i++) step();

        assertEquals(2, BaseApplication.instance.getMember().type);
        // Signed out, the main screen keeps its tabs and bar; the personal tab shows the guest.
        assertEquals(home.getString(R.string.sts_12006), headerName(personal));
        show("after_logout", home.getWindow().getDecorView());
        tabsAndBarBack(home);

        // A tab first opened by the guest loads its page with no token script after it (the member's token went with the sign-in).
        OnScreen.tap(home.findViewById(R.id.btn_two));
        for (int i = 0; i < 20; i++) step();
        Fragment course = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_TWO");
        assertEquals(course.getArguments().getString("PAGE_URL"), shadowOf((WebView) course.getView().findViewById(R.id.home_webview)).getLastLoadedUrl());
    }

    /** The bottom bar is shown again and its first tab opens the home page that was there before. */
    static void tabsAndBarBack(webAppMianActivity home) throws Exception {
        Fragment pageOne = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE");
        OnScreen.tap(home.findViewById(R.id.btn_one));
        for (int i = 0; i < 20; i++) step();
        assertSame(pageOne, home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE"));
        // The page is a web view: shown, with the window's width, above the bar.
        assertTrue(pageOne.isVisible() && pageOne.getView().isShown());
        assertTrue(pageOne.getView().getWidth() > 0 && pageOne.getView().getHeight() > 0);
        assertEquals(home.getString(R.string.sts_12006), headerName(personalTab(home)));
    }
}
