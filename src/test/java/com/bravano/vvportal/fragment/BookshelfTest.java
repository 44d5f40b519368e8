/*
 * Follows a series from the home tab onto the bookshelf and into the reader, against a local
 * PortalServer. A signed-in member adds the first series to the shelf, and the button must turn to
 * its on-shelf label. The books tab records the start of BookStoreActivity, which is built by
 * hand. Its FRAG_BOOKSHELF fragment must list the series with the series-coloured cover. Tapping
 * that series opens its page, and a free book's row must open the reader with book id 2.
 */
package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.bookdetail.ChannelPageTest;
import app.worker.OpenBookTest;
import app.image.CoverImageTest;
import server.PortalServer;

/**
 * The bookshelf from the main screen: a series opened from the home tab's page goes on the shelf
 * with its "add to shelf" button; the books tab (the app's own page) opens the book store, whose
 * bookshelf asks the data provider for the shelf and shows the series; signed in, the series on
 * the shelf opens its page, where a free book's row opens the book in its reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookshelfTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void addedSeriesShowsOnBooksTabShelf() throws Exception {
        // The shelf is kept per member, so the main screen is reached already signed in.
        webAppMianActivity home = OpenBookTest.signedInMainScreen();
        SeriesDetailFragment series = SeriesDetailTest.openFirstSeries(home);
        ChannelPageTest.waitForText(series.getView(), "Little Reader");
        // waitForText returns the view that shows the text, which here is the add-to-shelf button
        // itself.
        Button add = (Button) ChannelPageTest.waitForText(series.getView(), home.getString(R.string.add_to_shelf));
        OnScreen.tap(add);
        // The loop runs while the button is still enabled; once it stops, its label is expected to
        // read the on-shelf text.
        for (int i = 0; i < 400 && add.isEnabled(); i++) SeriesDetailTest.step();
        assertEquals(home.getString(R.string.on_shelf), OnScreen.read(add));
        OnScreen.tap(series.getView().findViewById(R.id.ptf_return));
        SeriesDetailTest.step();

        OnScreen.tap(home.findViewById(R.id.btn_four));
        // One second of looper time lets delayed work from the tab tap run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertNotNull(store);
        // Robolectric only records the store's start, so the activity is built from that intent
        // and set up here.
        BookStoreActivity shelf = Robolectric.buildActivity(BookStoreActivity.class, store).setup().get();
        BookshelfFragment shelfPage = (BookshelfFragment) shelf.getSupportFragmentManager().findFragmentByTag("FRAG_BOOKSHELF");
        View shelved = ChannelPageTest.waitForText(shelfPage.getView(), "Reading Garden");
        // Its cover (the item's menu button on its corner) from the file host, in the stand-in's series colour (0xFFAA6633).
        ImageView cover = ((View) shelved.getParent()).findViewById(R.id.iv_book_pic);
        // Polls until the cover holds a drawable whose sampled pixel is the series colour, so a
        // placeholder does not end the wait.
        for (int i = 0; i < 400 && (cover.getDrawable() == null || CoverImageTest.pixel(cover.getDrawable()) != 0xFFAA6633); i++) {
            SeriesDetailTest.step();
        }
        // Comparing hex strings makes a failing run print both colours readably.
        assertEquals(Integer.toHexString(0xFFAA6633), Integer.toHexString(CoverImageTest.pixel(cover.getDrawable())));
        // A user sees the cover: shown, sized and not covered by the menu button.
        OnScreen.check(cover);
        SeriesDetailTest.png(shelf, "bookshelf");

        // The series on the shelf → its page → a free book's row: the book opens in its reader.
        ChannelPageTest.tapText(shelfPage.getView(), "Reading Garden");
        SeriesDetailFragment opened = null;
        // The series page opens inside the store activity, so its fragment manager is rescanned
        // each step, at most 50 times.
        for (int i = 0; i < 50 && opened == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : shelf.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeriesDetailFragment && f.getView() != null) opened = (SeriesDetailFragment) f;
            }
        }
        assertNotNull("no series page", opened);
        Intent reader = ChannelPageTest.openInReader(shelf, opened.getView(), "Little Reader");
        assertNotNull("no reader", reader);
        // A default of -1 means a missing extra fails the assertion rather than passing as 0.
        assertEquals(2, reader.getIntExtra("KEY_BOOK_ID", -1));
    }
}
