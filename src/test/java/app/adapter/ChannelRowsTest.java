package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.fragment.SeriesMoreBtnFragment;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookdetail.ChannelPageTest;
import server.PortalServer;

/**
 * The store's channel page with a row of each type the server stand-in serves (the last, the
 * personal header of CustomPersonalHolder): each row shows its
 * name (and the series' books where its type holds books); the "All Series" row (type 19) opens
 * the channel's series page. Opened again within the hour, the page comes from the channel
 * database (the server is gone by then).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRowsTest {

    private static final List<String> ROWS = Arrays.asList("Reading Garden", "Big Covers", "Small Covers", "Slider",
            "Big Cover", "Picture List", "Micro Lessons", "News", "Recommended", "Journal", "All Series", null);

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
        BookStoreActivity store = ChannelPageTest.openStorePage(SeriesDetailTest.startMainScreen());
        RecyclerView list = rows(store);
        // The slider shows the series' books, the news row its web items.
        assertTrue(SeriesDetailTest.texts(list.getChildAt(ROWS.indexOf("Slider"))).contains("Little Reader"));
        assertTrue(SeriesDetailTest.texts(list.getChildAt(ROWS.indexOf("News"))).contains("Stories of the Sea"));
        // The personal row (type 10001) shows the member's header: a guest here.
        assertTrue(SeriesDetailTest.texts(list.getChildAt(ROWS.indexOf(null))).contains(store.getString(R.string.sts_12006)));

        list.getChildAt(ROWS.indexOf("All Series")).performClick();
        SeriesMoreBtnFragment more = null;
        for (int i = 0; i < 20 && more == null; i++) {
            SeriesDetailTest.step();
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeriesMoreBtnFragment && f.getView() != null) more = (SeriesMoreBtnFragment) f;
            }
        }
        assertNotNull(more);
        assertTrue(SeriesDetailTest.texts(more.getView()).contains("Reading Garden"));

        // Back to the shelf, the server gone, the page opened again: served from the database.
        store.onBackPressed();
        store.onBackPressed();
        SeriesDetailTest.step();
        PortalServer.stop();
        store.findViewById(R.id.btn_recommend).performClick();
        rows(store);
    }

    /** Waits for the page's rows, lays them all out and checks each shows its name, in order. */
    private static RecyclerView rows(BookStoreActivity store) throws Exception {
        List<String> titles = new ArrayList<>();
        RecyclerView list = null;
        for (int i = 0; i < 200 && !titles.equals(ROWS); i++) {
            SeriesDetailTest.step();
            list = ChannelPageTest.page(store).getView().findViewById(R.id.channel_page_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
            titles.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.cmn_title);
                titles.add(title == null ? null : title.getText().toString());
            }
        }
        assertEquals(ROWS, titles);
        return list;
    }
}
