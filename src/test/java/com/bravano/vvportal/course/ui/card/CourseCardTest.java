/*
 * Walks a card course from the lesson menu down to one card and back, with the server started once
 * per class. The test finds the card page by polling the main activity's fragments and waits for
 * its ListView adapter, then for its laid-out rows. Rows are tapped through tapItem so the list's
 * item-click listener runs. The started intent is built into a CourseCardActivity by hand, because
 * Robolectric only records a start. After the first card is turned and made a favourite, the test
 * returns to the same list, still held from the card page, to check a locked lesson. tapRow, find
 * and all share one preorder walk over a view tree.
 */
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

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.course.ui.ClassHourMenuFragment;
import com.bravano.vvportal.course.ui.ClassHourMenuTest;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.CourseDetailTest;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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
        ClassHourMenuFragment menu = ClassHourMenuTest.openMenu(home);
        tapRow(menu.getView(), "Unit 2 Cards");
        CourseSelectFragment select = null;
        for (int i = 0; i < 400 && select == null; i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CourseSelectFragment && f.getView() != null) select = (CourseSelectFragment) f;
            }
        }
        assertNotNull("card page not opened", select);
        ListView list = find(select.getView(), ListView.class);
        // The adapter is filled after the lessons arrive, and rows exist only after the next
        // layout, hence two waits: first on the count, then on the children.
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) step();
        for (int i = 0; i < 40 && list.getChildCount() == 0; i++) step();
        tapItem(list, 0);
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            step();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("cards not opened", started);
        assertEquals(CourseCardActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible, so its card
        // fragment is attached before it is read.
        CourseCardActivity cards = Robolectric.buildActivity(CourseCardActivity.class, started).setup().get();
        CourseCardFragment page = (CourseCardFragment) cards.getSupportFragmentManager().findFragmentById(R.id.card_container);
        String shown = "";
        for (int i = 0; i < 400 && !shown.contains("Hello!"); i++) {
            step();
            // All texts are joined into one string, so contains finds the greeting inside any of
            // them.
            shown = String.valueOf(texts(page.getView()));
        }
        System.out.println("== card: " + shown);
        CourseDetailTest.png("course_card", cards);
        assertTrue(shown.contains("Hello!"));
        // A text view holding raw markup would put the tag into the texts; its absence shows the
        // markup was not printed as plain text.
        assertTrue("card markup shown as text", !shown.contains("<div"));
        // The counter reads the current card over the card count: the first of three cards.
        assertEquals("1/3", OnScreen.read(cards.findViewById(R.id.tv_card_page)));
        OnScreen.tap(cards.findViewById(R.id.tv_card_turn));
        step();
        // Only one step is allowed before the back's text must be there.
        assertTrue(String.valueOf(texts(page.getView())).contains("A greeting"));
        OnScreen.tap(cards.findViewById(R.id.tv_card_fav));
        boolean saved = false;
        // The button's label switching to the remove-favourite string is the sign the test waits
        // for that the favourite was kept.
        for (int i = 0; i < 400 && !saved; i++) {
            step();
            saved = cards.getString(R.string.course_card_fav_remove).equals(OnScreen.read(cards.findViewById(R.id.tv_card_fav)));
        }
        assertTrue("favourite not saved", saved);
        // Only the card's mark changes: the deck stays whole.
        for (int i = 0; i < 20; i++) step();
        assertEquals("1/3", OnScreen.read(cards.findViewById(R.id.tv_card_page)));
        // A card lesson past the trial of the unbought course asks to buy it instead.
        tapItem(list, 3);
        boolean pay = false;
        for (int i = 0; i < 400 && !pay; i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) pay |= f instanceof PayDialogFragment;
        }
        assertTrue("locked card lesson opened without the buy prompt", pay);
        // The earlier polling already took the card activity's intent off the queue, so null here
        // means the locked tap started nothing.
        org.junit.Assert.assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A tap on a list's row: the row must be on screen; the list takes the tap as its item's click. */
    static void tapItem(ListView list, int position) {
        // Maps the adapter position to a child index: with first visible position 2, position 3 is
        // child 1. A row scrolled off screen gives null from getChildAt.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        OnScreen.check(row);
        // The item id comes from the adapter through getItemIdAtPosition, as a real click would
        // pass it.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Finds the first text view whose text equals text exactly, climbs to the ancestor whose
     * parent is a RecyclerView (the row itself) and taps that row. Fails with an AssertionError
     * naming the text when no view matches.
     */
    static void tapRow(View root, String text) {
        List<View> all = new ArrayList<>();
        all(root, all);
        for (View v : all) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                View row = v;
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                OnScreen.tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Returns the first view of the given type in preorder, the root included, or fails naming the
     * type.
     */
    static <T extends View> T find(View root, Class<T> type) {
        List<View> all = new ArrayList<>();
        all(root, all);
        for (View v : all) if (type.isInstance(v)) return type.cast(v);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Preorder: a view comes before its children, and children come in index order; out grows by
     * every view in the tree.
     */
    static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
    }
}
