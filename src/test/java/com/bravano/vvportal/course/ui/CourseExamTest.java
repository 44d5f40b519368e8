/*
 * Drives the main screen through a course's lesson menu with real HTTP calls against a local
 * PortalServer, which the class starts once and stops after all its tests. The single test opens
 * the menu, expands a unit and polls until the exam row appears. It then taps that row and polls
 * for started intents. The intent is only inspected, never launched, and its URL is fetched again
 * to prove the server serves that page.
 */
package com.bravano.vvportal.course.ui;

import static com.bravano.vvportal.course.ui.ClassHourMenuTest.tapRow;
import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;

/**
 * Course exam: in the course's lesson menu (course 9001 from the main screen), tapping the exam
 * lesson opens CourseExamActivity with the exam page the course's view_url template gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseExamTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started with port 0; every URL below is built from the port the server reports
        // afterwards, so the expected and real addresses match.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void examLessonOpensExam() throws Exception {
        webAppMianActivity home = startMainScreen();
        ClassHourMenuFragment menu = ClassHourMenuTest.openMenu(home);
        List<String> texts = texts(menu.getView());
        tapRow(menu.getView(), "Unit 1");
        // The exam row appears only after the unit's tap takes effect, so the text list is read
        // again on each step; after 40 steps the loop gives up and the tap below decides.
        for (int i = 0; i < 40 && !texts.contains("Unit test"); i++) {
            step();
            texts = texts(menu.getView());
        }
        System.out.println("== lesson menu opened: " + texts);
        tapRow(menu.getView(), "Unit test");
        Intent started = null;
        // getNextStartedActivity hands back each started intent once and returns null while none
        // is queued, so the loop stops at the first start.
        for (int i = 0; i < 400 && started == null; i++) {
            step();
            started = Shadows.shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("exam not opened", started);
        assertEquals(CourseExamActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("KEY_DATA");
        System.out.println("== exam page: " + url);
        // The expected lesson value is the string 9001_90013 encoded with the DEFAULT flag; the
        // URL must end with exactly these characters.
        String lesson = new String(Base64.encode("9001_90013".getBytes(), Base64.DEFAULT));
        assertTrue(url, url.startsWith("http://127.0.0.1:" + PortalServer.port() + "/exam/view?") && url.endsWith("lesson=" + lesson));
        // The page is served: the exam lesson of the course.
        assertTrue(CourseDetailTest.page(url).contains("Unit test"));
    }
}
