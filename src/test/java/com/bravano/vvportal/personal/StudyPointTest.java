/*
 * Checks that the personal centre's row of menu type 13 starts the in-app browser with the
 * expected URL and tag extras. The class starts one local PortalServer and points the app's API
 * base at it. After sign-in, the test taps the row and drains the started-activity queue until it
 * reaches an intent for PureWebActivity.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * The study-point page: signed in, the personal centre's entry of menu type 13 opens the page in
 * the in-app browser (tag FRAG_STUDY_POINT) at the URL the app info gives that entry, for the app
 * and the member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyPointTest {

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
    public void studyPointPageOpens() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");
        OnScreen.tap(row(personal, 13));
        // getNextStartedActivity removes intents from the queue in the order they were started, so
        // the loop skips any other activity started earlier in the case; null means the queue has
        // run out.
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !PureWebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("no web page opened", next);
        // The expected URL joins the server's port, the entry's path and the signed-in member's
        // id; with port 8080 and member id 7 it would end in ?user_id=7.
        assertEquals("http://127.0.0.1:" + PortalServer.port() + "/h5/menu/13/YOUR_APP_ID?user_id="
                + BaseApplication.instance.getMember().id, next.getStringExtra("KEY_DATA"));
        assertEquals("FRAG_STUDY_POINT", next.getStringExtra("KEY_TAG"));
    }
}
