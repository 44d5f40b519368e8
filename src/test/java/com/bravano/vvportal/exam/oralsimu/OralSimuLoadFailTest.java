package com.bravano.vvportal.exam.oralsimu;

import static com.bravano.vvportal.exam.oralsimu.OralSimuTest.startMainScreen;
import static com.bravano.vvportal.exam.oralsimu.OralSimuTest.step;
import static com.bravano.vvportal.exam.oralsimu.OralSimuTest.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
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

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;

/**
 * Oral simulation whose lesson file can't be downloaded: the trial opens OralSimuActivity while the
 * server is down; the exam screen closes instead of waiting. A class of its own, as OralSimuTest's:
 * the detail page opened again in the same run is served from the database.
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
        webAppMianActivity home = startMainScreen();
        Book course = new Book();
        course.id = 9101;
        course.type = 37;
        EventBus.getDefault().post(new DataRef(course));
        OralSimuDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 400 && !texts.contains("Oral Exam Simulation"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof OralSimuDetailFragment) detail = (OralSimuDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        assertNotNull("course detail not opened", detail);
        OnScreen.tap(detail.getView().findViewById(R.id.orasimu_detail_act_button_try));
        Intent started = null;
        for (int i = 0; i < 20 && started == null; i++) {
            step();
            started = shadowOf(BaseApplication.instance).getNextStartedActivity();
        }
        assertNotNull("simulation not started", started);
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server goes down before the exam downloads its lesson file.
        PortalServer.stop();
        OralSimuActivity exam = Robolectric.buildActivity(OralSimuActivity.class, started).setup().get();
        for (int i = 0; i < 200 && !exam.isFinishing(); i++) step();
        assertTrue("exam screen still open", exam.isFinishing());
    }
}
