package app.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import server.PortalServer;

/**
 * The store's channel page from the main screen: the books tab opens the book store, its
 * recommend button the books tab's channel page, which shows a row for each series the server
 * stand-in lists, with the series' books; a tap on a free book opens it (the loading screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {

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
    public void storePageRowsOpenTheirBooks() throws Exception {
        BookStoreActivity store = openStorePage(SeriesDetailTest.startMainScreen());
        View book = null;
        for (int i = 0; i < 200 && book == null; i++) {
            SeriesDetailTest.step();
            book = viewWithText(page(store).getView(), "Little Reader");
        }
        List<String> texts = SeriesDetailTest.texts(page(store).getView());
        assertTrue(texts.toString(), texts.contains("Reading Garden"));
        assertTrue(texts.toString(), texts.contains("Stories of the Sea"));
        assertNotNull(texts.toString(), book);
        View item = (View) book.getParent();
        assertEquals(2, ((Book) item.getTag()).id);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ViewerLoadingActivity.class.getName(), open.getComponent().getClassName());
    }

    /** The books tab (the app's own page) opens the store; its recommend button the channel page. */
    public static BookStoreActivity openStorePage(webAppMianActivity home) throws Exception {
        home.findViewById(R.id.btn_four).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class, intent).setup().get();
        store.findViewById(R.id.btn_recommend).performClick();
        SeriesDetailTest.step();
        assertNotNull(page(store));
        return store;
    }

    public static ChannelPageFragment page(BookStoreActivity store) {
        return (ChannelPageFragment) store.getSupportFragmentManager().findFragmentByTag("FRAG_CHANNEL_PAGE");
    }

    public static View viewWithText(View root, String text) {
        List<View> views = new ArrayList<>();
        SeriesDetailTest.views(root, views);
        for (View v : views) if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        return null;
    }
}
