package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PortalServer;

/**
 * Sign out from the personal centre: signed in as student01, the settings button, its sign-out
 * entry; the server ends the sign-in (data/logout), the device's guest is the member again and
 * the app goes home; the personal tab's header shows the guest's "not signed in" text, not the member's name.
 */
@RunWith(RobolectricTestRunner.class)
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

        Fragment settings = tapUntil(personal.getView().findViewById(R.id.btn_personal_setting_2),
                () -> find(home, personal, "FRAG_SETTING"));
        button(settings.getView(), "\u9000\u51fa\u767b\u5f55").performClick();
        waitFor(() -> BaseApplication.instance.getMember().type == 2);
        for (int i = 0; i < 20; i++) step();

        assertEquals(2, BaseApplication.instance.getMember().type);
        // Signed out, the app goes back to its home tab; the personal tab shows the guest.
        assertEquals(home.getString(R.string.sts_12006), headerName(personalTab(home)));
    }
}
