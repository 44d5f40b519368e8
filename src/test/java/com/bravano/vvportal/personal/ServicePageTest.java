/*
 * Drives the signed-in personal centre through the PersonalSteps helpers against a local
 * PortalServer that is started once for the class. The test taps the row of menu type 6 until the
 * fragment tagged FRAG_SERVICE appears, then checks a label on that page. It taps the page's back
 * button and checks that the personal centre's header name shows again.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * The services page: signed in, the personal centre's entry of menu type 6 opens the service page
 * (tag FRAG_SERVICE) over the personal centre; its 返回 shows the personal centre again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicePageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        // start(0) binds any free port, so the port is known only afterwards; the API base must be
        // set after start and before the main screen is launched.
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void servicePageOpens() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");
        // tapUntil taps the row again while find returns null, so a tap made before the page is
        // ready does not fail the case.
        Fragment service = tapUntil(row(personal, 6), () -> find(home, personal, "FRAG_SERVICE"));
        show("service", service.getView());
        assertTrue(OnScreen.texts(service.getView()).contains("\u8bbe\u7f6e"));
        OnScreen.tap(button(service.getView(), "\u8fd4\u56de"));
        // Twenty main-looper steps let the back transaction finish before the header is read.
        for (int i = 0; i < 20; i++) step();
        assertEquals("Li Lei", headerName(personal));
    }
}
