package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * The personal centre's VIP strip: the app info's VIP card entry (menu type 15) is shown as a card
 * with its title; its 开通 opens the VIP detail over the main screen.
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

    @Test
    public void vipCardOpensDetail() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");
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
        assertNotNull(tapUntil(card[0].getView().findViewById(R.id.tv_open),
                () -> home.getSupportFragmentManager().findFragmentByTag(com.bravano.vvportal.vip.VipDetailFragment.TAG)));
    }
}
