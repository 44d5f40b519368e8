/*
 * Robolectric test of the main screen handling bus events. It reaches the main screen through
 * SeriesDetailTest.startMainScreen against a PortalServer started once for the class, with its
 * address in portal.api.base. It then posts two events on the default EventBus one after the other
 * on the same screen. After each post it idles the main looper for a second and checks the host's
 * fragment manager: first for any MoreBookFragment, then for a fragment under LoginFragment.TAG.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.fragment.MoreBookFragment;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.model.WebPageLoginEvent;
import events.SectionMoreEvent;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * The main screen as the app's navigation hub: a channel section's "more" posted on the bus opens
 * the section's book list in the host, and a study-point web page's sign-in request opens login.
 */
@RunWith(RobolectricTestRunner.class)
public class HostEventsTest {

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
    public void postedEventsOpenTheirPages() throws Exception {
        webAppMianActivity home = startMainScreen();
        EventBus.getDefault().post(new SectionMoreEvent(7, "s7", 1, "c1", 0, "Books", null));
        // One second of looper time lets a main-thread delivery and the fragment transaction it
        // starts run before the fragments are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean more = false;
        // Every fragment is checked by type rather than looked up by tag, so the page is found
        // under whatever tag the host gives it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) more |= f instanceof MoreBookFragment;
        assertTrue("more books page not opened", more);

        EventBus.getDefault().post(new WebPageLoginEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The login fragment is looked up by the tag constant LoginFragment declares.
        assertNotNull("login not shown", home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG));
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }
}
