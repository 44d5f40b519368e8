/*
 * Checks that tapping a training in the classroom list opens its hour-job detail page with the
 * training's name, introduction and hours. It reaches the list through ClassroomNewTest.orgEntry,
 * waits for the list fragment by its tag, taps the training's row, then waits for the detail
 * fragment by TrainingDetailHourJobFragment.TAG. The hours load later than the name, so the test
 * polls a second time for them before asserting.
 */
package com.bravano.vvportal.training;

import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.BaseApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * Training hour-job detail: in an app with organisation accounts a signed-in student opens "my
 * classroom" (as ClassroomNewTest) and taps a training; its hour-job detail page opens and shows the training (name, period, course
 * introduction, open state) for the training the server stand-in lists.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingDetailHourJobTest {

    /**
     * Server and API base are set once for the class, before orgEntry builds any screen.
     */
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
    public void trainingTapShowsHours() throws Exception {
        // The escaped title selects the personal-row entry that opens the classroom list.
        androidx.fragment.app.FragmentActivity home = ClassroomNewTest.orgEntry("\u6211\u7684\u8bfe\u5802");
        ClassroomNewFragment list = null;
        List<String> texts = new ArrayList<>();
        // Waits until the training row has loaded, at most 400 steps; list is left null if the
        // fragment never shows.
        for (int i = 0; i < 400 && !texts.contains("Spoken English training"); i++) {
            step();
            list = (ClassroomNewFragment) home.getSupportFragmentManager().findFragmentByTag("FRAG_CLASSROOM_NEW");
            if (list != null && list.getView() != null) texts = texts(list.getView());
        }
        List<View> views = new ArrayList<>();
        // The whole list view is walked to find the text view of the training.
        ClassroomNewTest.all(list.getView(), views);
        for (View v : views) {
            if (v instanceof TextView && "Spoken English training".contentEquals(((TextView) v).getText())) {
                // Climbs from the text to the first ancestor that carries a tag, taken as the row
                // the list set up to take taps.
                View row = v;
                while (row.getTag() == null) row = (View) row.getParent();
                // Only the first match is tapped; break stops a second tap from opening another
                // page.
                OnScreen.tap(row);
                break;
            }
        }
        TrainingDetailHourJobFragment detail = null;
        texts = new ArrayList<>();
        // Polls up to 400 steps for the detail fragment and its view, until the training's name
        // shows.
        for (int i = 0; i < 400 && !texts.contains("Spoken English training"); i++) {
            step();
            detail = (TrainingDetailHourJobFragment) home.getSupportFragmentManager().findFragmentByTag(TrainingDetailHourJobFragment.TAG);
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        // The hours earned (4.5 of 12) come from the training stat of the current organisation's list.
        for (int i = 0; i < 400 && detail != null && !String.valueOf(texts).contains("4.5"); i++) {
            // Keeps rereading the detail view, because the hours arrive later than the name.
            step();
            texts = texts(detail.getView());
        }
        System.out.println("== hour job detail: " + texts);
        // Checked first, so a page that never opened fails with a clear message.
        assertNotNull("hour-job detail not opened", detail);
        assertTrue(texts.contains("Spoken English training"));
        assertTrue(texts.contains("Everyday spoken English in ten lessons."));
        // Matches on the joined text list, since the hours may share a view with other text.
        assertTrue("hours not shown", String.valueOf(texts).contains("4.5"));
    }
}
