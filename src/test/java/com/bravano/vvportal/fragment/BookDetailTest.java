/*
 * Opens a book's detail page from a series page reached from the main screen against a local
 * PortalServer. openDetail waits for the series introduction, taps the named book's row and waits
 * for a BookDetailFragment with enough text to show its data has arrived. The test checks the
 * cover colour, introduction and price, then taps back and expects the series page's list to be
 * visible again. openDetail is public so other tests can reach a book's detail the same way.
 */
package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.OnScreen;

import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import com.domainname.portal.R;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.bookdetail.ChannelPageTest;
import server.PortalServer;

/**
 * A book's detail from the main screen: the series opened from the home tab's page shows its
 * introduction and lists its books; a tap on the paid "Book 1" opens the book's detail page with
 * its price and introduction from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Routes Robolectric's log output to standard output before the server starts.
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void seriesBookRowOpensDetail() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        SeriesDetailFragment series = SeriesDetailTest.openFirstSeries(home);
        BookDetailFragment detail = openDetail(home, series, "Book 1");
        // While the detail page is on top, no visible text is expected from the series page.
        assertTrue(OnScreen.texts(series.getView()).isEmpty());
        List<String> texts = OnScreen.texts(detail.getView());
        // Its cover from the file host (the stand-in's colour of Book 1) at a book cover's size, beside the introduction.
        android.widget.ImageView cover = detail.getView().findViewById(R.id.book_detail_cover);
        // The wait ends only when the cover holds a drawable whose sampled pixel is the expected
        // colour, so a placeholder image does not pass.
        com.bravano.vvportal.vip.PaySteps.waitFor(() -> cover.getDrawable() != null && app.image.CoverImageTest.pixel(cover.getDrawable()) == 0xFF3366CC);
        OnScreen.check(cover);
        SeriesDetailTest.png(home, "book_detail");
        assertTrue(texts.toString(), texts.contains("A paid picture book."));
        assertTrue(texts.toString(), texts.contains("¥30.0"));
        // After the return tap one step is taken; the detail fragment must then be removing or
        // have lost its view, and the series page must show Book 1 again.
        OnScreen.tap(detail.getView().findViewById(R.id.ptf_return));
        SeriesDetailTest.step();
        assertTrue(detail.isRemoving() || detail.getView() == null);
        assertTrue(OnScreen.texts(series.getView()).contains("Book 1"));
    }

    /** A tap on the book's row in the series page: its detail page, once its detail has come. */
    public static BookDetailFragment openDetail(FragmentActivity host, SeriesDetailFragment series, String book) throws Exception {
        // The series introduction is awaited first so the tap lands on a page whose book rows have
        // loaded.
        assertNotNull(ChannelPageTest.waitForText(series.getView(), "Books to read every day."));
        ChannelPageTest.tapText(series.getView(), book);
        BookDetailFragment detail = null;
        // A detail fragment with a view is not enough: the loop waits until it shows at least
        // three texts, which marks the book's detail as arrived, with at most 400 steps.
        for (int i = 0; i < 400 && (detail == null || OnScreen.texts(detail.getView()).size() < 3); i++) {
            SeriesDetailTest.step();
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof BookDetailFragment && f.getView() != null) detail = (BookDetailFragment) f;
            }
        }
        assertNotNull("no detail page", detail);
        return detail;
    }
}
