/*
 * Starts a free NCEE mock from the main screen and follows it into the exam screen. startFreeMock
 * posts a DataRef for course 9302 of type 44, waits for the simulation detail page, taps start and
 * returns the intent recorded on the application. The test grants the recording and storage
 * permissions and makes every media clip report a one-second length. It then builds NceeActivity
 * from the intent and waits for the exam fragment, the welcome cue and then the first question,
 * advancing the main looper's clock between checks.
 */
package com.bravano.vvportal.exam.ncee;

import static com.bravano.vvportal.exam.ncee.NceeTest.startMainScreen;
import static com.bravano.vvportal.exam.ncee.NceeTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.NeccExamFragment;
import com.bravano.vvportal.course.ui.CourseDetailTest;
import com.bravano.vvportal.course.ui.NCEESimuDetailFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;

/**
 * NCEE exam: a free NCEE simulation from the main screen opens its detail page; its start button
 * opens NceeActivity, which downloads the lesson's question file and shows the exam fragment with
 * the lesson's title.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NceeExamTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** From the main screen: the free mock's detail page, its start tapped; the intent it starts. */
    static Intent startFreeMock() throws Exception {
        webAppMianActivity home = startMainScreen();
        Book course = new Book();
        course.id = 9302;
        course.type = 44;
        EventBus.getDefault().post(new DataRef(course));
        NCEESimuDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        // Rescanned every step until the detail lists the course's title, since the page is added
        // after the post is handled.
        for (int i = 0; i < 400 && !texts.contains("NCEE Free Mock"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof NCEESimuDetailFragment) detail = (NCEESimuDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        assertNotNull("course detail not opened", detail);
        OnScreen.tap(detail.getView().findViewById(R.id.orasimu_detail_act_button_start));
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            step();
            // The intent is read from the application's shadow; the loop stops at the first one
            // recorded.
            started = shadowOf(BaseApplication.instance).getNextStartedActivity();
        }
        assertNotNull("exam not started", started);
        return started;
    }

    @Test
    public void startShowsExam() throws Exception {
        Intent started = startFreeMock();
        assertEquals(NceeActivity.class.getName(), started.getComponent().getClassName());
        // Granted before the activity is built, so its permission checks pass from the first
        // create.
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device plays the welcome cue (a one-second clip) to its end.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() takes the activity through create, start and resume before the polling begins.
        NceeActivity exam = Robolectric.buildActivity(NceeActivity.class, started).setup().get();
        Fragment fragment = null;
        for (int i = 0; i < 400 && fragment == null; i++) {
            step();
            fragment = exam.getSupportFragmentManager().findFragmentByTag("frag_ncee_exam");
        }
        // The fragment must be of the exam fragment class and still attached to the activity.
        assertTrue("exam fragment not shown", fragment instanceof NeccExamFragment && fragment.isAdded());
        step();
        // Read from the whole decor view, so text shown in any of the activity's views counts.
        List<String> texts = texts(exam.getWindow().getDecorView());
        System.out.println("== ncee exam: " + texts);
        // The exam page, shown over the exam screen, opens on its welcome cue.
        assertTrue(texts.contains("\u8bf7\u8003\u751f\u505a\u597d \u201c\u542c\u97f3\u201d \u548c \u201c\u7b54\u9898\u201d \u51c6\u5907\uff01"));
        // The cue played to its end, the paper's first question from the server is shown.
        for (int i = 0; i < 100 && !texts.contains("What does the man want to drink?"); i++) {
            // Each round moves the clock by 500 ms, so two rounds pass the one-second cue; up to
            // 100 rounds, or 50 seconds of simulated time, are allowed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            step();
            texts = texts(exam.getWindow().getDecorView());
        }
        System.out.println("== ncee question: " + texts);
        CourseDetailTest.png("ncee_question", exam);
        // The question and its section title are read from their own views, not just found among
        // all the texts.
        assertEquals("What does the man want to drink?", OnScreen.read(exam.findViewById(R.id.oralsimu_exam_question)));
        assertEquals("Part A Listening", OnScreen.read(exam.findViewById(R.id.oralsimu_exam_section_title)));
    }
}
