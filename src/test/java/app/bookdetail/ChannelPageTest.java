/*
 * Drives the store's channel page end to end in Robolectric, against a local HTTP server started
 * once for the class. The main screen's books tab starts the store activity, and its recommend
 * button adds the channel page fragment. The test then waits for a book row, taps it and runs the
 * loading screen until it starts the reader. The helpers are public and static so other tests can
 * reuse them, and storeScreen keeps the controller from the latest openStorePage call. Main-looper
 * idling and SeriesDetailTest.step alternate so that posted and asynchronous work finishes before
 * each assertion.
 */
package app.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.bookmeta.Book;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.PageReaderTest;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import app.worker.OpenBookTest;
import server.BookApi;
import server.PortalServer;

/**
 * The store's channel page from the main screen: the books tab opens the book store, its
 * recommend button the books tab's channel page, which shows a row for each series the server
 * stand-in lists, with the series' books; signed in, a tap on a free book opens it in its reader
 * (through the loading screen); one the server has withdrawn tells the user so.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The base URL property is set only after start, because it is built from the port
        // PortalServer.port() reports.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after every test in the class.
        PortalServer.stop();
    }

    @Test
    public void storePageRowsOpenTheirBooks() throws Exception {
        BookStoreActivity store = openStorePage(OpenBookTest.signedInMainScreen());
        // waitForText polls up to 400 steps, so this line blocks until the asynchronous load has
        // drawn the row; page(store) is looked up again by tag on each use.
        View book = waitForText(page(store).getView(), "Reader Sample PDF");
        List<String> texts = OnScreen.texts(page(store).getView());
        assertTrue(texts.toString(), texts.contains("Reading Garden"));
        assertTrue(texts.toString(), texts.contains("Stories of the Sea"));
        // The title's parent view is the row, and it carries the Book as its tag, which ties the
        // shown text to book id 7001.
        View item = (View) book.getParent();
        assertEquals(7001, ((Book) item.getTag()).id);
        // Returns the intent the loading screen started for the reader, or null if that screen
        // finished first.
        Intent reader = openInReader(store, page(store).getView(), "Reader Sample PDF");
        assertNotNull("no reader", reader);
        assertEquals(7001, reader.getIntExtra("KEY_BOOK_ID", -1));
        // The reader counts the book's three pages, as the page listed them.
        BookActivity pages = PageReaderTest.reader(reader);
        assertEquals("1/3", OnScreen.read((TextView) PageReaderTest.toolBarView(pages, R.id.pageNumber)));
        pages.finish();

        // A book the server has withdrawn since the page loaded: the loading screen closes, the user is told.
        BookApi.withdraw(3);
        // The withdrawal happens after the page loaded, so the row is still shown and tappable;
        // only the loading screen's request fails, and null means it finished without starting a
        // reader.
        assertNull(openInReader(store, page(store).getView(), "Stories of the Sea"));
        assertEquals(store.getString(R.string.host_book_invalid), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the book that shows the text under root as the user does (tapText), runs the loading
     * screen the tap starts until it starts the reader, and answers the reader's intent (null when
     * the loading screen closed without one).
     */
    public static Intent openInReader(Activity host, View root, String text) throws Exception {
        tapText(root, text);
        // Idling delivers the tap's posted work, so the started intent is recorded on the host's
        // shadow before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing opened", open);
        // Every tap must go through ViewerLoadingActivity first; if a tap started the reader
        // directly, this assertion would fail.
        assertEquals(ViewerLoadingActivity.class.getName(), open.getComponent().getClassName());
        ViewerLoadingActivity screen = Robolectric.buildActivity(ViewerLoadingActivity.class, open).setup().get();
        Intent reader = null;
        // Stops on the first started intent, when the screen is finishing, or after 400 steps; a
        // timeout also returns null, so callers that expect a reader must assert non-null.
        for (int i = 0; i < 400 && reader == null && !screen.isFinishing(); i++) {
            SeriesDetailTest.step();
            reader = shadowOf(screen).getNextStartedActivity();
        }
        // One more step lets work posted around the finish or the start run before the caller
        // asserts, for example the toast checked after the withdrawn book.
        SeriesDetailTest.step();
        return reader;
    }

    /** The store openStorePage opened, to pause and resume it as a page opened over it comes and goes. */
    public static ActivityController<BookStoreActivity> storeScreen;

    /** The books tab (the app's own page) opens the store; its recommend button the channel page. */
    public static BookStoreActivity openStorePage(webAppMianActivity home) throws Exception {
        // Idling a second of virtual time runs the delayed work of the tap, so the store's intent
        // is recorded.
        OnScreen.tap(home.findViewById(R.id.btn_four));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        // Built from the captured intent, so the store gets the extras the main screen sent; the
        // controller is kept in storeScreen for later lifecycle calls.
        storeScreen = Robolectric.buildActivity(BookStoreActivity.class, intent).setup();
        BookStoreActivity store = storeScreen.get();
        OnScreen.tap(store.findViewById(R.id.btn_recommend));
        // One step lets the fragment transaction commit, so page(store) can find the fragment by
        // its tag.
        SeriesDetailTest.step();
        assertNotNull(page(store));
        return store;
    }

    /** Waits for a shown text view with the text under root. */
    public static TextView waitForText(View root, String text) throws Exception {
        TextView found = null;
        // Returns the first match found; after 400 fruitless steps the assertion below fails and
        // names the missing text.
        for (int i = 0; i < 400 && found == null; i++) {
            SeriesDetailTest.step();
            found = SeriesDetailTest.viewWithText(root, text);
        }
        assertNotNull(text + " not shown", found);
        return found;
    }

    /**
     * Taps the view that shows the text under root (the text or its nearest parent that takes taps)
     * as the page shows it at the tap: a page may build its list again meanwhile (an answer come
     * late), which leaves the view found no longer shown, and the one shown now is looked up anew.
     */
    public static View tapText(View root, String text) throws Exception {
        for (int i = 0; ; i++) {
            View view = waitForText(root, text);
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            try {
                OnScreen.tap(view);
                return view;
            } catch (AssertionError rebuilt) {
                // A failed tap is retried with a fresh lookup only when the view found is no
                // longer shown; if it is still shown, or when i reaches 20 (the 21st try), the
                // error is rethrown.
                if (view.isShown() || i == 20) throw rebuilt;
            }
        }
    }

    public static ChannelPageFragment page(BookStoreActivity store) {
        // Null when no fragment is registered under this tag; openStorePage asserts that it is
        // present.
        return (ChannelPageFragment) store.getSupportFragmentManager().findFragmentByTag("FRAG_CHANNEL_PAGE");
    }
}
