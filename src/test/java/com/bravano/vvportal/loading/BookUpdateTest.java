package com.bravano.vvportal.loading;

import static app.worker.OpenBookTest.signedInMainScreen;
import static app.worker.OpenBookTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookmeta.Book;
import app.worker.BookLauncher;
import server.PortalServer;
import server.ReaderApi;

/**
 * Job 5 (update info): a book already on the device is opened only after the server says whether
 * the device's copy is current (data/getUpdatedMediaBook); when the server has a newer edition
 * (a page added) the book's info is fetched again and the reader gets the new edition.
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
        for (int i = 0; i < 300 && reader == null; i++) {
            step();
            reader = shadowOf(screen).getNextStartedActivity();
            if (reader != null && !BookActivity.class.getName().equals(reader.getComponent().getClassName())) reader = null;
        }
        System.out.println("== reader intent: " + reader);
        return reader;
    }
}
