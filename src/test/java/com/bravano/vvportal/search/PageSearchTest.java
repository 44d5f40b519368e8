/*
 * Checks search from the store's channel page through to opening a found book, starting from a
 * signed-in main screen built by another test's helper. The test types the keyword into every
 * EditText on the search page, taps every Button and waits for the matching title. It then closes
 * the page and reopens it to find the keyword in the history, where a tap repeats the search.
 * Finally it opens the found book in the reader, whose intent must carry book id 3. openSearch
 * returns a search fragment other than the one just closed, so each step works on the current
 * page.
 */
package com.bravano.vvportal.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.SeriesDetailTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.bookdetail.ChannelPageTest;
import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Search from the store's channel page: its title bar's search button opens the search page; a
 * keyword typed there and searched lists the books the server stand-in finds for it; the search
 * page opened again lists the keyword in its history, and a tap on it searches it again; signed in,
 * a book found opens in its reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageSearchTest {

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
    public void keywordFromPageSearchListsBooks() throws Exception {
        BookStoreActivity store = ChannelPageTest.openStorePage(OpenBookTest.signedInMainScreen());
        ViewGroup titleBar = (ViewGroup) store.findViewById(com.domainname.portal.R.id.channel_page_title_bar);
        // The search button is the title bar's third child; only its position identifies it.
        View search = titleBar.getChildAt(2);
        assertTrue(search.isEnabled());
        SearchFragment page = openSearch(store, search, null);
        List<View> views = new ArrayList<>();
        SeriesDetailTest.views(page.getView(), views);
        // Every EditText gets the keyword and every Button gets a tap, so the case does not depend
        // on the views' ids.
        for (View v : views) if (v instanceof EditText) OnScreen.type((EditText) v, "sea");
        for (View v : views) if (v instanceof Button) OnScreen.tap(v);
        ChannelPageTest.waitForText(page.getView(), "Stories of the Sea");
        // The other title must be absent, showing that the results are filtered by the keyword.
        assertTrue(!OnScreen.texts(page.getView()).contains("Little Reader"));
        // The result count shows its number.
        assertNotNull(ChannelPageTest.waitForText(page.getView(), String.format(store.getString(com.domainname.portal.R.string.sts_19016), 1)));

        // The keyword is kept: the search page opened again lists it, and a tap searches it again.
        page.closeFragment();
        // One step lets the close be applied before the search button is tapped again.
        SeriesDetailTest.step();
        page = openSearch(store, search, page);
        ChannelPageTest.waitForText(page.getView(), "sea");
        SeriesDetailTest.png(store, "search_history");
        // The earlier results must not show on the reopened page, so the keyword text found above
        // is the history entry.
        assertTrue(!OnScreen.texts(page.getView()).contains("Stories of the Sea"));
        ChannelPageTest.tapText(page.getView(), "sea");
        ChannelPageTest.waitForText(page.getView(), "Stories of the Sea");
        SeriesDetailTest.png(store, "search_results");

        // A book found opens in its reader.
        Intent reader = ChannelPageTest.openInReader(store, page.getView(), "Stories of the Sea");
        assertNotNull("no reader", reader);
        // -1 is the default when the extra is absent, so a missing book id also fails.
        assertEquals(3, reader.getIntExtra("KEY_BOOK_ID", -1));
    }

    /** The title bar's search button: a search page other than the one before. */
    private static SearchFragment openSearch(BookStoreActivity store, View search, SearchFragment before) throws Exception {
        OnScreen.tap(search);
        SearchFragment page = null;
        // Up to 100 steps; the closed page is excluded because it may still sit in the manager's
        // list, and only a fragment whose view exists counts.
        for (int i = 0; i < 100 && page == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchFragment && f != before && f.getView() != null) page = (SearchFragment) f;
            }
        }
        assertNotNull(page);
        return page;
    }
}
