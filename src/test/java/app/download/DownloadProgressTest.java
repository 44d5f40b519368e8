/*
 * Opens book 7001 through BookLauncher directly rather than through OpenBookTest.openFromShelf, so
 * the loading screen object stays at hand after it starts the reader and its progress bar can
 * still be read. The bar's maximum and its progress must both be 3, the page count of that book as
 * served.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookmeta.Book;
import app.worker.BookLauncher;
import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Book files, download progress: while a page book's pages are downloaded the first time,
 * the loading screen's bar counts the pages on the device, up to all of them when the reader starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProgressTest {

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
    public void loadingScreenCountsPages() throws Exception {
        webAppMianActivity home = OpenBookTest.signedInMainScreen();
        Book book = new Book();
        book.id = 7001;
        // The launch starts the loading screen from the main screen, and its intent is built here.
        // Steps then run until that screen starts the next activity or 400 steps of at least 50 ms
        // (about 20 s) pass.
        BookLauncher.getInstance().openBookFromModel(home, book);
        ViewerLoadingActivity screen = Robolectric.buildActivity(ViewerLoadingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Intent reader = null;
        for (int i = 0; i < 400 && reader == null; i++) {
            OpenBookTest.step();
            reader = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(reader);
        ProgressBar bar = OnScreen.check(screen.findViewById(R.id.pb_viewer_loading));
        // Both values are 3: the maximum is the number of pages, and the progress had reached it
        // by the time the reader was started.
        assertEquals(3, bar.getMax());
        assertEquals(3, bar.getProgress());
    }
}
