/*
 * Opens micro-library book 1101 as a book row does, by posting a DataRef on the default EventBus.
 * The test waits for the BookDetailFragment and its 阅读 button, then captures the MicroLibActivity
 * intent the tap starts and builds it into a running activity. From the library page it opens a
 * group, goes back, and opens a category and one of its items. Rows are read and tapped through
 * MicroLibTest's helpers, and every wait is a poll of at most 400 SeriesDetailTest.step calls.
 */
package com.bravano.vvportal.microlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.bravano.vvportal.fragment.SeriesDetailTest.startMainScreen;
import static com.bravano.vvportal.fragment.SeriesDetailTest.step;
import static com.bravano.vvportal.microlib.MicroLibTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.bookmeta.Book;
import app.model5.DataRef;
import server.PortalServer;
import com.bravano.vvportal.OnScreen;

/**
 * A micro-library book (type 11): its detail page fetches the book from the server stand-in (and
 * keeps it in the local database), "read" opens the library, whose page lists the library's
 * items; a search finds an item by its name, and an item marked as favourite shows under the
 * library's favourites.
 */
/**
 * A micro-library's page shows its groups (the page's channels from the server stand-in, kept in
 * the page's channel database); a group opens its items, and a category of the library's kinds
 * opens the items in it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MicroLibGroupTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes any free port, published under portal.api.base before the detail page
        // fetches the book.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the class and stops the server behind the book, group and category data.
        PortalServer.stop();
    }

    @Test
    public void groupOpensItsItems() throws Exception {
        webAppMianActivity home = startMainScreen();
        Book book = new Book();
        book.id = 1101;
        book.type = 11;
        // Only the id and type 11 are set; the rest of the book comes from the server.
        EventBus.getDefault().post(new DataRef(book));
        BookDetailFragment detail = null;
        // Loops until the detail is found, has a view, and shows 阅读. Each pass rescans the
        // fragments and keeps the last BookDetailFragment in the list.
        for (int i = 0; i < 400 && (detail == null || detail.getView() == null || find(detail.getView(), Button.class, "阅读") == null); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof BookDetailFragment) detail = (BookDetailFragment) f;
            }
        }
        Intent open = null;
        for (int i = 0; i < 400 && open == null; i++) {
            // The button is tapped on the first pass and every 20th after it, about once a second,
            // in case a tap is dropped. getNextStartedActivity takes the recorded intent off the
            // queue.
            if (i % 20 == 0) OnScreen.tap(find(detail.getView(), Button.class, "阅读"));
            step();
            open = shadowOf(BaseApplication.instance).getNextStartedActivity();
        }
        assertNotNull("library not opened", open);
        // The captured intent is built into the activity, since Robolectric records the start
        // without launching it.
        MicroLibActivity lib = Robolectric.buildActivity(MicroLibActivity.class, open).setup().get();
        View page = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_PAGE").getView();
        for (int i = 0; i < 400 && find(page, Button.class, "Tang Poems") == null; i++) step();
        OnScreen.check(find(page, Button.class, "Tang Poems"));
        // "Autumn Poems" is a group of another page, so finding it would mean the page's groups
        // were mixed.
        assertNull("a group of another page shown", find(page, Button.class, "Autumn Poems"));

        OnScreen.tap(find(page, Button.class, "Tang Poems"));
        Fragment group = null;
        for (int i = 0; i < 400 && group == null; i++) {
            step();
            group = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_GROUP");
        }
        assertNotNull("group page not opened", group);
        ListView items = find(group.getView(), ListView.class, null);
        // Waits until all three items are in the adapter, then asserts exactly three, so a fourth
        // would fail.
        for (int i = 0; i < 400 && items.getAdapter().getCount() < 3; i++) step();
        assertEquals(3, items.getAdapter().getCount());
        MicroLibTest.shot("microlib_group", lib.getWindow().getDecorView());
        assertEquals("Quiet Night Thoughts", MicroLibTest.row(items, 0));
        // Rows 0 and 2 are the group's first and last items.
        assertEquals("Climbing Stork Tower", MicroLibTest.row(items, 2));

        // Categories: the library's kinds list its categories; a category lists its items.
        OnScreen.tap(find(group.getView(), Button.class, "返回"));
        step();
        OnScreen.tap(find(page, Button.class, "分类"));
        Fragment cate = null;
        for (int i = 0; i < 400 && cate == null; i++) {
            step();
            cate = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_CATE");
        }
        ListView categories = find(cate.getView(), ListView.class, null);
        for (int i = 0; i < 400 && categories.getAdapter().getCount() < 3; i++) step();
        assertEquals(3, categories.getAdapter().getCount());
        MicroLibTest.shot("microlib_cate", lib.getWindow().getDecorView());
        // Row 1, "Autumn", is the category tapped next.
        assertEquals("Autumn", MicroLibTest.row(categories, 1));
        MicroLibTest.tapRow(categories, 1);
        Fragment category = null;
        for (int i = 0; i < 400 && category == null; i++) {
            step();
            category = lib.getSupportFragmentManager().findFragmentByTag("FRAG_MICRO_LIB_CATE_ITEM");
        }
        ListView inCategory = find(category.getView(), ListView.class, null);
        // Waits for any row, then requires exactly one.
        for (int i = 0; i < 400 && inCategory.getAdapter().getCount() == 0; i++) step();
        assertEquals(1, inCategory.getAdapter().getCount());
        MicroLibTest.shot("microlib_cate_item", lib.getWindow().getDecorView());
        assertEquals("Autumn Evening", MicroLibTest.row(inCategory, 0));
    }
}
