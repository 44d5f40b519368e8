/*
 * Opens a word book from the main screen and follows it through loading, search and the start of
 * learning. The book is announced by posting a RefWrapper on the default EventBus, and the started
 * intents are read from the shadows of the application and of the word-book home. Each wait polls
 * with step(), which runs the main looper and then sleeps so that download and database threads
 * can progress. The same step() and startMainScreen() are reused by the review test.
 */
package com.bravano.vvportal.wordmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.bravano.vvportal.wordmemory.activity.WordMemoryActivity;
import com.bravano.vvportal.wordmemory.activity.WordsMemoryMainActivity;
import com.bravano.vvportal.wordmemory.activity.WordsMemorySearchActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.bookmeta.Book;
import app.model5.RefWrapper;
import server.PortalServer;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * A word book opened from a book row of the main screen (the row posts RefWrapper, the host opens
 * the book by its type): the word book's info comes from the server stand-in, its word data
 * package is downloaded and loaded into the word database, the home shows the 5 words as not
 * learned, its search finds a word by its first letters, and "learn" (within the trial time)
 * opens the learning page on the downloaded H5 page.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and the property points the app's API at it
        // before the main screen starts.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void wordBookLoadsAndLearns() throws Exception {
        startMainScreen();
        Book book = new Book();
        book.id = 2901;
        book.type = 29;
        book.identifier = "w2901";
        book.name = "Core English Words";
        book.companyId = 1;
        book.companyIdentifier = "c1";
        EventBus.getDefault().post(new RefWrapper(book));
        // Idling delivers the post; the word-book screen is started through the application
        // context, so its intent sits in the application's shadow, not in an activity's.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(BaseApplication.instance).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(WordMemoryActivity.class.getName(), open.getComponent().getClassName());
        WordMemoryActivity home = Robolectric.buildActivity(WordMemoryActivity.class, open).setup().get();
        TextView notLearned = home.findViewById(R.id.tv_wm_not_learn_words);
        // The count fills in only after the word package is downloaded and loaded, so the loop
        // polls up to 400 steps, about 20 seconds, until it reads 5 followed by the unit
        // character.
        for (int i = 0; i < 400 && !"5\u8bcd".contentEquals(notLearned.getText()); i++) step();
        assertEquals("5\u8bcd", OnScreen.read(notLearned));
        assertEquals("0\u8bcd", OnScreen.read(home.findViewById(R.id.tv_wm_has_learn_words)));

        // Search in the book: typing the start of a word finds it among the book's words.
        Intent searchIntent = null;
        for (int i = 0; i < 400 && searchIntent == null; i++) {
            // The search field is tapped on rounds 0, 20, 40 and so on, about once a second, so a
            // tap that lands before the home is ready is retried; the loop stops at the first
            // started intent.
            if (i % 20 == 0) OnScreen.tap(home.findViewById(R.id.wm_et_search));
            step();
            searchIntent = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("search not opened", searchIntent);
        WordsMemorySearchActivity search = Robolectric.buildActivity(WordsMemorySearchActivity.class, searchIntent).setup().get();
        // Of the five words exactly one starts with "ap"; the wait covers both an adapter not yet
        // set and one still empty.
        OnScreen.type(search.findViewById(R.id.et_search), "ap");
        androidx.recyclerview.widget.RecyclerView results = search.findViewById(R.id.rv_search_normal);
        for (int i = 0; i < 400 && (results.getAdapter() == null || results.getAdapter().getItemCount() == 0); i++) step();
        assertEquals(1, results.getAdapter().getItemCount());

        Intent learn = null;
        for (int i = 0; i < 400 && learn == null; i++) {
            // Same retry pattern as the search: tap about once a second until the home starts the
            // learning page.
            if (i % 20 == 0) OnScreen.tap(home.findViewById(R.id.wm_to_learn));
            step();
            learn = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("learning page not opened", learn);
        assertEquals(WordsMemoryMainActivity.class.getName(), learn.getComponent().getClassName());

        // The learning page is the downloaded H5 package's page, in the book's folder of the member.
        WordsMemoryMainActivity page = Robolectric.buildActivity(WordsMemoryMainActivity.class, learn).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.wm_webview);
        // The page URL is loaded only after the screen has located the downloaded package, so it
        // is polled like the counts above.
        for (int i = 0; i < 400 && shadowOf(web).getLastLoadedUrl() == null; i++) step();
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        // The path holds both the book id and the signed-in member's id, so each member of a book
        // gets a separate folder; the next check proves the file was written to disk.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/book/2901/" + BaseApplication.instance.getMember().id + "/web/dist/index.html"));
        assertTrue(new java.io.File(url.substring("file://".length())).isFile());
    }

    /**
     * One poll round: runs everything queued on the main looper, then sleeps 50 ms so worker
     * threads can finish and post back.
     */
    static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    static webAppMianActivity startMainScreen() throws Exception {
        // Delegates to the shared start-up, which leaves a settled main screen as a guest.
        return SeriesDetailTest.startMainScreen();
    }
}
