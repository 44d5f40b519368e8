/*
 * Checks the two VIP cards the personal centre can show; each card is found by scanning the
 * activity's fragments for a shown fragment of the card's class. The server's vipCheckCard switch
 * decides whether the app info carries the check entry, and the @After hook turns it off again
 * after each case. Application state survives between cases, so each case signs in only while the
 * member is still of type two. Each case then waits for its card, taps it and checks where the tap
 * leads.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * The personal centre's VIP strip: the app info's VIP card entry (menu type 15) is shown as a card
 * with its title; its 开通 opens the VIP detail over the main screen. Where the app has the VIP
 * check entry (type 35), on a phone's width, its card follows and its tap opens the check page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipCardTest {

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

    @After
    public void appAsServed() {
        // Reset after every case, so a true left by the check-card case cannot reach a case that
        // runs later.
        PortalServer.vipCheckCard(false);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void vipCheckCardOpensItsPage() throws Exception {
        // Set before the main screen starts, so the app info it fetches includes the type 35
        // entry.
        PortalServer.vipCheckCard(true);
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        // Signed in already where the other case ran first (the app's data outlives a case).
        if (BaseApplication.instance.getMember().isTypeTwo()) signIn(home, personal, "student01", "secret123");
        // The one-element array lets the lambda below store the fragment it finds, because a
        // captured local must be effectively final.
        Fragment[] card = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // isShown is true only when the view and all its ancestors are visible, so a card
                // in a hidden part of the layout is ignored; if several match, the last one in the
                // list is kept.
                if (f instanceof VipMemberFragment && f.getView() != null && f.getView().isShown()) card[0] = f;
            }
            return card[0] != null;
        });
        assertNotNull("no VIP check card", card[0]);
        OnScreen.tap(card[0].getView());
        show("vip_check_card", personal.getView());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Intents from earlier starts are skipped until the in-app browser's intent is reached.
        while (next != null && !PureWebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("no check page opened", next);
        assertEquals("FRAG_MY_CHECK_VIP", next.getStringExtra("KEY_TAG"));
        String url = next.getStringExtra("KEY_DATA");
        // Only the start and the end of the URL are fixed; the query between them is not checked,
        // and the URL itself is the failure message.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + PortalServer.port() + "/h5/menu/35?")
                && url.endsWith("&user_id=" + BaseApplication.instance.getMember().id));
    }

    @Test
    public void vipCardOpensDetail() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        // Signed in already where the other case ran first (the app's data outlives a case).
        if (BaseApplication.instance.getMember().isTypeTwo()) signIn(home, personal, "student01", "secret123");
        Fragment[] card = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof VIP_88_Fragment && f.getView() != null && f.getView().isShown()) card[0] = f;
            }
            return card[0] != null;
        });
        assertNotNull("no VIP card", card[0]);
        show("vip_card", personal.getView());
        assertEquals("\u667a\u6167\u4f1a\u5458\u5361", OnScreen.read(card[0].getView().findViewById(R.id.tv_title)));
        // Passes once a fragment tagged VipDetailFragment.TAG is in the activity's manager,
        // tapping again until it appears.
        assertNotNull(tapUntil(card[0].getView().findViewById(R.id.tv_open),
                () -> home.getSupportFragmentManager().findFragmentByTag(com.bravano.vvportal.vip.VipDetailFragment.TAG)));
    }
}
