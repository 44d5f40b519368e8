package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.fragment.SeriesDetailFragment;
import com.bravano.vvportal.fragment.SeriesMoreBtnFragment;
import com.bravano.vvportal.fragment.MoreBookFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookdetail.ChannelPageTest;
import lesson.JsBridge;
import server.PortalServer;

/**
 * The store's channel page with a row of each type the server stand-in serves (the last, the
 * personal header of CustomPersonalHolder): each row shows its
 * name (and the series' books where its type holds books, rows of big and small covers too); a
 * news item opens its page in the in-app browser (whose bridge opens a series over the page and a
 * VIP series' buy the pay dialog), a paid book of Recommended the pay dialog; the
 * "All Series" row (type 19) opens the channel's series page, once, in the store; the picture grid's
 * (type 7, slide style 2) "more" the section's books page; a Specials banner (type 41) its detail page. Opened again within the hour, the page comes from the channel
 * database (the server is gone by then); the page closed, its personal card is off the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelRowsTest {

    private static final List<String> ROWS = Arrays.asList("Reading Garden", "Big Covers", "Small Covers", "Slider",
            "Big Cover", "Picture List", "Micro Lessons", "News", "Recommended", "Journal", "All Series", "Picture Grid", "Specials", null, null);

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
    public void rowsOfEachTypeShowAndOpen() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        BookStoreActivity store = ChannelPageTest.openStorePage(home);
        RecyclerView list = rows(store);
        // Rows of big and small covers load their books by the series' ids; the slider shows them too.
        for (String name : Arrays.asList("Big Covers", "Small Covers", "Slider")) {
            assertNotNull(name, ChannelPageTest.waitForText(row(list, name), "Little Reader"));
            SeriesDetailTest.png(store, "row_" + name.replace(' ', '_'));
        }
        // The personal row (type 10001) shows the member's header: a guest here.
        View personal = row(list, null);
        assertEquals(store.getString(R.string.sts_12006), OnScreen.read(SeriesDetailTest.viewWithText(personal, store.getString(R.string.sts_12006))));
        RecyclerView.ViewHolder personalHolder = list.getChildViewHolder(personal);

        // A news item opens its page in the in-app browser.
        ChannelPageTest.tapText(row(list, "News"), "Stories of the Sea");
        SeriesDetailTest.step();
        Intent news = shadowOf(store).getNextStartedActivity();
        assertNotNull("no news page", news);
        assertEquals(PureWebActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getStringExtra("KEY_DATA"), news.getStringExtra("KEY_DATA").endsWith("/h5/news/3"));

        // In that browser, the page's bridge opens a series over the page, and a VIP series' buy the pay dialog.
        ChannelPageTest.storeScreen.pause();
        ActivityController<PureWebActivity> browserScreen = Robolectric.buildActivity(PureWebActivity.class, news).setup();
        PureWebActivity browser = browserScreen.get();
        List<View> views = new ArrayList<>();
        SeriesDetailTest.views(browser.findViewById(R.id.container), views);
        WebView web = null;
        for (View v : views) if (v instanceof WebView) web = (WebView) v;
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("CourseWebInterface");
        bridge.openSeriesDetail("{\"series_id\":12,\"series_identifier\":\"s0012\",\"company_id\":2,\"company_idf\":\"pub2\",\"title\":\"Reading Garden\"}");
        SeriesDetailFragment series = null;
        for (int i = 0; i < 50 && series == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeriesDetailFragment && f.getView() != null) series = (SeriesDetailFragment) f;
            }
        }
        assertNotNull("no series page in the browser", series);
        assertNotNull(ChannelPageTest.waitForText(series.getView(), "Little Reader"));
        SeriesDetailTest.png(browser, "browser_series");
        OnScreen.tap(series.getView().findViewById(R.id.ptf_return));
        SeriesDetailTest.step();
        bridge.buyWisdomVip("{\"series_id\":11,\"series_identifier\":\"s11\",\"company_id\":1,\"company_idf\":\"demo\"}");
        Fragment vipPay = null;
        for (int i = 0; i < 400 && vipPay == null; i++) {
            SeriesDetailTest.step();
            vipPay = browser.getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        }
        assertNotNull("no pay dialog in the browser", vipPay);
        ((DialogFragment) vipPay).dismiss();
        browser.finish();
        browserScreen.pause().stop().destroy();
        ChannelPageTest.storeScreen.resume();
        SeriesDetailTest.step();

        // A paid book in Recommended opens the pay dialog.
        ChannelPageTest.tapText(row(list, "Recommended"), "Book 1");
        Fragment pay = null;
        for (int i = 0; i < 400 && pay == null; i++) {
            SeriesDetailTest.step();
            pay = store.getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        }
        assertNotNull("no pay dialog", pay);
        SeriesDetailTest.png(store, "recommended_pay");
        ((DialogFragment) pay).dismiss();
        SeriesDetailTest.step();

        // The picture grid's "more" opens the section's page of all its books, in the store.
        View grid = row(list, "Picture Grid");
        SeriesDetailTest.png(store, "row_Picture_Grid");
        OnScreen.tap(grid.findViewById(R.id.channel_title_bar_more));
        MoreBookFragment moreBooks = null;
        for (int i = 0; i < 20 && moreBooks == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof MoreBookFragment && f.getView() != null) moreBooks = (MoreBookFragment) f;
            }
        }
        assertNotNull("no more-books page", moreBooks);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) assertFalse(f instanceof MoreBookFragment);
        assertNotNull(ChannelPageTest.waitForText(moreBooks.getView(), "Little Reader"));
        SeriesDetailTest.png(store, "more_books");
        store.onBackPressed();
        SeriesDetailTest.step();

        // A banner of Specials opens its special's detail page, in the store.
        View banner = null;
        for (int i = 0, same = 0; i < 200 && same < 10; i++) {
            // The page may bind its rows again after the back press (a load answered late): the banner
            // of the row shown now, once the same one has stayed shown for a few steps.
            View now = row(list, "Specials").findViewById(R.id.iv_banner_box_4_1);
            same = now == banner && now.isShown() ? same + 1 : 0;
            banner = now;
        }
        SeriesDetailTest.png(store, "row_Specials");
        OnScreen.tap(banner);
        SpecialDetailFragment special = null;
        for (int i = 0; i < 20 && special == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof SpecialDetailFragment && f.getView() != null) special = (SpecialDetailFragment) f;
            }
        }
        assertNotNull("no special detail page", special);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) assertFalse(f instanceof SpecialDetailFragment);
        assertNotNull(ChannelPageTest.waitForText(special.getView(), "Little Reader"));
        SeriesDetailTest.png(store, "special_detail");
        store.onBackPressed();
        SeriesDetailTest.step();

        // "All Series" opens the channel's series page once, in the store.
        OnScreen.tap(row(list, "All Series"));
        SeriesMoreBtnFragment more = null;
        for (int i = 0; i < 20 && more == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeriesMoreBtnFragment && f.getView() != null) more = (SeriesMoreBtnFragment) f;
            }
        }
        assertNotNull(more);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) assertFalse(f instanceof SeriesMoreBtnFragment);
        assertNotNull(ChannelPageTest.waitForText(more.getView(), "Reading Garden"));

        // Back to the shelf, the server gone, the page opened again: served from the database.
        store.onBackPressed();
        store.onBackPressed();
        SeriesDetailTest.step();
        PortalServer.stop();
        OnScreen.tap(store.findViewById(R.id.btn_recommend));
        rows(store);

        // The store page closed: its personal card is off the event bus with its view.
        ChannelPageTest.storeScreen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(personalHolder));
    }

    /** Waits for the page's rows and checks each shows its name, in order, as the user scrolls to it. */
    private static RecyclerView rows(BookStoreActivity store) throws Exception {
        List<String> titles = new ArrayList<>();
        RecyclerView list = null;
        for (int i = 0; i < 400 && !titles.equals(ROWS); i++) {
            SeriesDetailTest.step();
            list = ChannelPageTest.page(store).getView().findViewById(R.id.channel_page_list);
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != ROWS.size()) continue;
            titles.clear();
            for (int c = 0; c < ROWS.size(); c++) {
                View r = row(list, c);
                TextView title = r.findViewById(R.id.cmn_title);
                if (title == null) title = r.findViewById(R.id.channel_title_bar_title);
                titles.add(title == null || !title.isShown() ? null : OnScreen.read(title));
            }
        }
        assertEquals(ROWS, titles);
        return list;
    }

    /** The row of the name, scrolled to the top of the list as the user scrolls. */
    private static View row(RecyclerView list, String name) throws Exception {
        return row(list, ROWS.indexOf(name));
    }

    private static View row(RecyclerView list, int position) throws Exception {
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 20 && holder == null; i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            SeriesDetailTest.step();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
