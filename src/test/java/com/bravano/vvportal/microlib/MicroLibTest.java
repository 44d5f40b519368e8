/*
 * Two cases work a micro-library opened through openLibrary. The free one, 1101, is used for
 * search, favourites and history. The paid one with a trial, 1102, must refuse its second search
 * and second item with the trial-limit toast. The static helpers find, tapRow, row and shot are
 * shared with MicroLibGroupTest: find walks the view tree, while tapRow and row go through
 * OnScreen, so a row must be on screen. Each case tears down its activity controller at the end.
 */
package com.bravano.vvportal.microlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.microlib.search.MicroLibAdvResultFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * A micro-library book (type 11): its detail page fetches the book from the server stand-in (and
 * keeps it in the local database), "read" opens the library, whose page lists the library's
 * items; a search finds an item by its name, and an item marked as favourite shows under the
 * library's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MicroLibTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes any free port, published under portal.api.base before the library loads.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the class, after both cases have closed their activities.
        PortalServer.stop();
    }

    @Test
    public void libraryOpensSearchesAndKeepsFavourites() throws Exception {
        // "免费" must show on the detail page before 阅读 is tapped, which shows the server's book
        // data has arrived.
        org.robolectric.android.controller.ActivityController<MicroLibActivity> controller = openLibrary(startMainScreen(), 1101, "免费");
        MicroLibActivity lib = controller.get();
        View page = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_PAGE").getView();
        ListView items = find(page, ListView.class, null);
        // At most 400 steps until four items load, then exactly four are required.
        for (int i = 0; i < 400 && items.getAdapter().getCount() < 4; i++) step();
        assertEquals(4, items.getAdapter().getCount());
        // The text "Poems | Poets" appears separately from the items, so it has its own wait.
        for (int i = 0; i < 400 && find(page, android.widget.TextView.class, "Poems | Poets") == null; i++) step();
        OnScreen.check(find(page, android.widget.TextView.class, "Poems | Poets"));
        shot("microlib_page", lib.getWindow().getDecorView());

        // Search: "spring" finds the one item with it in its name.
        OnScreen.type(find(page, EditText.class, null), "spring");
        OnScreen.tap(find(page, Button.class, "搜索"));
        step();
        ListView results = null;
        for (int i = 0; i < 400 && (results == null || results.getAdapter().getCount() == 0); i++) {
            step();
            for (Fragment f : lib.getSupportFragmentManager().getFragments()) {
                // Only fragments still added are asked for their children, since
                // getChildFragmentManager fails on a fragment that is not attached. The result
                // fragment's root view is the ListView itself.
                for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                    if (c instanceof MicroLibAdvResultFragment) results = (ListView) c.getView();
                }
            }
        }
        assertNotNull(results);
        assertEquals(1, results.getAdapter().getCount());
        // One result only: the item with "spring" in its name.
        assertEquals("Spring Morning", MicroLibTest.row(results, 0));

        // The item's page: its text comes from the server; "favourite" keeps it in the library's favourites.
        MicroLibTest.tapRow(results, 0);
        Fragment item = null;
        for (int i = 0; i < 400 && item == null; i++) {
            step();
            item = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_ITEM");
        }
        assertNotNull("item page not opened", item);
        // 收藏 turning into 取消收藏 shows the favourite was recorded before leaving the item.
        for (int i = 0; i < 400 && find(item.getView(), Button.class, "收藏") == null; i++) step();
        OnScreen.tap(find(item.getView(), Button.class, "收藏"));
        for (int i = 0; i < 400 && find(item.getView(), Button.class, "取消收藏") == null; i++) step();
        OnScreen.check(find(item.getView(), Button.class, "取消收藏"));
        shot("microlib_item", lib.getWindow().getDecorView());
        // Back to the library's page (the item, then the search page), where its favourites are listed.
        OnScreen.tap(find(item.getView(), Button.class, "返回"));
        step();
        Fragment searchPage = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_SEARCH");
        // The search page may or may not still be on screen after the item closes. 返回 is tapped
        // only when it is, so the case works either way.
        if (searchPage != null && searchPage.getView() != null && searchPage.getView().isShown()) {
            OnScreen.tap(find(searchPage.getView(), Button.class, "返回"));
            step();
        }
        // 收藏 on the library page switches the same items list to the favourites, so it must drop
        // from four rows to one.
        OnScreen.tap(find(page, Button.class, "收藏"));
        step();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Spring Morning", MicroLibTest.row(items, 0));

        // History: the search page without a keyword lists the item opened before.
        OnScreen.tap(find(page, Button.class, "历史"));
        step();
        // The list comes from the search page tagged FRAG_MICRO_LIB_SEARCH, opened this time
        // without a keyword.
        ListView history = find(lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_SEARCH").getView(), ListView.class, null);
        for (int i = 0; i < 400 && history.getAdapter().getCount() == 0; i++) step();
        assertEquals(1, history.getAdapter().getCount());
        shot("microlib_search", lib.getWindow().getDecorView());
        assertEquals("Spring Morning", MicroLibTest.row(history, 0));
        // The controller takes the activity through pause, stop and destroy, so it does not remain
        // for the next case.
        controller.pause().stop().destroy();
    }

    /** A library's book row (DataRef, as the rows post it) → its detail with its price → 阅读: the library. */
    static org.robolectric.android.controller.ActivityController<MicroLibActivity> openLibrary(webAppMianActivity home, int id, String price) throws Exception {
        Book book = new Book();
        book.id = id;
        book.type = 11;
        EventBus.getDefault().post(new DataRef(book));
        BookDetailFragment detail = null;
        for (int i = 0; i < 400 && (detail == null || detail.getView() == null || find(detail.getView(), android.widget.TextView.class, price) == null); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof BookDetailFragment) detail = (BookDetailFragment) f;
            }
        }
        OnScreen.check(find(detail.getView(), android.widget.TextView.class, price));
        Intent open = null;
        for (int i = 0; i < 400 && open == null; i++) {
            if (i % 20 == 0) OnScreen.tap(find(detail.getView(), Button.class, "阅读"));
            step();
            open = shadowOf(BaseApplication.instance).getNextStartedActivity();
        }
        assertNotNull("library not opened", open);
        assertEquals(MicroLibActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MicroLibActivity.class, open).setup();
    }

    /**
     * A library sold with a trial, not bought: its one search and one item are used, the next
     * search and the next item are refused with the buy prompt.
     */
    @Test
    public void trialStopsAtItsLimits() throws Exception {
        // 1102 is the library sold with a trial, and the detail page must show its price text
        // before it opens.
        org.robolectric.android.controller.ActivityController<MicroLibActivity> controller = openLibrary(startMainScreen(), 1102, "\u00a58.0");
        MicroLibActivity lib = controller.get();
        View page = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_PAGE").getView();
        ListView items = find(page, ListView.class, null);
        for (int i = 0; i < 400 && items.getAdapter().getCount() < 2; i++) step();
        assertEquals(2, items.getAdapter().getCount());
        // About 20 more steps let the library page settle before the first search.
        for (int i = 0; i < 20; i++) step();

        OnScreen.type(find(page, EditText.class, null), "rain");
        OnScreen.tap(find(page, Button.class, "搜索"));
        Fragment search = null;
        ListView results = null;
        for (int i = 0; i < 400 && (results == null || results.getAdapter().getCount() == 0); i++) {
            step();
            search = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_SEARCH");
            // The search page may not exist or may not be added yet while polling, and an empty
            // list is scanned instead.
            for (Fragment c : search != null && search.isAdded() ? search.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (c instanceof MicroLibAdvResultFragment) results = (ListView) c.getView();
            }
        }
        assertEquals("Rain Alley", row(results, 0));
        // The second search is past the trial's one.
        OnScreen.type(find(search.getView(), EditText.class, null), "farewell");
        OnScreen.tap(find(search.getView(), Button.class, "搜索"));
        step();
        // The second search is refused with the microlib_trial_limit string as a toast, and the
        // earlier result list is left unchanged.
        assertEquals(lib.getString(com.domainname.portal.R.string.microlib_trial_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("Rain Alley", row(results, 0));

        // The first item opens; back on the library's page, a second one is refused.
        tapRow(results, 0);
        Fragment item = null;
        for (int i = 0; i < 400 && item == null; i++) {
            step();
            item = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_ITEM");
        }
        assertNotNull("item page not opened", item);
        // The toast record is cleared, so the check below can only pass with a toast raised by the
        // second item.
        ShadowToast.reset();
        OnScreen.tap(find(item.getView(), Button.class, "返回"));
        step();
        // Two backs, from the item and then from the search page, lead to the library page where
        // the items list is on screen.
        OnScreen.tap(find(search.getView(), Button.class, "返回"));
        step();
        tapRow(items, 1);
        step();
        assertEquals(lib.getString(com.domainname.portal.R.string.microlib_trial_limit), ShadowToast.getTextOfLatestToast());
        // No item fragment is present after the refusal, since the first item's page was closed by
        // the back.
        assertNull("a second item opened", lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_ITEM"));
        controller.pause().stop().destroy();
    }

    /** The first view of the class under root (with the text, when given). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // A text filter casts the view to TextView, so a text may only be given with TextView
        // types. Otherwise the cast fails.
        if (type.isInstance(root) && (text == null || text.equals(((android.widget.TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Pre-order search that returns the first match. It never descends into AdapterView
        // children, so list rows are never matched here, and rows are read with row instead.
        if (root instanceof ViewGroup && !(root instanceof android.widget.AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a list's row as a user does: the row must be on screen. */
    public static void tapRow(ListView list, int position) {
        // The adapter position is turned into a child index. For example, with first visible
        // position 3, position 5 is child 2. The item id is taken from the adapter at that
        // position.
        View row = OnScreen.check(list.getChildAt(position - list.getFirstVisiblePosition()));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The text a list's row shows, read as a user does. */
    public static String row(ListView list, int position) {
        // Uses the same position-to-child mapping as tapRow, and requires the row view to be a
        // TextView itself.
        return OnScreen.read((android.widget.TextView) list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Saves a PNG of a screen under target/screens, as StartTest does. */
    public static void shot(String name, View root) throws Exception {
        // Runs pending main-thread work first, so the drawing shows the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        // Math.max keeps both sides at least 1, since Bitmap.createBitmap rejects a zero size.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File("target/screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void step() throws InterruptedException {
        // Runs what is queued on the main looper. The real 50 ms sleep gives work off the main
        // looper, such as the HTTP replies, time to arrive.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }
}
