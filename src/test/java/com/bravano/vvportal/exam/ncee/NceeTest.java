/*
 * Drives the NCEE simulation purchase flow end to end on the main screen against a local
 * PortalServer. The member signs in and is credited coins. A posted DataRef opens the detail page,
 * whose trial button must start NceeActivity as a trial. Its buy button must open the pay dialog,
 * and a confirmed coin payment must swap the buy button for the start button. The static helpers
 * step, texts and startMainScreen are also used by other exam tests in this package, so their
 * timing and filtering affect those tests too.
 */
package com.bravano.vvportal.exam.ncee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.course.ui.NCEESimuDetailFragment;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * NCEE simulation: its product is tapped on the main screen (the row posts DataRef), the host opens
 * the NCEE-simulation detail page with the product and its lessons from the server stand-in; not
 * bought, its free trial opens the exam as a trial, and its buy button opens the pay dialog; paid
 * with coins, the page offers the exam.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NceeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's real port is only known after start, so the base address is set after it.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void nceeDetailShows() throws Exception {
        webAppMianActivity home = startMainScreen();
        PaySteps.signIn(home, "student01", "secret123");
        // The member id exists only after signIn, and the 30 coins credited here are what the coin
        // payment later in the test spends.
        PortalServer.credit(BaseApplication.instance.getMember().id, 30);
        Book course = new Book();
        course.id = 9301;
        course.type = 44;
        // This is the same event a tapped product row posts; the host reacts to it by opening the
        // detail page for this id and type.
        EventBus.getDefault().post(new DataRef(course));
        NCEESimuDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        // The fragment manager is rescanned on every step because the detail fragment is added
        // asynchronously, and its texts are read only once it has a view; the loop ends when the
        // product title is visible or after 400 steps.
        for (int i = 0; i < 400 && !texts.contains("NCEE Listening Simulation"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof NCEESimuDetailFragment) detail = (NCEESimuDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = OnScreen.texts(detail.getView());
        }
        assertNotNull("course detail not opened", detail);
        System.out.println("== course detail: " + texts);
        assertTrue(texts.contains("NCEE Listening Simulation"));
        assertTrue(texts.contains("Mock listening 1"));
        View page = detail.getView();
        // Its free trial opens the exam marked as a trial.
        OnScreen.tap(page.findViewById(R.id.orasimu_detail_act_button_try));
        // The trial start is not launched for real; Robolectric keeps the intent on the
        // application, and the next unread one is taken here.
        Intent trial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NceeActivity.class.getName(), trial.getComponent().getClassName());
        // A missing extra reads as false, so the assertion only passes when the page marked the
        // start as a trial.
        assertTrue(trial.getBooleanExtra("isShidu", false));
        // Not bought: the buy button opens the pay dialog for the product; paid with coins, the page offers the exam.
        OnScreen.tap(page.findViewById(R.id.orasimu_detail_act_button_buy));
        Fragment pay = null;
        // The pay dialog is looked up by its FRAG_PAY tag until it is both added and inflated; 40
        // steps is about two seconds of sleeping plus idle time.
        for (int i = 0; i < 40 && (pay == null || pay.getView() == null); i++) {
            step();
            pay = home.getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        }
        assertTrue("pay dialog not shown", pay instanceof PayDialogFragment);
        // The real-pay option is tapped, one step lets its confirmation dialog appear, and the
        // latest dialog's positive button confirms the purchase.
        OnScreen.tap(pay.getView().findViewById(R.id.tv_vip_pay_real));
        step();
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // The start button becomes visible only once the pay reply reaches the page, so the test
        // polls for it instead of asserting at once.
        PaySteps.waitFor(() -> page.findViewById(R.id.orasimu_detail_act_button_start).isShown());
        PaySteps.show("ncee_paid", page);
        OnScreen.check(page.findViewById(R.id.orasimu_detail_act_button_start));
        // After payment the buy button must be hidden, so an unchanged page fails here even if the
        // start button also shows.
        assertFalse(page.findViewById(R.id.orasimu_detail_act_button_buy).isShown());
    }

    public static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    /**
     * Runs every task already queued on the main looper, then sleeps 50 ms so replies produced off
     * the main thread have time to post back; polling loops call this repeatedly and count their
     * budget in these steps.
     */
    public static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Returns the visible, non-empty TextView texts under root in depth-first order, so a screen
     * whose labels are all hidden gives an empty list.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown also requires every ancestor to be visible, so a hidden container drops its
        // whole subtree at once.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
