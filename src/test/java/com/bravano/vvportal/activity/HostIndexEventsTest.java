/*
 * Robolectric test that posts two events on the default EventBus to the main screen, which it
 * reaches through SeriesDetailTest.startMainScreen against a PortalServer started once for the
 * class. After each post the main looper is idled for a second, and the host's fragment manager
 * must then hold a fragment under the tag the event should open: FRAG_READ_RECORD, then
 * FRAG_CLASSROOM.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import appevent.StudyRecordPageEvent;
import trainingevent.OpenClassroomBookEvent;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * The host's handlers listed in the subscriber index: on the main screen, the study record event
 * opens the study record page and the classroom event opens the member's classes.
 */
@RunWith(RobolectricTestRunner.class)
public class HostIndexEventsTest {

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
    public void studyRecordAndClassroomEventsOpenTheirPages() throws Exception {
        webAppMianActivity home = startMainScreen();
        EventBus.getDefault().post(new StudyRecordPageEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("study record page not opened", home.getSupportFragmentManager().findFragmentByTag("FRAG_READ_RECORD"));

        // The second event is posted on the same screen with the study record page still added, so
        // the classroom page must open over it.
        EventBus.getDefault().post(new OpenClassroomBookEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("classroom page not opened", home.getSupportFragmentManager().findFragmentByTag("FRAG_CLASSROOM"));
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }
}
