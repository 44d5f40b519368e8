package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * A book's detail from the main screen: the series opened from the home tab's page shows its
 * introduction and lists its books; a tap on the paid "Book 1" opens the book's detail page with
 * its price and introduction from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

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
    public void seriesBookRowOpensDetail() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        SeriesDetailFragment series = SeriesDetailTest.openFirstSeries(home);
        TextView row = null;
        for (int i = 0; i < 200 && row == null; i++) {
            SeriesDetailTest.step();
            List<View> views = new ArrayList<>();
            SeriesDetailTest.views(series.getView(), views);
            for (View v : views) if (v instanceof TextView && "Book 1".contentEquals(((TextView) v).getText())) row = (TextView) v;
        }
        assertNotNull(row);
        assertTrue(SeriesDetailTest.texts(series.getView()).contains("Books to read every day."));
        View item = row;
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        BookDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !texts.contains("A paid picture book."); i++) {
            SeriesDetailTest.step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof BookDetailFragment && f.getView() != null) detail = (BookDetailFragment) f;
            }
            if (detail != null) texts = SeriesDetailTest.texts(detail.getView());
        }
        assertNotNull("no detail page", detail);
        assertTrue(texts.toString(), texts.contains("A paid picture book."));
        assertTrue(texts.toString(), texts.contains("¥30.0"));
    }
}
