package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Intent media = new Intent(BaseApplication.instance, PDFMediaService.class);
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(media,
                media.getComponent(), Robolectric.buildService(PDFMediaService.class, media).create().get().onBind(media));
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) OpenBookTest.step();
        assertEquals(1, reader.bookState.pageNo);
        LeftRightTurningFragment pages = (LeftRightTurningFragment) reader.getSupportFragmentManager()
                .findFragmentByTag("tag_frag_viewer_left_right_turning");
        pages.getGestureListener().onTurn(1);
        OpenBookTest.step();
        assertEquals(2, reader.bookState.pageNo);
        OnScreen.tap(PageReaderTest.toolBarView(reader, R.id.btn_quit));
        assertTrue(reader.isFinishing());
        for (int i = 0; i < 10; i++) OpenBookTest.step();

        assertNotNull(OpenBookTest.openFromShelf(home, 7001, 0));
        assertEquals(2, BookActivity.launchBookState.pageNo);
    }
}
