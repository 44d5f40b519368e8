/*
 * Checks that reopening a book already on the device pulls the server's newer edition before the
 * reader opens it. A local portal server is started once for the class, and the app's API base is
 * pointed at its port. The single case opens book 7001 from the shelf, publishes a fourth page on
 * the server and opens it again. It then reads the stored book config to check the newer update
 * time and part files, and turns the reader forward until page 4 is drawn. The config is read
 * through a FutureTask on a separate thread, and the test blocks on its result.
 */
package com.bravano.vvportal.loading;

import static app.worker.OpenBookTest.openFromShelf;
import static app.worker.OpenBookTest.signedInMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.PageReaderTest;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.FutureTask;

import app.bookdata.BookConfig;
import app.localbook.BookDataDao;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.util.FileUtils;
import app.viewer.LeftRightTurningFragment;
import server.PortalServer;
import server.ReaderApi;

/**
 * Update info: a book already on the device is opened only after the server says whether
 * the device's copy is current (data/getUpdatedMediaBook); when the server has a newer edition
 * (a page added, issued as a book file of its own) the book's info, page map and page list are
 * fetched again; the open check finds the edition's first three parts missing, so its pages are
 * downloaded, and the reader turned to the new page draws it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookUpdateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, so the API base must be built from
        // PortalServer.port() after start rather than from a fixed number.
        PortalServer.start(0);
        // Set before any case runs, so every request the app makes in this class reaches the local
        // server.
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void newerEditionReplacesDeviceCopy() throws Exception {
        // A signed-in main screen is needed so the shelf can open the book.
        webAppMianActivity home = signedInMainScreen();
        // The third argument, 0, is passed on both opens, so the two opens differ only in what the
        // server reports.
        assertNotNull("first open", openFromShelf(home, 7001, 0));
        assertEquals(3, BookActivity.launchBookState.book.page);
        // Kept so the second open can be proven to have stored a strictly later edition time, not
        // just any config.
        long firstEdition = config(7001).updateTime;
        // After this the server holds a four-page edition of the same book id, so the second open
        // must refetch the book's info, page map and page list.
        ReaderApi.publishPage(7001, "Page four: the harbour");
        Intent reader = openFromShelf(home, 7001, 0);
        assertNotNull("second open", reader);
        assertEquals(7001, reader.getIntExtra("KEY_BOOK_ID", -1));
        // The page count moving from 3 to 4 shows the launch state was rebuilt from the refetched
        // info rather than from the device's first copy.
        assertEquals(4, BookActivity.launchBookState.book.page);
        // The device holds the new edition: its time, and its parts the open check reads.
        BookConfig config = config(7001);
        assertTrue("edition time", config.updateTime > firstEdition);
        // Parts 1 to 3 are checked by the file name stored in the new config, so a file left over
        // from the first edition under another name would not pass.
        for (int part = 1; part <= 3; part++) {
            assertTrue("part " + part, FileUtils.getPartFile(7001, part, config.partFileName).isFile());
        }
        // The new edition's page is on the device, and the reader turned to it draws it.
        BookActivity book = PageReaderTest.reader(reader);
        LeftRightTurningFragment pages = (LeftRightTurningFragment) book.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning");
        ImageView shown = book.findViewById(com.domainname.portal.R.id.iv_turning_first);
        for (int page = 2; page <= 4; page++) {
            // The loop variable is reassigned each pass and so cannot be captured by the lambda;
            // this copy is effectively final and boxed, so equals compares it with the Integer
            // tag.
            Integer turned = page;
            // Each onTurn(1) turns one page forward, so three passes go from page 1 through 2 and
            // 3 to 4, each waiting until the view's tag shows that page was drawn.
            pages.getGestureListener().onTurn(1);
            PaySteps.waitFor(() -> turned.equals(shown.getTag()));
        }
        assertEquals(4, book.bookState.pageNo);
        assertEquals(4, shown.getTag());
        // Only a BitmapDrawable is expected here; any other drawable would fail the cast before
        // the bitmap check.
        assertNotNull("page 4 not drawn", ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // A turn draws the page's links once the page is laid out (posted after it): until then the layer
        // still holds page 1's. Page 4 has none (the stand-in links page 1 only).
        ViewGroup links = book.findViewById(com.domainname.portal.R.id.fl_turning_links);
        // Waiting for the links layer to empty proves the turn's deferred link pass has run for
        // page 4.
        PaySteps.waitFor(() -> OnScreen.texts(links).isEmpty());
        // Saves a picture of the drawn page 4 under this name.
        SeriesDetailTest.png(book, "book_update_page4");
    }

    /** The book's settings on the device, read off the main thread as the app reads them. */
    private static BookConfig config(int bookId) throws Exception {
        // get() blocks the test thread until the read finishes and rethrows any failure of the DAO
        // call as an ExecutionException.
        FutureTask<BookConfig> read = new FutureTask<>(() -> {
            ReaderSession rs = ReaderDatabase.getInstance().getSession();
            try {
                return BookDataDao.getInstance().getBookConfig(rs, bookId);
            } finally {
                // In finally, so the database session is released even when getBookConfig throws.
                ReaderDatabase.getInstance().release();
            }
        });
        new Thread(read).start();
        return read.get();
    }
}
