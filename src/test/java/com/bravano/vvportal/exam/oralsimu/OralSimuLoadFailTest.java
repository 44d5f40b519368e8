package com.bravano.vvportal.exam.oralsimu;

import static com.bravano.vvportal.exam.oralsimu.OralSimuTest.step;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * Oral simulation whose lesson file can't be downloaded: the trial opens OralSimuActivity while the
 * server is down; the exam screen closes instead of waiting, and once destroyed hears no more of
 * the exam's broadcasts. A class of its own, as OralSimuTest's: the detail page opened again in the
 * same run is served from the database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OralSimuLoadFailTest {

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
    public void failedDownloadLeavesExam() throws Exception {
        Intent started = OralSimuTest.startTrial();
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server goes down before the exam downloads its lesson file.
        PortalServer.stop();
        org.robolectric.android.controller.ActivityController<OralSimuActivity> screen = Robolectric.buildActivity(OralSimuActivity.class, started).setup();
        OralSimuActivity exam = screen.get();
        for (int i = 0; i < 200 && !exam.isFinishing(); i++) step();
        assertTrue("exam screen still open", exam.isFinishing());
        // Closed, the screen no longer hears the exam's broadcasts.
        screen.pause().stop().destroy();
        String label = exam.bottomLabelView.getText().toString();
        app.util.BroadcastSender.sendBroadcast(new Intent("bcast_orasimu_show_welcome"));
        step();
        org.junit.Assert.assertEquals("closed exam screen still hears broadcasts", label, exam.bottomLabelView.getText().toString());
    }
}
