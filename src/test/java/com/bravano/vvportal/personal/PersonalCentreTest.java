/*
 * Signs student01 in on the personal tab and checks the header name and a zero balance. It then
 * credits 50 coins on the server, calls autoRefresh on the centre's SmartRefreshLayout, and polls
 * until the member's yue reaches 50. Last, it taps the pay record row and reads the
 * PureWebActivity intent for its https URL.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.PortalServer;

/**
 * The personal centre of a signed-in member: the header shows the member's name; coins added on
 * the server (a recharge made elsewhere) reach the member when the user pulls the centre down to
 * refresh (data/getUserInfo).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCentreTest {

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
    public void headerAndPullToRefresh() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");
        assertEquals("Li Lei", headerName(personal));
        // Before any credit the member's yue is 0, so the later 50 can only come from the refresh.
        assertEquals(0.0, BaseApplication.instance.getMember().yue, 0.001);

        // The credit changes only the server's copy; the app's member keeps the old balance until
        // it asks again.
        PortalServer.credit(BaseApplication.instance.getMember().id, 50);
        SmartRefreshLayout srl = personal.getView().findViewById(R.id.srl_personal);
        srl.autoRefresh();
        // Each round advances the looper by 100 ms and sleeps 20 ms of real time so the server's
        // answer can come in; after 1000 rounds the assertion below reports whatever balance is
        // left.
        for (int i = 0; i < 1000 && BaseApplication.instance.getMember().yue < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(50.0, BaseApplication.instance.getMember().yue, 0.001);
        assertEquals("Li Lei", headerName(personal));

        // The pay record button (type -3) opens its page, the member's number in its query, over https.
        OnScreen.tap(row(personal, -3));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Earlier starts stay queued on the shadow, so intents are drained until one targets
        // PureWebActivity; next ends up null if none does.
        while (next != null && !PureWebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("no web page opened", next);
        // The message is the URL itself, so a failure shows what was opened.
        assertTrue(next.getStringExtra("KEY_DATA"), next.getStringExtra("KEY_DATA").startsWith("https://records.example/mzyd.php?mobile="));
    }
}
