package com.bravano.vvportal.course.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
        for (int i = 0; i < 200 && !texts.contains("Spoken English 101"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseDetailFragment) detail = (CourseDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = texts(detail.getView());
        }
        assertNotNull("course detail not opened", detail);
        System.out.println("== course detail: " + texts);
        assertTrue(texts.contains("Spoken English 101"));
        // The bottom bar's study button is shown for the course (onStudyClick).
        TextView study = detail.getView().findViewById(R.id.btn_course_detail_right);
        assertTrue(study.isShown() && study.getText().length() > 0);
    }

    public static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    public static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
