package com.bravano.vvportal.training;

import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.FragmentWorker;
import server.PortalServer;

/**
 * Organisation info: a signed-in member's organisations (those of their classes) are loaded at
 * sign-in, the first becomes the current one; the organisation page (opened from the personal
 * centre's organisation item) lists them, and in select mode another is picked and becomes the
 * current organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgInfoTest {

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
        webAppMianActivity home = startMainScreen();
        ClassroomNewTest.signIn(home, "student01", "secret123");
        // An app with organisation accounts (app info org_status 1; the stand-in's app has it off,
        // as the personal centre's tests expect): the member's organisations load as at app start.
        BaseApplication.instance.appConfig.orgStatus = 1;
        Thread orgs = new Thread(() -> app.worker.ThirdPartyLogin.handleOrgInfo(true));
        orgs.start();
        orgs.join();
        FragmentWorker.addOrgInfoFragmentWithListener(home.getSupportFragmentManager(), "FRAG_ORG_INFO", home.getContainerId(), null);
        OrgInfoFragment page = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !texts.contains("Evening Training Centre"); i++) {
            step();
            page = (OrgInfoFragment) home.getSupportFragmentManager().findFragmentByTag("FRAG_ORG_INFO");
            if (page != null && page.getView() != null) texts = texts(page.getView());
        }
        System.out.println("== organisations: " + texts);
        assertTrue(texts.contains("Sunshine Middle School"));
        assertNotNull(BaseApplication.instance.getOrgBean());
        assertEquals(1, BaseApplication.instance.getOrgBean().getOrgId());
        OnScreen.tap(page.getView().findViewById(R.id.btn_org_info_action));
        step();
        List<View> views = new ArrayList<>();
        ClassroomNewTest.all(page.getView(), views);
        for (View v : views) {
            if (v instanceof TextView && "Evening Training Centre".contentEquals(((TextView) v).getText())) {
                View row = v;
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
                OnScreen.tap(row);
                break;
            }
        }
        step();
        OnScreen.tap(page.getView().findViewById(R.id.btn_org_info_action));
        step();
        assertEquals(2, BaseApplication.instance.getOrgBean().getOrgId());
    }
}
