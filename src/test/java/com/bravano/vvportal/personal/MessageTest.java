/*
 * Signs in, checks the message row's label, opens the message list, and checks that the main
 * bottom bar is hidden under it. It then taps the message, compares the detail's text, closes the
 * detail, taps the list's back button, and checks that the signed-in header and the bar are back.
 * onAnswer and listed are also used by MessageBadgeTest. onAnswer registers a receiver for the
 * list's success broadcast and returns the flag it sets. listed polls the list's buttons until the
 * titled one has been found as the same object for ten polls in a row after that flag is set.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util.BroadcastSender;
import server.PortalServer;

/**
 * Messages from the personal centre: signed in as student01, the message button opens the message
 * list (the main screen's bottom bar hidden under it), which shows the server's message to this
 * member; a tap opens its detail with its text; its 返回 brings the personal centre and the bar back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest {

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

    /** The title of the server's message to student01 (AccountApi). */
    private static final String TITLE = "\u8bfe\u7a0b\u63d0\u9192";

    @Test
    public void messageListAndDetail() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");

        // The messages entry carries the name the server gives it.
        assertTrue(OnScreen.texts(row(personal, 1)).contains("\u6211\u7684\u6d88\u606f"));
        // The list asks the server on opening and lists the stored messages again with its answer:
        // the message is taken once the answer has come and the list has stayed the same a while.
        boolean[] answered = onAnswer();
        // The receiver was registered just before this tap, so an answer sent as the list opens is
        // caught.
        MessageFragment list = tapUntil(row(personal, 1), () -> (MessageFragment) find(home, personal, "FRAG_MESSAGE"));
        Button[] item = {listed(list, answered)};
        show("message_list", home.getWindow().getDecorView());
        // The list covers the main screen: its bottom bar is hidden, as for the other personal pages.
        assertFalse(home.bottomBar.isShown());
        OnScreen.tap(item[0]);
        for (int i = 0; i < 20; i++) step();
        // The detail is a child of the list fragment, so it is looked up in the list's child
        // manager.
        MessageDetailFragment detail = (MessageDetailFragment) list.getChildFragmentManager().findFragmentByTag("FRAG_MESSAGE_DETAIL");
        assertNotNull(detail);
        // The detail's content id comes from a different generated R class than the other views
        // here.
        TextView content = detail.getView().findViewById(com.domainname.ajvCPO3.R.id.tv_msg_detail_content);
        assertEquals("Your class starts on Monday at 9:00.", OnScreen.read(content));
        // Closed by dismissing it directly, then stepped so the list is in front again.
        detail.dismiss();
        for (int i = 0; i < 10; i++) step();

        // The list's 返回: the personal centre is shown again.
        OnScreen.tap(button(list.getView(), "\u8fd4\u56de"));
        for (int i = 0; i < 20; i++) step();
        assertEquals("Li Lei", headerName(personal));
        OnScreen.check(home.bottomBar);
    }

    /** Notes the server's answer to the message list (its broadcast) in the flag answered. */
    static boolean[] onAnswer() {
        // A one-slot array lets the anonymous receiver set a flag the caller can read.
        boolean[] answered = new boolean[1];
        // The action string must match the list's success broadcast; a broadcast sent before this
        // registration is not seen.
        BroadcastSender.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answered[0] = true;
            }
        }, new IntentFilter("personal_message_message_success"));
        return answered;
    }

    /** The message's button, once the server's answer is listed and the list has stayed the same a while. */
    static Button listed(Fragment list, boolean[] answered) throws Exception {
        Button[] item = new Button[1];
        // Counts consecutive polls on which the same button was found after the answer came.
        int[] same = new int[1];
        waitFor(() -> {
            Button now = null;
            for (View v : views(list.getView())) {
                // The last button in view order whose text equals TITLE is taken.
                if (v instanceof Button && TITLE.contentEquals(((Button) v).getText())) now = (Button) v;
            }
            // The count grows only when the answer has come and the Button found is the same
            // object as on the poll before; any change, such as a rebuilt list with a new button,
            // resets it to 0. For example, if the answer arrives at poll 3 and the button has not
            // changed since poll 2, polls 3 to 12 count 1 to 10 and the wait ends at poll 12.
            same[0] = answered[0] && now != null && now == item[0] ? same[0] + 1 : 0;
            item[0] = now;
            return same[0] >= 10;
        });
        // Fails with this message if no button matched on the final poll.
        assertNotNull("message not listed", item[0]);
        return item[0];
    }
}
