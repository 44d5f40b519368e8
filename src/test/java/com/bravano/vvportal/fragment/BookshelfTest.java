package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.bravano.vvportal.activity.BookStoreActivity;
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

import server.PortalServer;

/**
 * The bookshelf from the main screen: a series opened from the home tab's page goes on the shelf
 * with its "add to shelf" button; the books tab (the app's own page) opens the book store, whose
 * bookshelf asks the data provider for the shelf and shows the series.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void addedSeriesShowsOnBooksTabShelf() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        SeriesDetailFragment series = SeriesDetailTest.openFirstSeries(home);
        for (int i = 0; i < 200 && !SeriesDetailTest.texts(series.getView()).contains("Stories of the Sea"); i++) SeriesDetailTest.step();
        Button add = null;
        List<View> views = new ArrayList<>();
        SeriesDetailTest.views(series.getView(), views);
        for (View v : views) if (v instanceof Button && home.getString(R.string.add_to_shelf).contentEquals(((Button) v).getText())) add = (Button) v;
        assertNotNull(add);
        add.performClick();
        for (int i = 0; i < 200 && add.isEnabled(); i++) SeriesDetailTest.step();
        assertTrue(home.getString(R.string.on_shelf).contentEquals(add.getText()));

        home.findViewById(R.id.btn_four).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertNotNull(store);
        BookStoreActivity shelf = Robolectric.buildActivity(BookStoreActivity.class, store).setup().get();
        BookshelfFragment shelfPage = (BookshelfFragment) shelf.getSupportFragmentManager().findFragmentByTag("FRAG_BOOKSHELF");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !texts.contains("Reading Garden"); i++) {
            SeriesDetailTest.step();
            texts = SeriesDetailTest.texts(shelfPage.getView());
        }
        assertTrue(texts.toString(), texts.contains("Reading Garden"));
    }
}
