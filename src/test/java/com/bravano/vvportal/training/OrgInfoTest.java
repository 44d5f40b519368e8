/*
 * Checks the organisation page reached from the store page's personal row. After sign-in, the
 * first organisation must be the current one (id 1), and choosing another in select mode must make
 * it current (id 2). It reuses ClassroomNewTest.orgEntry for sign-in and navigation and
 * ClassroomNewTest.all to find rows, and it reads the current organisation from BaseApplication
 * between steps.
 */
package com.bravano.vvportal.training;

import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.BaseApplication;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * Organisation info: in an app with organisation accounts a signed-in member's organisations
 * (those of their classes) are loaded at sign-in, the first becomes the current one; the
 * organisation page (opened from the store page's personal row, whose organisation entry shows
 * its name) lists them, and in select mode another is picked and becomes the
 * current organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgInfoTest {

    /**
     * Starts the server and sets the API base once for the class; the property must be set before
     * orgEntry builds the app.
     */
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
    public void switchOrganisation() throws Exception {
        // The organisations of the member's classes load at sign-in, the first the current one: the
        // personal row's organisation entry shows its name.
        androidx.fragment.app.FragmentActivity home = ClassroomNewTest.orgEntry("Sunshine Middle School");
        // Steps until the second organisation's name shows, at most 400 times, so both list
        // entries have loaded before the checks.
        OrgInfoFragment page = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 400 && !texts.contains("Evening Training Centre"); i++) {
            step();
            page = (OrgInfoFragment) home.getSupportFragmentManager().findFragmentByTag("FRAG_ORG_INFO");
            if (page != null && page.getView() != null) texts = texts(page.getView());
        }
        System.out.println("== organisations: " + texts);
        // The first organisation's name on the page, together with org id 1, shows that the first
        // loaded organisation became the current one.
        assertTrue(texts.contains("Sunshine Middle School"));
        assertNotNull(BaseApplication.instance.getOrgBean());
        assertEquals(1, BaseApplication.instance.getOrgBean().getOrgId());
        // The first tap on the action button enters select mode; the second, after the row tap,
        // confirms the choice.
        OnScreen.tap(page.getView().findViewById(R.id.btn_org_info_action));
        step();
        List<View> views = new ArrayList<>();
        // The freshly added views are walked after one step, so the list rows built for select
        // mode are included.
        ClassroomNewTest.all(page.getView(), views);
        for (View v : views) {
            if (v instanceof TextView && "Evening Training Centre".contentEquals(((TextView) v).getText())) {
                // Climbs from the text to the list's direct child, the row view that takes the
                // tap.
                View row = v;
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
                OnScreen.tap(row);
                break;
            }
        }
        // One step lets the row's selection take hold before the choice is confirmed.
        step();
        OnScreen.tap(page.getView().findViewById(R.id.btn_org_info_action));
        step();
        // The current organisation must now be the tapped one, id 2.
        assertEquals(2, BaseApplication.instance.getOrgBean().getOrgId());
    }
}
