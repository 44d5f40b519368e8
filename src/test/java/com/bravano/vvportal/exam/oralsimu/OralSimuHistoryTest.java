/*
 * Follows an oral simulation from purchase into its exam history. The signed-in member is credited
 * coins and buys the course on its detail page. The purchase is confirmed on the server before the
 * page's buttons are checked. The page is then closed and reopened, and the new page must still
 * show start and history without buy. Tapping history starts OralSimuActivity in history mode; it
 * is built from that intent, and the test goes from the record list to its scores and on to part
 * 1's score analysis. Every wait is a bounded loop over OralSimuTest.step, so a screen that never
 * appears fails its assertion instead of hanging.
 */
package com.bravano.vvportal.exam.oralsimu;

import static com.bravano.vvportal.exam.oralsimu.OralSimuTest.step;
import static com.bravano.vvportal.exam.oralsimu.OralSimuTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.ui.CourseDetailTest;
import com.bravano.vvportal.course.ui.OralSimuDetailFragment;
import com.bravano.vvportal.training.ClassroomNewTest;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.bookmeta.Book;
import app.model5.DataRef;
import java.util.ArrayList;
import java.util.List;
import server.PortalServer;

/**
 * Oral exam history: student01 buys the oral simulation with coins on its detail page; bought, the
 * page shows the history button, which opens the simulation in history mode with the member's past
 * exams from the server (also once the page is opened again); a record opens its scores, and a part's detail button the score analysis.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OralSimuHistoryTest {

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
    public void historyShowsScoreAnalysis() throws Exception {
        webAppMianActivity home = OralSimuTest.startMainScreen();
        ClassroomNewTest.signIn(home, "student01", "secret123");
        // The member id is read once after sign-in because both the coin credit and the ownership
        // check below need it.
        int member = BaseApplication.instance.getMember().id;
        PortalServer.credit(member, 30);
        // Not bought: the buy button opens the pay dialog; paid with coins.
        OralSimuDetailFragment detail = openDetail(home);
        OnScreen.tap(detail.getView().findViewById(R.id.orasimu_detail_act_button_buy));
        Fragment pay = null;
        // The pay fragment must be both registered under FRAG_PAY and inflated before its views
        // can be searched.
        for (int i = 0; i < 400 && (pay == null || pay.getView() == null); i++) {
            step();
            pay = home.getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        }
        assertNotNull("pay dialog not shown", pay);
        // The dialog's view can exist before the real-pay option is visible, so the test also
        // waits for the option itself before tapping it.
        for (int i = 0; i < 400 && !pay.getView().findViewById(R.id.tv_vip_pay_real).isShown(); i++) step();
        OnScreen.tap(pay.getView().findViewById(R.id.tv_vip_pay_real));
        step();
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        // Ownership is polled on the server rather than on screen, so the purchase of course 9101
        // is known to be recorded before the page is judged.
        for (int i = 0; i < 400 && !PortalServer.owns(member, 1, 9101); i++) step();
        assertTrue("not bought", PortalServer.owns(member, 1, 9101));
        // Bought: the pay reply turns the detail page's buttons to start and history.
        View history = detail.getView().findViewById(R.id.orasimu_detail_act_button_history);
        for (int i = 0; i < 400 && !history.isShown(); i++) step();
        CourseDetailTest.png("oral_detail_bought", home);
        // Back, and the product's page opened again: the server's detail tells it is bought.
        OnScreen.tap(detail.getView().findViewById(R.id.orasimu_detail_back));
        step();
        detail = openDetail(home);
        CourseDetailTest.png("oral_detail_reopened", home);
        // The start button must carry its bought-state label on the reopened page, not just be
        // present.
        assertEquals("开始考试", OnScreen.read(detail.getView().findViewById(R.id.orasimu_detail_act_button_start)));
        history = OnScreen.check(detail.getView().findViewById(R.id.orasimu_detail_act_button_history));
        assertTrue(!detail.getView().findViewById(R.id.orasimu_detail_act_button_buy).isShown());
        OnScreen.tap(history);
        Intent started = null;
        // The history start is recorded on the application rather than launched, so its intent is
        // polled for and then used to build the activity by hand.
        for (int i = 0; i < 400 && started == null; i++) {
            step();
            started = shadowOf(BaseApplication.instance).getNextStartedActivity();
        }
        assertNotNull("history not started", started);
        // A missing extra reads as false, so this only passes when the history button asked for
        // history mode.
        assertTrue(started.getBooleanExtra("isHisthoy", false));
        OralSimuActivity exam = Robolectric.buildActivity(OralSimuActivity.class, started).setup().get();
        // The member's past exam from the server is listed; tapping it opens its scores.
        RecyclerView list = exam.findViewById(R.id.oralsimu_history_list_view);
        // The list is polled until it has a row and that row shows the past exam's title, since
        // the history records arrive from the server after the screen opens.
        for (int i = 0; i < 200 && (list.getChildCount() == 0 || !texts(list).contains("Mock exam 1")); i++) step();
        System.out.println("== oral history: " + texts(list));
        CourseDetailTest.png("oral_history", exam);
        assertTrue(texts(list).contains("Mock exam 1"));
        // The first row is tapped through its root view, which is the view holding that row's
        // click handler.
        OnScreen.tap(list.getChildAt(0).findViewById(R.id.oralsimu_history_rootview));
        Fragment scores = null;
        for (int i = 0; i < 400 && (scores == null || scores.getView() == null); i++) {
            step();
            // The record's scores are found under the frag_oralsimu_exam tag, the same tag
            // OralSimuTest uses for the running exam.
            scores = exam.getSupportFragmentManager().findFragmentByTag("frag_oralsimu_exam");
        }
        assertNotNull("record's scores not shown", scores);
        step();
        System.out.println("== record's scores: " + texts(scores.getView()));
        CourseDetailTest.png("oral_history_scores", exam);
        OnScreen.tap(scores.getView().findViewById(R.id.oralsimu_score_detail_exam01_show));
        Fragment analyse = null;
        for (int i = 0; i < 400 && (analyse == null || analyse.getView() == null); i++) {
            step();
            // The analysis is found under the frag_oralsimu_welcome tag, so the instanceof check
            // below is what proves the analysis fragment, not another one under that tag, is
            // shown.
            analyse = exam.getSupportFragmentManager().findFragmentByTag("frag_oralsimu_welcome");
        }
        assertTrue("score analysis not shown", analyse instanceof OralSimuScoreAnalyseFragment);
        step();
        System.out.println("== score analysis: " + texts(analyse.getView()));
        CourseDetailTest.png("oral_score_analysis", exam);
        // Part 1: each sentence 75 of 100, on its 10 points.
        assertEquals("7.5 分", OnScreen.read(analyse.getView().findViewById(R.id.oralsimu_anaylyse_exam01_score_text)));
    }

    /**
     * Posts a DataRef for course 9101 and waits for a new, resumed detail fragment whose view
     * shows the course title. The snapshot taken before posting keeps an earlier detail page still
     * held by the fragment manager from being returned. The isResumed check skips one that is no
     * longer in the resumed state.
     */
    private static OralSimuDetailFragment openDetail(webAppMianActivity home) throws Exception {
        Book course = new Book();
        course.id = 9101;
        course.type = 37;
        List<Fragment> before = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        EventBus.getDefault().post(new DataRef(course));
        OralSimuDetailFragment detail = null;
        // The loop goes on while no fragment has been found, its view is not yet inflated or its
        // title is not yet shown, with at most 400 steps.
        for (int i = 0; i < 400 && (detail == null || detail.getView() == null || !texts(detail.getView()).contains("Oral Exam Simulation")); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof OralSimuDetailFragment && f.isResumed() && !before.contains(f)) detail = (OralSimuDetailFragment) f;
            }
        }
        assertNotNull("course detail not opened", detail);
        return detail;
    }
}
