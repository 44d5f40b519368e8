/*
 * Opens book 7001 from the shelf of a signed-in main screen, turns from page 1 to page 2 and quits
 * the reader. It then waits for the app's executor to go idle and opens the same book again. The
 * second opening must start at page 2. Page numbers are read from the reader's bookState the first
 * time and from BookActivity.launchBookState the second time.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import app.viewer.LeftRightTurningFragment;
import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Page reader, reading progress: a book read to its second page and quit keeps its reading
 * record; opened again from the shelf, it opens at that page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadProgressTest {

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
    public void reopensAtPageRead() throws Exception {
        webAppMianActivity home = OpenBookTest.signedInMainScreen();
        Intent intent = OpenBookTest.openFromShelf(home, 7001, 0);
        assertNotNull(intent);
        BookActivity reader = PageReaderTest.reader(intent);
        // A fresh opening starts at page 1, so the later page 2 can only come from the turn.
        assertEquals(1, reader.bookState.pageNo);
        LeftRightTurningFragment pages = (LeftRightTurningFragment) reader.getSupportFragmentManager()
                .findFragmentByTag("tag_frag_viewer_left_right_turning");
        // onTurn(1) turns one page forward, as a swipe on the viewer would; the step lets the
        // reader update bookState before it is checked.
        pages.getGestureListener().onTurn(1);
        OpenBookTest.step();
        assertEquals(2, reader.bookState.pageNo);
        OnScreen.tap(PageReaderTest.toolBarView(reader, R.id.btn_quit));
        assertTrue(reader.isFinishing());
        // The page read is saved off the main thread (the app's executor).
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseApplication.instance.executor;
        // At least 10 steps run even if the pool looks idle at first, since the save may not have
        // reached it yet. After that the loop waits while any task is active, up to 400 steps.
        for (int i = 0; i < 400 && (i < 10 || pool.getActiveCount() > 0); i++) OpenBookTest.step();

        assertNotNull(OpenBookTest.openFromShelf(home, 7001, 0));
        // The second opening is checked through launchBookState, the state handed to the reader
        // about to start, not through the finishing first reader.
        assertEquals(2, BookActivity.launchBookState.pageNo);
    }
}
