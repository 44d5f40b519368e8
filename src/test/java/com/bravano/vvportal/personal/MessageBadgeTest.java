/*
 * Signs in and waits for a shown message row whose badge reads 2. It then opens the list, taps the
 * message once the list has settled, closes its detail, returns, and waits for the badge to read
 * 1. It borrows MessageTest's helpers: onAnswer is registered before the list opens so the
 * server's answer broadcast is not missed, and listed waits until that answer has come and the
 * message button has stayed the same. After returning, the row is looked up again, because the
 * centre rebuilds its rows and the first row object is no longer the one on screen.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.personal.view.PersonalButtonMessage;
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
 * The message badge: signed in as student01, the personal centre's message row shows the number
 * of unread messages the server has for this member (the one to all users and the one to them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageBadgeTest {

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
    public void unreadCountOnMessageRow() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");

        // A one-slot array lets the lambda keep the row it finds.
        PersonalButtonMessage[] row = new PersonalButtonMessage[1];
        waitFor(() -> {
            for (View v : views(personal.getView())) {
                // Only a shown row is taken; if several match, the last one in view order wins.
                if (v instanceof PersonalButtonMessage && v.isShown()) row[0] = (PersonalButtonMessage) v;
            }
            return row[0] != null && "2".equals(row[0].getCount());
        });
        assertNotNull("no message row", row[0]);
        assertEquals("2", row[0].getCount());
        OnScreen.check(row[0]);

        // One message read: the badge counts one less once the list is closed.
        // The list asks the server again on opening and lists the stored messages with its answer.
        boolean[] answered = MessageTest.onAnswer();
        MessageFragment list = tapUntil(row[0], () -> (MessageFragment) find(home, personal, "FRAG_MESSAGE"));
        OnScreen.tap(MessageTest.listed(list, answered));
        for (int i = 0; i < 20; i++) step();
        ((androidx.fragment.app.DialogFragment) list.getChildFragmentManager().findFragmentByTag("FRAG_MESSAGE_DETAIL")).dismiss();
        for (int i = 0; i < 10; i++) step();
        OnScreen.tap(button(list.getView(), "\u8fd4\u56de"));
        // The centre rebuilds its rows as the count changes: the message row shown now.
        waitFor(() -> "1".equals(((PersonalButtonMessage) row(personal, 1)).getCount()));
        PersonalButtonMessage shown = OnScreen.check((PersonalButtonMessage) row(personal, 1));
        assertEquals("1", shown.getCount());
        show("badge_after_reading", personal.getView());
    }
}
