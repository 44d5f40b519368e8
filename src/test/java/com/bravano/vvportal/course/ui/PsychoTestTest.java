/*
 * Checks the psychological test detail page, which is opened without a tap by posting a DataRef on
 * the EventBus. openDetail is shared by both tests: it signs in when needed, posts a Book of type
 * 42 with the given id, then rescans the activity's fragments on every step until the detail
 * page's view lists the status text. One test taps the trial button and checks the started
 * intent's URL against the server. The other checks that a test without the extended field still
 * shows its status and report state. The server runs once for the whole class.
 */
package com.bravano.vvportal.course.ui;

import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.training.ClassroomNewTest;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;

/**
 * Psychological test: signed in, its product from the main screen opens its detail page; not
 * bought, its trial button opens the test's web page for the product's first lesson.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PsychoTestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** Signed in on the main screen, the test's row tapped: its detail page once the member's status has come. */
    static PsychologicalTestsDetailFragment openDetail(webAppMianActivity home, int testId) throws Exception {
        // Signed in already when the class's other case ran first.
        if (BaseApplication.instance.getMember().isTypeTwo()) ClassroomNewTest.signIn(home, "student01", "secret123");
        Book course = new Book();
        course.id = testId;
        course.type = 42;
        EventBus.getDefault().post(new DataRef(course));
        PsychologicalTestsDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        // The page shows a loading dialog until the member's test status comes from the server.
        for (int i = 0; i < 400 && !texts.contains("未完成"); i++) {
            step();
            // The whole fragment list is rescanned on each step because the page is added
            // asynchronously after the post; the last match wins.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof PsychologicalTestsDetailFragment) detail = (PsychologicalTestsDetailFragment) f;
            }
            // The view is null until the fragment has created it, so texts are read only after
            // that.
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        assertNotNull("test detail not opened", detail);
        System.out.println("== psychological test " + testId + ": " + texts);
        return detail;
    }

    @Test
    public void trialOpensTestPage() throws Exception {
        webAppMianActivity home = startMainScreen();
        PsychologicalTestsDetailFragment detail = openDetail(home, 9201);
        List<String> texts = texts(detail.getView());
        assertTrue(texts.contains("Study Stress Test"));
        // One second of main-looper time lets delayed posts run before the screenshot is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CourseDetailTest.png("psycho_detail", home);
        OnScreen.tap(detail.getView().findViewById(R.id.orasimu_detail_act_button_try));
        Intent started = null;
        // Only 20 steps are allowed here for the start to be recorded.
        for (int i = 0; i < 20 && started == null; i++) {
            step();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("test page not opened", started);
        assertEquals(PureWebActivity.class.getName(), started.getComponent().getClassName());
        System.out.println("== test page: " + started.getStringExtra("KEY_DATA"));
        // Compared exactly: item_id carries the id 9201 passed to openDetail and lesson_id carries
        // 92011, so any change in host, path or parameter order breaks this line.
        assertEquals("http://127.0.0.1:" + PortalServer.port() + "/h5/psychology/test?item_id=9201&lesson_id=92011", started.getStringExtra("KEY_DATA"));
        // The URL is fetched again to prove the server answers with the test's own page.
        assertTrue(CourseDetailTest.page(started.getStringExtra("KEY_DATA")).contains("Stress self-test"));
    }

    @Test
    public void detailWithoutExtendedFieldShowsStatus() throws Exception {
        // Uses id 9202, a test served without the extended field; a fresh main screen is started
        // for it.
        List<String> texts = texts(openDetail(startMainScreen(), 9202).getView());
        assertTrue(texts.contains("Sleep Habits Test"));
        // The member's status and report state are drawn though the detail has no extended field.
        assertTrue(texts.contains("未完成"));
        assertTrue(texts.contains("不可查看"));
    }
}
