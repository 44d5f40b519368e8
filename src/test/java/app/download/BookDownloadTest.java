/*
 * Opens book 7001 from the shelf through OpenBookTest's helpers against the local PortalServer. It
 * then checks three things in order: the three page files on the device begin with the PNG
 * signature, BookOpener.isOpenable accepts the book from a background thread, and a second open
 * still reaches BookActivity once the server is stopped. The class hooks start the server on a
 * free port and point the app at it through the portal.api.base property before the test runs, and
 * stop it afterwards.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.FutureTask;

import app.download2.BookOpener;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.util.FileUtils;
import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Book files and sync: opening a page book the first time downloads its settings and its
 * pages (each page's readable copy on the device) so the open check passes; the next open needs no
 * server: the reader starts from the files on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and port() then reports the port it chose, so
        // the base url can only be set after start.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void downloadedBookOpensOffline() throws Exception {
        webAppMianActivity home = OpenBookTest.signedInMainScreen();
        assertNotNull(OpenBookTest.openFromShelf(home, 7001, 0));
        // Book 7001 has three pages, so pages 1 to 3 are checked. Each must be a file, and one
        // read must return its first eight bytes, which must equal the PNG signature, so an empty
        // or short file fails.
        for (int page = 1; page <= 3; page++) {
            File copy = FileUtils.getMergedPage(7001, page);
            assertTrue("page " + page + " not on the device", copy.isFile());
            byte[] head = new byte[8];
            try (InputStream in = new FileInputStream(copy)) {
                assertEquals(8, in.read(head));
            }
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
        }
        // The open check reads the databases, which the app does off the main thread.
        FutureTask<Boolean> check = new FutureTask<>(() -> {
            AppSession as = AppDatabase.getInstance().getSession();
            ReaderSession rs = ReaderDatabase.getInstance().getSession();
            try {
                return BookOpener.isOpenable(as, rs, 7001, 0);
            } finally {
                // Both sessions are released in finally, so they are let go even when the check
                // throws.
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
        });
        new Thread(check).start();
        // get() blocks until the background thread returns. If the check threw, get rethrows that
        // exception wrapped in an ExecutionException.
        assertTrue(check.get());

        // With the server stopped, only files already on the device can satisfy the second open. A
        // null intent here means the loading screen never started the reader.
        PortalServer.stop();
        Intent again = OpenBookTest.openFromShelf(home, 7001, 0);
        assertNotNull("the downloaded book did not open without the server", again);
        assertEquals(BookActivity.class.getName(), again.getComponent().getClassName());
    }
}
