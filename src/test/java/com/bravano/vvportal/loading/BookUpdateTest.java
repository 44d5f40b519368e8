package com.bravano.vvportal.loading;

import static app.worker.OpenBookTest.signedInMainScreen;
import static app.worker.OpenBookTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;

import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.bookmeta.Book;
import app.viewer.LeftRightTurningFragment;
import app.worker.BookLauncher;
import server.PortalServer;
import server.ReaderApi;

/**
 * Update info: a book already on the device is opened only after the server says whether
 * the device's copy is current (data/getUpdatedMediaBook); when the server has a newer edition
 * (a page added) the book's info, page map and page list are fetched again, the new page is
 * downloaded and the reader turned to it draws it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookUpdateTest {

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
    public void newerEditionReplacesDeviceCopy() throws Exception {
        webAppMianActivity home = signedInMainScreen();
        assertNotNull("first open", open(home));
        assertEquals(3, BookActivity.launchBookState.book.page);
        ReaderApi.publishPage(7001, "Page four: the harbour");
        Intent reader = open(home);
        assertNotNull("second open", reader);
        assertEquals(7001, reader.getIntExtra("KEY_BOOK_ID", -1));
        assertEquals(4, BookActivity.launchBookState.book.page);
        // The new edition's page is on the device, and the reader turned to it draws it.
        Intent media = new Intent(BaseApplication.instance, PDFMediaService.class);
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(media,
                media.getComponent(), Robolectric.buildService(PDFMediaService.class, media).create().get().onBind(media));
        BookActivity book = Robolectric.buildActivity(BookActivity.class, reader).setup().get();
        for (int i = 0; i < 20; i++) step();
        LeftRightTurningFragment pages = (LeftRightTurningFragment) book.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning");
        for (int turn = 0; turn < 3; turn++) {
            pages.getGestureListener().onTurn(1);
            for (int i = 0; i < 5; i++) step();
        }
        assertEquals(4, book.bookState.pageNo);
        ImageView shown = book.findViewById(com.domainname.portal.R.id.iv_turning_first);
        assertEquals(4, shown.getTag());
        assertNotNull("page 4 not drawn", shown.getDrawable());
    }

    /** Opens page book 7001 as a shelf tap does and runs the loading screen until it starts the reader. */
    private static Intent open(webAppMianActivity home) throws Exception {
        Book book = new Book();
        book.id = 7001;
        book.type = 0;
        BookActivity.launchBookState = null;
        BookLauncher.getInstance().openBookFromModel(home, book);
        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        ViewerLoadingActivity screen = Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup().get();
        // Started intents are kept app-wide: others (the main screen's) are passed over.
        Intent reader = null;
        for (int i = 0; i < 400 && reader == null; i++) {
            step();
            reader = shadowOf(screen).getNextStartedActivity();
            if (reader != null && !BookActivity.class.getName().equals(reader.getComponent().getClassName())) reader = null;
        }
        System.out.println("== reader intent: " + reader);
        return reader;
    }
}
