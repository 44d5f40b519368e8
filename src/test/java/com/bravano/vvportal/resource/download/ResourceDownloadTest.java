package com.bravano.vvportal.resource.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.recyclerview.viewholder.BannerResourceDownloadHolder;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.PortalServer;
import app.bookdetail.ChannelPageTest;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.bravano.vvportal.microlib.MicroLibTest;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * The resource-download card of a channel (type 45, BannerResourceDownloadHolder) fetches its
 * book's file list from the server stand-in; "more" opens ResourceDownloadActivity listing the
 * files, and a file opens at the app's file address, where the server hands it out.
 * The card is the store page's last row (books tab → 书城); the page opened again shows a new card
 * that lists the files too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        BookStoreActivity store = ChannelPageTest.openStorePage(home);
        // The store page's last row is the resource card; scrolled to, it lists the book's files.
        View card = null;
        RecyclerView cardList = null;
        for (int i = 0; i < 400 && (cardList == null || cardList.getAdapter() == null || cardList.getAdapter().getItemCount() < 2); i++) {
            step();
            RecyclerView rows = ChannelPageTest.page(store).getView().findViewById(R.id.channel_page_list);
            if (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0) continue;
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            step();
            for (int c = 0; c < rows.getChildCount(); c++) {
                if (rows.getChildViewHolder(rows.getChildAt(c)) instanceof BannerResourceDownloadHolder) card = rows.getChildAt(c);
            }
            if (card != null) cardList = card.findViewById(R.id.rv_resource_download_list);
        }
        assertNotNull("no resource card on the store page", card);
        assertEquals(2, cardList.getAdapter().getItemCount());
        MicroLibTest.shot("resource_card", store.getWindow().getDecorView());
        assertEquals("Listening Worksheets", OnScreen.read(card.findViewById(R.id.tv_resource_download_title)));
        OnScreen.tap(card.findViewById(R.id.tv_resource_download_more));
        step();
        Intent more = shadowOf(BaseApplication.instance).getNextStartedActivity();
        assertNotNull("resource list not opened", more);
        assertEquals(ResourceDownloadActivity.class.getName(), more.getComponent().getClassName());

        ResourceDownloadActivity page = Robolectric.buildActivity(ResourceDownloadActivity.class, more).setup().get();
        step();
        MicroLibTest.shot("resource_list", page.getWindow().getDecorView());
        assertEquals("Listening Worksheets", OnScreen.read(page.findViewById(R.id.resource_download_act_title)));
        RecyclerView files = page.findViewById(R.id.resource_download_list_view);
        assertEquals(2, files.getAdapter().getItemCount());
        View row = files.getChildAt(1);
        assertEquals("Animals and Food", OnScreen.read(row.findViewById(R.id.tv_resource_download_item_title)));
        assertTrue(OnScreen.read(row.findViewById(R.id.tv_resource_download_item_date)).endsWith("38.0B"));

        // A file opens at the app's file address; the server hands the file out there.
        OnScreen.tap(row.findViewById(R.id.resource_download_item));
        step();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertNotNull("file not opened", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = new URL(view.getData().toString()).openStream()) {
            assertEquals("%PDF-1.4 Worksheet 2: animals and food", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // The store page closed: its card is off the event bus with its view.
        RecyclerView.ViewHolder holder = ((RecyclerView) card.getParent()).getChildViewHolder(card);
        ChannelPageTest.storeScreen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(holder));

        // The store page opened again: its new card lists the book's files again and "more" opens them.
        View again = card(ChannelPageTest.openStorePage(home));
        assertEquals(2, again.<RecyclerView>findViewById(R.id.rv_resource_download_list).getAdapter().getItemCount());
        OnScreen.tap(again.findViewById(R.id.tv_resource_download_more));
        step();
        more = shadowOf(BaseApplication.instance).getNextStartedActivity();
        assertNotNull("resource list not opened again", more);
        assertEquals(ResourceDownloadActivity.class.getName(), more.getComponent().getClassName());
    }

    /** The store page's last row, the resource card, once its list has the book's files (or the wait ends). */
    private static View card(BookStoreActivity store) throws Exception {
        View card = null;
        for (int i = 0; i < 400; i++) {
            step();
            RecyclerView rows = ChannelPageTest.page(store).getView().findViewById(R.id.channel_page_list);
            if (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0) continue;
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            step();
            for (int c = 0; c < rows.getChildCount(); c++) {
                if (rows.getChildViewHolder(rows.getChildAt(c)) instanceof BannerResourceDownloadHolder) card = rows.getChildAt(c);
            }
            RecyclerView list = card == null ? null : card.findViewById(R.id.rv_resource_download_list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2) break;
        }
        assertNotNull("no resource card on the store page", card);
        return card;
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
