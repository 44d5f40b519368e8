package com.bravano.vvportal.course.ui.card;

import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.course.ui.ClassHourMenuFragment;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;

/**
 * Course cards: in a card course's lesson menu the card unit is tapped, the card page lists the
 * course's lessons, a lesson is tapped and its cards open (CourseCardActivity): the card group is
 * fetched, its encrypted zips downloaded and opened, the first card shown, turned over and kept
 * as a favourite on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCardTest {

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
    public void cardUnitOpensCards() throws Exception {
        webAppMianActivity home = startMainScreen();
        Book course = new Book();
        course.id = 9001;
        course.type = 10;
        EventBus.getDefault().post(new DataRef(course));
        ClassHourMenuFragment menu = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !texts.contains("Unit 2 Cards"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseDetailFragment) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (c instanceof ClassHourMenuFragment) menu = (ClassHourMenuFragment) c;
                    }
                }
            }
            if (menu != null && menu.getView() != null) texts = texts(menu.getView());
        }
        tapRow(menu.getView(), "Unit 2 Cards");
        CourseSelectFragment select = null;
        for (int i = 0; i < 40 && select == null; i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseSelectFragment && f.getView() != null) select = (CourseSelectFragment) f;
            }
        }
        assertNotNull("card page not opened", select);
        ListView list = find(select.getView(), ListView.class);
        for (int i = 0; i < 40 && list.getAdapter().getCount() == 0; i++) step();
        list.performItemClick(null, 0, 0);
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            step();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("cards not opened", started);
        assertEquals(CourseCardActivity.class.getName(), started.getComponent().getClassName());
        CourseCardActivity cards = Robolectric.buildActivity(CourseCardActivity.class, started).setup().get();
        CourseCardFragment page = (CourseCardFragment) cards.getSupportFragmentManager().findFragmentById(R.id.card_container);
        String shown = "";
        for (int i = 0; i < 200 && !shown.contains("Hello!"); i++) {
            step();
            shown = String.valueOf(texts(page.getView()));
        }
        System.out.println("== card: " + shown);
        assertTrue(shown.contains("Hello!"));
        assertEquals("1/3", ((TextView) cards.findViewById(R.id.tv_card_page)).getText().toString());
        cards.findViewById(R.id.tv_card_turn).performClick();
        step();
        assertTrue(String.valueOf(texts(page.getView())).contains("A greeting"));
        cards.findViewById(R.id.tv_card_fav).performClick();
        boolean saved = false;
        for (int i = 0; i < 100 && !saved; i++) {
            step();
            saved = cards.getString(R.string.course_card_fav_remove).contentEquals(((TextView) cards.findViewById(R.id.tv_card_fav)).getText());
        }
        assertTrue("favourite not saved", saved);
    }

    static void tapRow(View root, String text) {
        List<View> all = new ArrayList<>();
        all(root, all);
        for (View v : all) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                View row = v;
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static <T extends View> T find(View root, Class<T> type) {
        List<View> all = new ArrayList<>();
        all(root, all);
        for (View v : all) if (type.isInstance(v)) return type.cast(v);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
    }
}
