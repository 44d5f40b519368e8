/*
 * Signs in, has the server end that sign-in through AccountApi without the app knowing, then
 * starts the personal centre's pull to refresh, so the app's next member request is refused. The
 * test waits until the app's member type becomes 2. It then reuses LogoutTest's check that the
 * first tab and bottom bar come back and that the header shows the guest text.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.AccountApi;
import server.PortalServer;

/**
 * Signed out by the server: student01 is signed in, the server ends that sign-in; the personal
 * centre's pull to refresh asks for the member, is answered 1215, the app drops the member
 * (been_kick); the main screen keeps its tabs and bar and the personal tab shows the guest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KickedTest {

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
    public void serverSignOutShowsGuest() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");
        assertEquals("Li Lei", headerName(personal));

        // Only the server side changes here; the app still holds the member until it next asks.
        AccountApi.signOut("student01");
        // Pull to refresh asks the server for the member; the kick closes the member's pages and
        // the main screen stays.
        SmartRefreshLayout srl = OnScreen.check(personal.getView().findViewById(R.id.srl_personal));
        // autoRefresh starts the refresh as if pulled, which sends the member request.
        srl.autoRefresh();
        // The wait ends when getMember().type reads 2, the same value LogoutTest waits for after
        // signing out.
        waitFor(() -> BaseApplication.instance.getMember().type == 2);
        // Thirty more steps let the pages closed by the sign-out finish before the screenshot and
        // checks.
        for (int i = 0; i < 30; i++) step();

        assertEquals(2, BaseApplication.instance.getMember().type);
        show("after_kick", home.getWindow().getDecorView());
        LogoutTest.tabsAndBarBack(home);
    }
}
