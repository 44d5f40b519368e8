package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import camera.ScanCamera;
import server.PortalServer;

/**
 * QR activation from the learn page (an app with its learn page on, a signed-in member): books tab
 * → the shelf's learn page → 扫一扫 → the scan screen; the camera sees MKT:ACT-BOOK-0001, the code
 * is activated on the server and the activation dialog closes; the same code scanned again shows
 * the server's "used by this user" (4005) in the dialog.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QrActivateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Sends Robolectric's log to standard output, so the app's log lines show up in the test
        // output.
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
        // The app modes are set before any screen starts, in the same way as the API base above.
        PortalServer.appModes(true, false);
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void scannedActivationCodeActivatesOnServer() throws Exception {
        webAppMianActivity home = PaySteps.startMainScreen();
        PaySteps.signIn(home, "student01", "secret123");
        // The books tab starts another activity. Robolectric only records its intent, so the test
        // builds BookStoreActivity from that intent itself.
        OnScreen.tap(home.findViewById(R.id.btn_four));
        // idleFor runs the main-looper tasks that fall due within one second of looper time,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class, intent).setup().get();
        FragmentManager fm = store.getSupportFragmentManager();
        // The scan button has to be on screen before scan() taps it.
        PaySteps.waitFor(() -> store.findViewById(R.id.btn_learn_page_scan).isShown());

        scan(store, "MKT:ACT-BOOK-0001");
        // On success the activation dialog goes away, so the wait is for its tag to disappear.
        PaySteps.waitFor(() -> fm.findFragmentByTag("FRAG_QR_ACTIVATE") == null);
        assertNull(fm.findFragmentByTag("FRAG_QR_ACTIVATE"));
        // The success toast is compared with the literal escaped text.
        assertEquals("\u6fc0\u6d3b\u6210\u529f", ShadowToast.getTextOfLatestToast());

        // The same code is scanned a second time. The server now refuses it, the dialog stays
        // open, and its content eventually holds the code (4005).
        Fragment dialog = scan(store, "MKT:ACT-BOOK-0001");
        TextView content = dialog.getView().findViewById(R.id.tv_text_page_content);
        PaySteps.waitFor(() -> content.getText().toString().contains("(4005)"));
        PaySteps.show("qr_activate_used", content);
        assertTrue(OnScreen.read(content).contains("(4005)"));
    }

    /**
     * A scanned text that is no activation code and no item link: the dialog shows the failure.
     * Runs after the case above (a sign-in outlives a start), signing in only when run alone.
     */
    @Test
    public void scannedPlainTextShowsFailure() throws Exception {
        webAppMianActivity home = PaySteps.startMainScreen();
        // A member type other than 1 means no earlier test left a signed-in member, which is the
        // case when this test runs alone.
        if (BaseApplication.instance.getMember().type != 1) {
            PaySteps.signIn(home, "student01", "secret123");
        }
        OnScreen.tap(home.findViewById(R.id.btn_four));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class, intent).setup().get();
        PaySteps.waitFor(() -> store.findViewById(R.id.btn_learn_page_scan).isShown());

        Fragment dialog = scan(store, "HELLO");
        TextView content = dialog.getView().findViewById(R.id.tv_text_page_content);
        // The expected failure text is read from the app's resource qr_err_code_90001, so the
        // check follows the app's own wording.
        String failure = store.getString(R.string.qr_err_code_90001);
        PaySteps.waitFor(() -> content.getText().toString().contains(failure));
        assertTrue(OnScreen.read(content).contains(failure));
    }

    /** 扫一扫 → the scan screen; the camera sees the code; the activation dialog that follows. */
    private static Fragment scan(BookStoreActivity store, String code) throws Exception {
        FragmentManager fm = store.getSupportFragmentManager();
        // tapUntil taps the scan button and hands back the fragment the lookup finds under the tag
        // FRAG_SCAN.
        Fragment scan = PaySteps.tapUntil(store.findViewById(R.id.btn_learn_page_scan), () -> fm.findFragmentByTag("FRAG_SCAN"));
        // Idling lets the scan fragment finish creating its view before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        PaySteps.show("scan", scan.getView());
        OnScreen.check(scan.getView().findViewById(R.id.tv_scan_tip));
        // ScanCamera.show gives the scan screen the code as what its camera sees.
        ScanCamera.show(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The dialog is returned still open, so callers can read its content or wait for it to
        // close.
        PaySteps.waitFor(() -> fm.findFragmentByTag("FRAG_QR_ACTIVATE") != null);
        return fm.findFragmentByTag("FRAG_QR_ACTIVATE");
    }
}
