package com.bravano.vvportal.course.ui;

import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.course.ui.ppt.CoursePPTActivity;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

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

/**
 * Course lesson menu: the course's detail page (opened as in CourseDetailTest) shows its lesson
 * menu tab with the course's unit from the server stand-in; tapping the unit shows its lessons,
 * tapping a video lesson opens it in the viewer, a PPT lesson in the courseware screen; a lesson
 * past the trial of the unbought course asks to buy it; with a second course's detail over it when
 * the screen turns, the course keeps its own menu.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ClassHourMenuTest {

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
    public void menuListsLessons() throws Exception {
        webAppMianActivity home = startMainScreen();
        ClassHourMenuFragment menu = openMenu(home);
        List<String> texts = texts(menu.getView());
        CourseDetailTest.png("lesson_menu", home);
        assertNotNull("lesson menu not shown", menu);
        System.out.println("== lesson menu: " + texts);
        assertTrue(texts.contains("Unit 1"));
        tapRow(menu.getView(), "Unit 1");
        for (int i = 0; i < 400 && !texts.contains("Greetings"); i++) {
            step();
            texts = texts(menu.getView());
        }
        System.out.println("== lesson menu opened: " + texts);
        assertTrue(texts.contains("Greetings"));
        tapRow(menu.getView(), "Greetings");
        // A video lesson opens in the viewer's loading screen (BookLauncher).
        android.content.Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            step();
            started = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("lesson not opened", started);
        assertEquals(ViewerLoadingActivity.class.getName(), started.getComponent().getClassName());
        // A PPT lesson opens the courseware screen (CoursePPTActivity) for it.
        tapRow(menu.getView(), "At school");
        started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            step();
            started = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("PPT lesson not opened", started);
        assertEquals(CoursePPTActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(90012, started.getIntExtra("a8", -1));
        // The courseware screen shows the lesson's pages from the server: the first, then the next.
        CoursePPTActivity ppt = org.robolectric.Robolectric.buildActivity(CoursePPTActivity.class, started).setup().get();
        String shown = "";
        for (int i = 0; i < 400 && !shown.contains("Hello!"); i++) {
            step();
            shown = String.valueOf(texts(ppt.getWindow().getDecorView()));
        }
        CourseDetailTest.png("course_ppt", ppt);
        System.out.println("== PPT page: " + shown);
        assertTrue("PPT page empty", shown.contains("Hello!"));
        assertEquals("1/3", OnScreen.read(ppt.findViewById(com.domainname.ajvCPO3.R.id.tv_ppt_page)));
        OnScreen.tap(ppt.findViewById(com.domainname.ajvCPO3.R.id.tv_ppt_next));
        for (int i = 0; i < 400 && !shown.contains("Good morning!"); i++) {
            step();
            shown = String.valueOf(texts(ppt.getWindow().getDecorView()));
        }
        assertTrue("next PPT page empty", shown.contains("Good morning!"));
        ppt.finish();
        // A lesson past the trial of the unbought course is locked: its tap asks to buy the course.
        tapRow(menu.getView(), "Review");
        boolean pay = false;
        for (int i = 0; i < 400 && !pay; i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) pay |= f instanceof PayDialogFragment;
        }
        assertTrue("locked lesson opened without the buy prompt", pay);
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        // The prompt closed by its back key, a second course's detail opened over this one, the
        // screen turned, and back on this course: its menu is still its own.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayDialogFragment) ((PayDialogFragment) f).getDialog().onBackPressed();
        }
        Book other = new Book();
        other.id = 9002;
        other.type = 10;
        EventBus.getDefault().post(new DataRef(other));
        for (int i = 0; i < 400 && home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CourseDetailFragment
                && f.getChildFragmentManager().getFragments().stream().anyMatch(c -> c instanceof ClassHourMenuFragment)).count() < 2; i++) step();
        home.recreate();
        step();
        webAppMianActivity turned = (webAppMianActivity) com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        turned.onBackPressed();
        texts = new ArrayList<>();
        for (int i = 0; i < 400 && !texts.contains("Unit 1"); i++) {
            step();
            for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseDetailFragment) for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof ClassHourMenuFragment && c.getView() != null) texts = texts(c.getView());
                }
            }
        }
        assertTrue("another course's menu: " + texts, texts.contains("Greetings"));
    }

    /** Course 9001 tapped on the main screen (its row posts DataRef): its detail's lesson menu tab, once it lists the units. */
    public static ClassHourMenuFragment openMenu(webAppMianActivity home) throws Exception {
        Book course = new Book();
        course.id = 9001;
        course.type = 10;
        EventBus.getDefault().post(new DataRef(course));
        ClassHourMenuFragment menu = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 400 && !texts.contains("Unit 1"); i++) {
            step();
            // The detail's lesson menu tab.
            if (texts.isEmpty()) tapTab(home, "s0032");
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseDetailFragment) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (c instanceof ClassHourMenuFragment) menu = (ClassHourMenuFragment) c;
                    }
                }
            }
            if (menu != null && menu.getView() != null) texts = texts(menu.getView());
        }
        assertNotNull("lesson menu not shown", menu);
        return menu;
    }

    /** Taps the tab of the page's tab strip that shows text, once the strip is there. */
    static void tapTab(android.app.Activity activity, String text) {
        List<android.view.View> all = new ArrayList<>();
        all(activity.getWindow().getDecorView(), all);
        for (android.view.View v : all) {
            if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) {
                OnScreen.tap((android.view.View) v.getParent());
                CourseDetailTest.frames(activity);
                return;
            }
        }
    }

    /** Taps the menu row (a child of the list) that shows text. */
    public static void tapRow(android.view.View root, String text) {
        List<android.view.View> all = new ArrayList<>();
        all(root, all);
        for (android.view.View v : all) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                android.view.View row = v;
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
                OnScreen.tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void all(android.view.View v, List<android.view.View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
