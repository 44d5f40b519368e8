/*
 * Tests stored-data rules on the shared app database, and the broadcast replies of two background
 * workers. Each database test takes a session and releases the database in finally, so a failed
 * assertion still frees it. The tests write the request_time and book_shelf tables directly to set
 * up ages and rows. The worker test registers one receiver for several action names and starts the
 * jobs. It then polls the main looper until enough broadcasts arrive, and checks their order and
 * payload.
 */
package app.bookmanager;

import static app.bookview.BookRulesTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import com.bravano.vvportal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.ContentProgress;
import app.bookmeta.Series;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.util.BroadcastSender;
import app.worker.PageDataWorker;
import app.worker.SearchWorker;
import dao.ContentDao;
import network.UserApi;

/**
 * The stored-data rules of the shelf, channel page and search jobs: channel data fresh for an
 * hour, the search history, the shelf copied to a new member and book removal, and the workers'
 * replies by status, flag and seq.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfDataRulesTest {

    @Test
    public void channelDataFreshForAnHour() {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // With no stored request time for type 7, the cache counts as expired.
            assertTrue(UserApi.isCacheExpired(session, 7));
            DataManager.getInstance().updateRequestTime(session, 7);
            assertFalse(UserApi.isCacheExpired(session, 7));
            ContentValues old = new ContentValues();
            // Times are in milliseconds: 61 minutes back is past the hour and 59 minutes back is
            // within it, so the cut-off lies between the two.
            old.put("time", System.currentTimeMillis() - 61 * 60 * 1000L);
            session.updateRows("request_time", old, "request_type =?", new String[]{"7"});
            assertTrue(UserApi.isCacheExpired(session, 7));
            old.put("time", System.currentTimeMillis() - 59 * 60 * 1000L);
            session.updateRows("request_time", old, "request_type =?", new String[]{"7"});
            assertFalse(UserApi.isCacheExpired(session, 7));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    @Test
    public void searchHistoryNewestFirstOncePerWordTwentyKept() throws Exception {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            BaseApplication.instance.setMember(null);
            ContentDao.getInstance().saveSearchRecord(session, "nobody");
            // With no member signed in, the saved word is not kept for anyone, and the query
            // returns null rather than an empty list.
            assertNull(ContentDao.getInstance().querySearchRecords(session));
            BaseApplication.instance.setMember(member(1, false));
            List<String> words = new ArrayList<>();
            // 22 words are saved so that two fall past the 20 kept; each is put at the front of
            // the expected list to mirror newest-first.
            for (int i = 0; i < 22; i++) {
                words.add(0, "w" + i);
                ContentDao.getInstance().saveSearchRecord(session, "w" + i);
                // The short pause keeps the saves apart in time, so their order is clear.
                Thread.sleep(2);
            }
            // Saving a word already stored moves it to the front instead of adding a second entry.
            ContentDao.getInstance().saveSearchRecord(session, "w5");
            words.remove("w5");
            words.add(0, "w5");
            // Expected: w5, then w21 down to w6, then w4, w3, w2, which is 20 entries; w1 and w0
            // fall off.
            assertEquals(words.subList(0, 20), ContentDao.getInstance().querySearchRecords(session));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    @Test
    public void shelfCopiedToNewMemberOnceAndBooksRemoved() {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            BookShelfDao shelf = BookShelfDao.getInstance();
            // Arguments are member, id and type: 901 holds (10, 1) and (20, 2), and 902 holds (10,
            // 1) and (20, 1).
            shelf.addShelfItem(session, 901, 10, 1);
            shelf.addShelfItem(session, 901, 20, 2);
            shelf.addShelfItem(session, 902, 10, 1);
            shelf.addShelfItem(session, 902, 20, 1);
            // The copy adds only the entry 902 lacks, (20, 2), giving it three rows; the repeated
            // call adds nothing, and 901 keeps its two.
            shelf.synchronized2NewMember(session, 901, 902);
            shelf.synchronized2NewMember(session, 901, 902);
            assertEquals(3, count(session, 902));
            assertEquals(2, count(session, 901));
            assertEquals(1, shelf.hasShelfItem(session, 20, 2, 902));

            // Removal takes the member's book (type 1) entries only.
            BaseApplication.instance.setMember(member(1, false));
            Series series = new Series();
            series.id = 20;
            Book book = new Book();
            book.id = 20;
            shelf.addShelfItem(session, 7, 20, 1);
            shelf.addShelfItem(session, 7, 20, 2);
            shelf.removeShelfItems(session, new ArrayList<>(Arrays.asList(new ContentProgress(1, 0, 0, book, false),
                    new ContentProgress(2, 0, 0, series, false))));
            // Of the book entry and the series entry for id 20, only the type-1 row goes; the
            // type-2 row stays.
            assertEquals(0, shelf.hasShelfItem(session, 20, 1, 7));
            assertEquals(1, shelf.hasShelfItem(session, 20, 2, 7));
            // Member 902's matching row is untouched, so removal is limited to the current member.
            assertEquals(1, shelf.hasShelfItem(session, 20, 1, 902));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static int count(AppSession session, int member) {
        Cursor c = session.rawQuery("SELECT COUNT(*) FROM book_shelf WHERE member_id =?", new String[]{String.valueOf(member)});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void workerRepliesByStatusFlagAndSeq() throws Exception {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        // Besides the three expected actions, the filter lists near misses (no seq suffix, the
        // opposite outcome), so a wrong reply is recorded and fails the order check.
        for (String a : new String[]{"page_data_fail", "page_data_fail7", "page_data_success7", "search_keyword_success8",
                "search_search_success8", "search_search_fail9", "search_keyword_fail9"}) filter.addAction(a);
        BroadcastSender.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        // A page reply whose status is not 1 fails, under the caller's seq.
        PageDataWorker.getInstance().loadPageAsync("{\"status\":0}", 7, 1, 1, "7", 0);
        waitFor(got, 1);
        // Flag 90 is a keyword lookup, any other flag a search; an unreadable reply fails.
        SearchWorker.searchListAsync(90, "{\"status\":1,\"keyword\":[{\"keyword_text\":\"cat\"}]}", "8");
        waitFor(got, 2);
        SearchWorker.searchListAsync(91, "not json", "9");
        waitFor(got, 3);
        // A last idle delivers anything still queued, so an extra broadcast would show up in the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent intent : got) actions.add(intent.getAction());
        assertEquals(Arrays.asList("page_data_fail7", "search_keyword_success8", "search_search_fail9"), actions);
        for (Intent intent : got) {
            if (intent.getAction().equals("search_keyword_success8")) {
                assertEquals(Arrays.asList("cat"), intent.getSerializableExtra("KEY_WORKER_DATA"));
            }
        }
    }

    /**
     * Polls up to 2000 times, 10 ms apart (about 20 s), idling the main looper each time; on a
     * timeout it returns quietly and leaves the failure to the later assertion.
     */
    private static void waitFor(List<Intent> got, int n) throws InterruptedException {
        for (int i = 0; i < 2000 && got.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
