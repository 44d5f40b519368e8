/*
 * Starts the local portal server on a free port with app type 9 and points the portal API base
 * property at it, then drives a signed-in page reader. The tool bar's share button must open the
 * dialog fragment tagged FRAG_VVP_SHARE, whose first list row carries the friend label. Repeated
 * clicks on that row must end in the toast for the missing app. The server runs once for the whole
 * class and is stopped after it.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.domainname.portal.R;

import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * The page reader's share: for an app of a type that shares (the portal's type 9), the tool bar's
 * share button opens the share sheet with the book's link from the server; WeChat, not installed
 * on this device, is reported missing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; port() then gives the one it chose, which goes
        // into the base URL two lines below.
        PortalServer.start(0);
        // The app type is set before any screen opens, so the reader opened in the test is of type
        // 9.
        PortalServer.setAppType(9);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void shareSheetOfTheBook() throws Exception {
        // Opens book 7001 in a reader with a member signed in; the tool bar and its share button
        // belong to this reader.
        BookActivity reader = PageReaderTest.openSignedIn(7001);

        View share = PageReaderTest.toolBarView(reader, R.id.btn_share);
        SeriesDetailTest.png(reader, "page_share_tool_bar");
        OnScreen.tap(share);
        // Twenty steps give the sheet time to be added; until its transaction has run,
        // findFragmentByTag returns null and the assert below fails.
        for (int i = 0; i < 20; i++) OpenBookTest.step();
        DialogFragment sheet = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("FRAG_VVP_SHARE");
        assertNotNull("no share sheet", sheet);
        ListView targets = ((AlertDialog) sheet.requireDialog()).getListView();
        // Row 0 is the friend target: its label is checked below, and the same view is passed to
        // every click in the loop.
        View friends = targets.getChildAt(0);
        assertEquals(reader.getString(R.string.share_wechat_friend), OnScreen.read((android.widget.TextView) friends));
        PageReaderTest.png("page_share", sheet.requireDialog().getWindow().getDecorView());
        // The sheet asks the server for the book's link: a tap before it has come is told to wait, and tapped again.
        String missing = reader.getString(R.string.share_wechat_missing);
        // Up to 400 rounds, each a click followed by one step; the loop stops as soon as the
        // latest toast is the missing text, and if that never comes the assert below fails.
        for (int i = 0; i < 400 && !missing.equals(ShadowToast.getTextOfLatestToast()); i++) {
            targets.performItemClick(friends, 0, 0);
            OpenBookTest.step();
        }
        assertEquals(missing, ShadowToast.getTextOfLatestToast());
    }
}
