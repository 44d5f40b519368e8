/*
 * Opens a course's detail page from the main screen by posting a DataRef for course 9001 on the
 * default EventBus. It waits until the page shows the course's name, then checks the study and
 * favourite buttons. It also supplies the helpers the other course UI tests import. step runs the
 * main looper and sleeps 50 ms, texts gathers shown text, png saves a screenshot, frames draws the
 * window over time, and page fetches a URL's HTML. Its server lifecycle matches
 * ClassHourMenuTest's, one PortalServer on a free port per class.
 */
package com.bravano.vvportal.course.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * Course detail: a course of a course column is tapped on the main screen (the row posts DataRef),
 * the host opens the course's detail page, which loads the course from the server stand-in and
 * shows its name and the study button.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CourseDetailTest {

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
    public void courseTapShowsDetail() throws Exception {
        webAppMianActivity home = startMainScreen();
        Book course = new Book();
        course.id = 9001;
        course.type = 10;
        EventBus.getDefault().post(new DataRef(course));
        CourseDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        // Each step looks for the detail fragment among the main screen's fragments and re-reads
        // its text, since the course's name appears only after the server reply is bound.
        for (int i = 0; i < 400 && !texts.contains("Spoken English 101"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseDetailFragment) detail = (CourseDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        png("course_detail", home);
        assertNotNull("course detail not opened", detail);
        System.out.println("== course detail: " + texts);
        assertTrue(texts.contains("Spoken English 101"));
        // The bottom bar's study button is shown for the course (onStudyClick).
        TextView study = detail.getView().findViewById(R.id.btn_course_detail_right);
        assertTrue(OnScreen.read(study).length() > 0);
        // The course's card is on and its favourite switch (the stand-in's expand) shows the favourite button.
        OnScreen.check(detail.getView().findViewById(R.id.btn_course_detail_fav));
    }

    public static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    /**
     * idle runs every task already queued on the main looper. The sleep gives the app's background
     * threads and the server time to answer before the next idle.
     */
    public static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Saves a PNG of the activity's window under target/courses/ (drawn as StartTest.show draws it). */
    public static void png(String name, android.app.Activity activity) throws Exception {
        // Math.max(1, ...) is needed because Bitmap.createBitmap rejects a zero width or height,
        // which a window not yet laid out would have.
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File("target/courses");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Draws the window for a while as the screen does, so a pager's scroll (run while drawing) ends. */
    public static void frames(android.app.Activity activity) {
        // Forty frames of 16 ms move the looper's clock about 640 ms, drawing after each one, so
        // scrolls that advance only while drawing can finish.
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(new android.graphics.Canvas(bitmap));
        }
    }

    /** The web page a screen loads: its HTML as the server stand-in serves it (fails on an error status). */
    public static String page(String url) throws Exception {
        // The URL is trimmed first. For an error status, getInputStream throws an IOException, so
        // the test fails instead of reading an error page.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url.trim()).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static List<String> texts(View root) {
        return OnScreen.texts(root);
    }
}
