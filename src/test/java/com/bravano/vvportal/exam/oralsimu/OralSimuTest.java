/*
 * Runs the oral exam simulation's trial against a local PortalServer with the looper's clock
 * advanced by hand. startTrial opens the product's detail page and taps its trial button,
 * returning the intent that would start OralSimuActivity. The test checks that intent, grants
 * microphone and storage, and gives every media prompt a one-second length. It then builds the
 * activity and waits for the exam fragment. After that it advances time until the first sentence
 * of part 1 has been recorded and replaced by the next. step, texts and startTrial are shared with
 * the history and load-fail tests in this package.
 */
package com.bravano.vvportal.exam.oralsimu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.course.ui.CourseDetailTest;
import com.bravano.vvportal.course.ui.OralSimuDetailFragment;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * Oral exam simulation: its product is tapped on the main screen (the row posts DataRef), the host
 * opens the oral-simulation detail page with the product from the server stand-in; not bought, its
 * trial button starts the simulation (OralSimuActivity) in trial mode. With the microphone allowed,
 * the trial lesson's paper is downloaded, the exam screen welcomes, and part 1 runs on the clock:
 * a sentence is recorded, the speech evaluator (none on this device) gives no score, the next
 * sentence follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OralSimuTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        // The property is set after start because the real port is only known once the server is
        // listening.
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** From the main screen: the oral product's detail page, its trial tapped; the intent it starts. */
    static Intent startTrial() throws Exception {
        webAppMianActivity home = startMainScreen();
        Book course = new Book();
        course.id = 9101;
        course.type = 37;
        // Posting this DataRef is what a tapped product row does, and the host opens the oral
        // detail page for this id and type in response.
        EventBus.getDefault().post(new DataRef(course));
        OralSimuDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        // The fragment manager is rescanned each step because the detail page is added
        // asynchronously; texts are read only once it has a view.
        for (int i = 0; i < 400 && !texts.contains("Oral Exam Simulation"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof OralSimuDetailFragment) detail = (OralSimuDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        assertNotNull("course detail not opened", detail);
        System.out.println("== course detail: " + texts);
        assertTrue(texts.contains("Oral Exam Simulation"));
        // Not bought: the trial button starts the simulation in trial mode.
        OnScreen.tap(detail.getView().findViewById(R.id.orasimu_detail_act_button_try));
        Intent started = null;
        // The trial button starts the activity directly from its tap, so only 20 steps are
        // allowed; Robolectric keeps the intent instead of launching it.
        for (int i = 0; i < 20 && started == null; i++) {
            step();
            started = shadowOf(BaseApplication.instance).getNextStartedActivity();
        }
        assertNotNull("simulation not started", started);
        return started;
    }

    @Test
    public void oralSimuDetailShows() throws Exception {
        Intent started = startTrial();
        assertEquals(OralSimuActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isShidu", false));
        // Microphone and storage allowed: the trial lesson's file is downloaded and the exam opens on its welcome panel.
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The prompts play (each a second long here); the timed sections run on the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The activity is built only after the permissions and media lengths are set, because its
        // setup starts the download and the welcome prompts.
        OralSimuActivity exam = Robolectric.buildActivity(OralSimuActivity.class, started).setup().get();
        Fragment examFragment = null;
        // The exam fragment is looked up by its frag_oralsimu_exam tag until it is both added and
        // inflated.
        for (int i = 0; i < 400 && (examFragment == null || examFragment.getView() == null); i++) {
            step();
            examFragment = exam.getSupportFragmentManager().findFragmentByTag("frag_oralsimu_exam");
        }
        assertTrue("exam not shown", examFragment instanceof OralSimuExamFragment && examFragment.getView() != null);
        step();
        // Texts are collected from the whole window, so the course title counts wherever it
        // appears on the exam screen.
        List<String> texts = texts(exam.getWindow().getDecorView());
        System.out.println("== oral simulation: " + texts);
        CourseDetailTest.png("oral_exam_welcome", exam);
        assertTrue(texts.contains("Mock exam 1"));
        // Part 1 (timed): its first sentence is recorded and handed to the speech evaluator, which
        // gives no score on this device; the exam goes on to the next sentence.
        String recording = exam.getString(R.string.oralsimu_exam_hight_record_time);
        boolean recorded = false;
        String shown = "";
        // The loop ends only when the first sentence has been recorded, the next sentence is shown
        // and the first is gone. At most 300 turns of half a second each give up to 150 seconds of
        // simulated time.
        for (int i = 0; i < 300 && !(recorded && shown.contains("My school is near the park.") && !shown.contains("I get up at six")); i++) {
            // idleFor moves the looper's clock forward 500 ms and runs what becomes due, which is
            // what drives the one-second prompts and the timed sections; the short real sleep lets
            // off-thread work post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
            // recorded is updated before shown is refreshed, so it is tested against the previous
            // turn's screen. On the first turn shown is empty and recorded stays false. Once the
            // label matches while the first sentence is on screen, the |= keeps recorded true.
            recorded |= recording.equals(OnScreen.read(exam.bottomLabelView)) && shown.contains("I get up at six");
            shown = String.join("\n", texts(examFragment.getView()));
        }
        System.out.println("== oral simulation, part 1: " + shown);
        CourseDetailTest.png("oral_exam_part1", exam);
        assertTrue("part 1 not recorded", recorded && shown.contains("Part 1 Read aloud"));
        // list returns null when the directory does not exist, which is why the assertion below
        // checks for null before looking for a .pcm file.
        String[] files = new File(exam.getExternalFilesDir(null), "exam/oralsimu/voice_rec/9101/91011").list();
        assertTrue("no recording saved", files != null && Arrays.stream(files).anyMatch(f -> f.endsWith(".pcm")));
        assertTrue("exam did not go on", shown.contains("My school is near the park.") && !shown.contains("I get up at six"));
    }

    public static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    /**
     * Runs all tasks already queued on the main looper without moving its clock, then sleeps 50 ms
     * so off-thread replies can be posted back.
     */
    public static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Delegates to OnScreen.texts so the tests in this package collect screen text the same way
     * the shared helpers do.
     */
    public static List<String> texts(View root) {
        return OnScreen.texts(root);
    }
}
