package com.bravano.vvportal.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.SeriesDetailTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.bookdetail.ChannelPageTest;
import server.PortalServer;

/**
 * Search from the store's channel page: its title bar's search button opens the search page; a
 * keyword typed there and searched lists the books the server stand-in finds for it; the search
 * page opened again lists the keyword in its history, and a tap on it searches it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSearchTest {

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
    public void keywordFromPageSearchListsBooks() throws Exception {
        BookStoreActivity store = ChannelPageTest.openStorePage(SeriesDetailTest.startMainScreen());
        ViewGroup titleBar = (ViewGroup) store.findViewById(com.domainname.portal.R.id.channel_page_title_bar);
        View search = titleBar.getChildAt(2);
        assertTrue(search.isEnabled());
        search.performClick();
        SearchFragment page = null;
        for (int i = 0; i < 20 && page == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchFragment && f.getView() != null) page = (SearchFragment) f;
            }
        }
        assertNotNull(page);
        List<View> views = new ArrayList<>();
        SeriesDetailTest.views(page.getView(), views);
        for (View v : views) if (v instanceof EditText) ((EditText) v).setText("sea");
        for (View v : views) if (v instanceof Button) v.performClick();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !texts.contains("Stories of the Sea"); i++) {
            SeriesDetailTest.step();
            texts = SeriesDetailTest.texts(page.getView());
        }
        assertTrue(texts.toString(), texts.contains("Stories of the Sea"));
        assertTrue(texts.toString(), !texts.contains("Little Reader"));

        // The keyword is kept: the search page opened again lists it, and a tap searches it again.
        page.closeFragment();
        SeriesDetailTest.step();
        search.performClick();
        View word = null;
        for (int i = 0; i < 100 && word == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchFragment && f != page && f.getView() != null) {
                    page = (SearchFragment) f;
                    word = SeriesDetailTest.viewWithText(f.getView(), "sea");
                }
            }
        }
        assertNotNull(word);
        assertTrue(!SeriesDetailTest.texts(page.getView()).contains("Stories of the Sea"));
        word.performClick();
        texts.clear();
        for (int i = 0; i < 200 && !texts.contains("Stories of the Sea"); i++) {
            SeriesDetailTest.step();
            texts = SeriesDetailTest.texts(page.getView());
        }
        assertTrue(texts.toString(), texts.contains("Stories of the Sea"));
    }
}
