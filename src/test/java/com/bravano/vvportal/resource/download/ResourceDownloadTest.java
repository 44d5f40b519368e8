package com.bravano.vvportal.resource.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.recyclerview.viewholder.BannerResourceDownloadHolder;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * The resource-download card of a channel (type 45, BannerResourceDownloadHolder) fetches its
 * book's file list from the server stand-in; "more" opens ResourceDownloadActivity listing the
 * files, and a file opens at the app's file address, where the server hands it out.
 * (No page of the app shows a channel list now, so the card is bound here as its adapter would.)
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {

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
    public void cardListsAndOpensFiles() throws Exception {
        webAppMianActivity home = startMainScreen();
        RecyclerView channelList = new RecyclerView(home);
        channelList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(home));
        View card = LayoutInflater.from(home).inflate(R.layout.holder_banner_resource_download, channelList, false);
        BannerResourceDownloadHolder holder = new BannerResourceDownloadHolder(card);
        Book book = new Book();
        book.id = 4501;
        book.type = 1;
        book.identifier = "r4501";
        book.name = "Listening Worksheets";
        book.companyId = 1;
        book.companyIdentifier = "c1";
        Series series = new Series();
        series.books = new ArrayList<>();
        series.books.add(book);
        ArrayList<Series> list = new ArrayList<>();
        list.add(series);
        Channel channel = new Channel(45, 0, null, null, 45, "Downloads", 0, 2, 0, null, null, 0, 5, 0, 0, 0, 0, 0, null, 0,
                0, 0, list, null, 0, 0, 0, 0, 0, null, null, null, 0, 0, null, null, 0, 0, null, null, 0, 0, 0, 0, null, null,
                null, null, 0, null, null, null);
        holder.bind(1, channel);
        // The card lists the book's files (at most the channel's 5).
        RecyclerView cardList = card.findViewById(R.id.rv_resource_download_list);
        for (int i = 0; i < 200 && cardList.getAdapter().getItemCount() == 0; i++) step();
        assertEquals(2, cardList.getAdapter().getItemCount());
        card.findViewById(R.id.tv_resource_download_more).performClick();
        step();
        Intent more = shadowOf(BaseApplication.instance).getNextStartedActivity();
        assertNotNull("resource list not opened", more);
        assertEquals(ResourceDownloadActivity.class.getName(), more.getComponent().getClassName());

        ResourceDownloadActivity page = Robolectric.buildActivity(ResourceDownloadActivity.class, more).setup().get();
        assertEquals("Listening Worksheets", ((TextView) page.findViewById(R.id.resource_download_act_title)).getText().toString());
        RecyclerView files = page.findViewById(R.id.resource_download_list_view);
        files.measure(1000, 2000);
        files.layout(0, 0, 1000, 2000);
        assertEquals(2, files.getAdapter().getItemCount());
        View row = files.getChildAt(1);
        assertEquals("Worksheet 2", ((TextView) row.findViewById(R.id.tv_resource_download_item_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_resource_download_item_date)).getText().toString().endsWith("38.0B"));

        // A file opens at the app's file address; the server hands the file out there.
        row.findViewById(R.id.resource_download_item).performClick();
        step();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertNotNull("file not opened", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = new URL(view.getData().toString()).openStream()) {
            assertEquals("%PDF-1.4 Worksheet 2: animals and food", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }
}
