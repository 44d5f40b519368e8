/*
 * Opens the first series from the main screen through SeriesDetailTest's helpers. It then steps
 * until the cover beside the book titled "Little Reader" draws the colour the local server serves
 * for it. pixel renders any drawable into a small bitmap to read that colour; native graphics mode
 * is set on the class so that drawing into a Bitmap produces real pixels.
 */
package app.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bravano.vvportal.fragment.SeriesDetailFragment;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import com.bravano.vvportal.OnScreen;
import server.PortalServer;

/**
 * Covers from the main screen: the series opened from the home tab's page lists its books, and
 * each book's cover (ImageLoaderUtils.getCoverUrlOf, from the file host of speedUrl) shows the
 * picture the server stand-in serves for that book, a plain colour per book.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverImageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Robolectric's log output goes to stdout, so the app's log lines appear in the test
        // output.
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void seriesBookCoverShowsServedImage() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        SeriesDetailFragment series = SeriesDetailTest.openFirstSeries(home);
        // "Little Reader" is served in 0xFF33AA55 (BookApi's catalogue); the placeholder first.
        int shown = 0;
        // shown starts at 0 and is replaced each step by the cover's centre colour. The loop ends
        // only on the served colour or after 400 steps, so a placeholder drawn first does not end
        // it early.
        for (int i = 0; i < 400 && shown != 0xFF33AA55; i++) {
            SeriesDetailTest.step();
            View name = SeriesDetailTest.viewWithText(series.getView(), "Little Reader");
            // The list may not hold the book yet, so the step is skipped until its title view
            // exists. The cover is looked up in the title's parent view.
            if (name == null) continue;
            ImageView cover = OnScreen.check(((View) name.getParent()).findViewById(R.id.iv_book_pic));
            if (cover.getDrawable() != null) shown = pixel(cover.getDrawable());
        }
        // The colours are compared as hex strings so that a failure prints both of them readably.
        assertEquals(Integer.toHexString(0xFF33AA55), Integer.toHexString(shown));
    }

    /** The colour drawn at the middle of the drawable. */
    public static int pixel(Drawable d) {
        // An 8 by 8 ARGB bitmap is enough for a plain-coloured picture, and (4, 4) is its centre
        // pixel. The drawable's bounds are saved and restored around the draw so the ImageView's
        // own layout of it is left as it was.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        android.graphics.Rect shown = d.copyBounds();
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        d.setBounds(shown);
        return b.getPixel(4, 4);
    }
}
