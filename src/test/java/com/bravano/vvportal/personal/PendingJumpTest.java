package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * Bookcase (menu type 23; reading history, type 19, goes the same way): signed out, its row in the
 * personal centre (an entry of the app info's menu) opens the login screen; once signed in, the
 * pending jump opens the in-app browser on the entry's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PendingJumpTest {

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
    public void bookcaseAfterLogin() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        View row = null;
        for (View v : views(personal.getView())) if (Integer.valueOf(23).equals(v.getTag())) row = v;
        assertNotNull("no bookcase row", row);
        LoginFragment login = tapUntil(row,
                () -> (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG));
        logIn(login, "student01", "secret123");
        assertEquals(false, BaseApplication.instance.getMember().isTypeTwo());
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !PureWebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("no web page opened", next);
        assertEquals("http://127.0.0.1:" + PortalServer.port() + "/h5/menu/23", next.getStringExtra("KEY_DATA"));
        assertEquals("FRAG_MY_BOOKCASE", next.getStringExtra("KEY_TAG"));
    }
}
