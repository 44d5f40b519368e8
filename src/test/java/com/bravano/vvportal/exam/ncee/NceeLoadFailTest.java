/*
 * Checks that the NCEE exam screen gives up when its question file cannot be fetched.
 * NceeExamTest.startFreeMock reaches the detail page and captures the exam's intent while the
 * server is still up. The server is then stopped, and only after that is NceeActivity built from
 * the captured intent. The test steps the main looper until the activity finishes, then expects
 * the load-error toast. Building the activity before the stop would let the download succeed.
 */
package com.bravano.vvportal.exam.ncee;

import static com.bravano.vvportal.exam.ncee.NceeTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PortalServer;

/**
 * NCEE exam whose question file can't be downloaded: the free mock's start opens NceeActivity while
 * the server is down; the exam screen says the load failed and closes. A class of its own, as
 * NceeExamTest's: the detail page opened again in the same run is served from the database.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NceeLoadFailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick any free port, so the address is published under
        // portal.api.base only after start, once port() is known.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void failedDownloadLeavesExam() throws Exception {
        Intent started = NceeExamTest.startFreeMock();
        // Both permissions are granted before the activity is built, so its setup already finds
        // them held and the run reaches the download.
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server goes down before the exam downloads its question file.
        PortalServer.stop();
        // Robolectric only records started intents, so the exam activity is created and taken
        // through setup by hand from the captured intent.
        NceeActivity exam = Robolectric.buildActivity(NceeActivity.class, started).setup().get();
        // Each step idles the main looper and sleeps 50 ms, so 200 steps give the failed download
        // roughly ten seconds to close the screen; the loop stops as soon as finish has been
        // called.
        for (int i = 0; i < 200 && !exam.isFinishing(); i++) step();
        assertTrue("exam screen still open", exam.isFinishing());
        // The expected text is resolved through the activity's own resources, and only the most
        // recent toast is compared.
        assertEquals(exam.getString(R.string.host_load_error), ShadowToast.getTextOfLatestToast());
    }
}
