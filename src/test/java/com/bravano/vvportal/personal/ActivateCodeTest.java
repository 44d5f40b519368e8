/*
 * Checks the activation page's three outcomes in order against a local portal server: a seeded
 * code succeeds, the same code is then refused, and an unknown code is refused. The order matters,
 * because the first success records the purchase on the server, and that is what makes the second
 * attempt fail with 4005. The submit helper types the code, taps submit, then polls until the
 * result line changes, so each call relies on its answer differing from the text left by the call
 * before.
 */
package com.bravano.vvportal.personal;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.vip.PaySteps;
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
 * Activation code from the personal centre: its activation entry (menu type 4) opens the
 * activation page; the seeded code ACT-BOOK-0001 activates (the server records the purchase, so
 * the same code again is "used by this user", 4005); a wrong code shows the server's 4001.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ActivateCodeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Robolectric's log goes to stdout, so the app's log lines appear beside the printed
        // results.
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void validCodeActivatesWrongCodeShowsServerError() throws Exception {
        webAppMianActivity home = PaySteps.startMainScreen();
        // The personal tab, then its activation entry (the menu button tagged 4).
        Fragment personal = PaySteps.personalTab(home);
        // The entry passed to tapUntil is the personal centre's menu button tagged 4, and
        // FRAG_ACTIVATE is the tag the activation page is looked up by.
        Fragment activate = PaySteps.tapUntil(home, PaySteps.entry(personal, 4), "FRAG_ACTIVATE");
        PaySteps.show("activate", activate.getView());

        // The success text is looked for inside the result line, not compared whole, so wording
        // around it does not matter.
        assertTrue(submit(activate, "ACT-BOOK-0001").contains("\u6fc0\u6d3b\u6210\u529f"));
        // The server recorded the purchase for this user: the same code again is 4005.
        assertTrue(submit(activate, "ACT-BOOK-0001").contains("(4005)"));
        // An unknown code is answered with the server's error code 4001 in parentheses.
        assertTrue(submit(activate, "ACT-NONE-9999").contains("(4001)"));
    }

    /** Enters the code, taps the submit button and waits for the page's result line. */
    private static String submit(Fragment page, String code) throws InterruptedException {
        TextView result = page.getView().findViewById(R.id.tv_activate_result);
        // The text before the tap is kept so the wait below can tell when the answer has replaced
        // it.
        String before = result.getText().toString();
        OnScreen.type(page.getView().findViewById(R.id.et_activate_code), code);
        OnScreen.tap(page.getView().findViewById(R.id.btn_activate_submit));
        // Steps at most 400 times while the line still equals the earlier text; if the answer
        // happens to equal the earlier text, the loop runs out and that text is returned.
        for (int i = 0; i < 400 && before.contentEquals(result.getText()); i++) PaySteps.step();
        String text = OnScreen.read(result);
        System.out.println("== activation " + code + ": " + text);
        return text;
    }
}
