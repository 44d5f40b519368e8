/*
 * Checks rules of BookLauncher, BookOpener, FontFileManager, BookDataDao, BookActivity and
 * MetronomePlayer directly on a bare Activity, with no server. Each test starts signed out, with
 * an Events subscriber registered on the default EventBus, and reads launches back from the
 * application's started-activity queue. Work the app hands to its executor is waited for with
 * onExecutor. Database reads run on a separate thread through FutureTask.
 */
package app.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.aliyunplay.LiveActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.wordmemory.activity.WordMemoryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import app.bookmeta.Book;
import app.bookview.FontFileManager;
import app.exception.FontException;
import app.util.HashUtils;
import app.bookmeta.Member;
import app.download2.BookOpener;
import app.localbook.BookDataDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.musicplayer.MetronomePlayer;
import app.player.PlayerModeEvent;
import app.player.PlayerModeSameBookEvent;
import app.prefs.AppPreferences;
import vipevent.ShowVipEvent;

/**
 * Rules the reader jobs rest on: which screen a book opens in by type and sign-in, which player
 * mode an open asks for, the open check of a book's files by status, the 24-hour window of the
 * last-read record, the EPUB font list kept beside book 2's own records, the naming of a score's
 * annotation files, and the metronome's tick interval by tempo and subdivision.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    /** Records the events the rules post. */
    public static class Events {
        /**
         * A CopyOnWriteArrayList is used because events may be added from the executor's thread
         * while the test thread reads the list.
         */
        public final List<Object> got = new CopyOnWriteArrayList<>();
        @Subscribe public void on(ShowVipEvent e) { got.add(e); }
        @Subscribe public void on(PlayerModeEvent e) { got.add(e); }
        @Subscribe public void on(PlayerModeSameBookEvent e) { got.add(e); }
    }

    private final Events events = new Events();
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough as the context for launches and files.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts signed out, whatever an earlier test set.
        BaseApplication.instance.setMember(null);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // The playing item is cleared so that playerModeOnOpen's setting does not carry into later
        // tests.
        MultimediaService.setCurrentItem(null);
    }

    private static Intent nextStarted() {
        // Activities started from any context land on the application's shadow queue. Each call
        // removes the intent it returns, or returns null when the queue is empty.
        return shadowOf(BaseApplication.instance).getNextStartedActivity();
    }

    private static Member member() {
        // A Member passed to setMember. openDecisionByTypeAndSignIn and
        // lastReadingRestoredWithinADay use it as the signed-in user.
        return new Member(5, 1, 1, 0L, 0.0, "", "", "", "", "", "", "", 1, 1, 0L, 0, "", 0, 0L, 0L, "", 0L, "", "", null);
    }

    private static Book book(int id, int type) {
        Book book = new Book();
        book.id = id;
        book.type = type;
        return book;
    }

    /** A downloaded font zip is unpacked only when its MD5 is the one its name carries; else it is deleted. */
    @Test
    public void fontZipCheckedAgainstItsName() throws Exception {
        // The folder and its zip sit side by side under files/font, and the zip is named after the
        // folder plus .zip. The url carries the zip's own hash, so the zip is unpacked and its
        // 3-byte entry appears in the folder.
        File folder = new File(activity.getFilesDir(), "font/SIMKAI");
        File zip = new File(folder.getPath() + ".zip");
        fontZip(zip);
        FontFileManager.ensureEpubExtracted(folder.getPath(), "http://h/font/" + HashUtils.encodeFile(zip) + ".font", 3);
        assertEquals(3, new File(folder, "SIMKAI.woff2").length());

        File other = new File(activity.getFilesDir(), "font/SIMYOU");
        File otherZip = new File(other.getPath() + ".zip");
        fontZip(otherZip);
        try {
            // Here the hash in the url is not this zip's, so extraction must throw FontException,
            // delete the zip and leave nothing unpacked.
            FontFileManager.ensureEpubExtracted(other.getPath(), "http://h/font/" + "0".repeat(32) + ".font", 1);
            throw new AssertionError("a zip that is not the one named was unpacked");
        } catch (FontException expected) {
            assertFalse(otherZip.exists());
            assertFalse(new File(other, "SIMKAI.woff2").exists());
        }
    }

    private static void fontZip(File zip) throws Exception {
        // The font folder's parent is created so the zip can be written. The zip's single entry is
        // SIMKAI.woff2 with three bytes, the length the first case checks.
        zip.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("SIMKAI.woff2"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
    }

    @Test
    public void openDecisionByTypeAndSignIn() {
        BookLauncher launcher = BookLauncher.getInstance();
        // Signed out: a page book does not open; a VIP-only type asks for VIP; live and word books open anyway.
        launcher.openBookFromModel(activity, book(7001, 0));
        assertNull(nextStarted());
        launcher.openBookFromModel(activity, book(7022, 22));
        assertTrue(events.got.get(events.got.size() - 1) instanceof ShowVipEvent);
        assertNull(nextStarted());
        launcher.openBookFromModel(activity, book(7021, 21));
        // Type 21 starts LiveActivity with the book id under the BookId extra, and type 29 starts
        // WordMemoryActivity, both while signed out.
        Intent live = nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(7021, live.getIntExtra("BookId", -1));
        launcher.openBookFromModel(activity, book(7029, 29));
        assertEquals(WordMemoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Signed in: the page book goes to the loading screen with its id and type.
        BaseApplication.instance.setMember(member());
        launcher.openBookFromModel(activity, book(7001, 0));
        // Signed in, type 0 starts ViewerLoadingActivity with the KEY_BOOK_ID and KEY_BOOK_TYPE
        // extras.
        Intent loading = nextStarted();
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(7001, loading.getIntExtra("KEY_BOOK_ID", -1));
        assertEquals(0, loading.getIntExtra("KEY_BOOK_TYPE", -1));
    }

    @Test
    public void playerModeOnOpen() {
        BookLauncher launcher = BookLauncher.getInstance();
        // With no current item, type 10 posts no event.
        launcher.updatePlayerMode(9001, 10);
        assertTrue("group D with nothing playing posts nothing", events.got.isEmpty());
        MultimediaService.setCurrentItem(book(9001, 10));
        // The same id as the playing item posts PlayerModeSameBookEvent. Another id, or the same
        // id with another type, posts PlayerModeEvent. That makes exactly three events in all.
        launcher.updatePlayerMode(9001, 10);
        assertTrue(events.got.get(0) instanceof PlayerModeSameBookEvent);
        launcher.updatePlayerMode(9002, 10);
        assertTrue(events.got.get(1) instanceof PlayerModeEvent);
        launcher.updatePlayerMode(9001, 0);
        assertTrue(events.got.get(2) instanceof PlayerModeEvent);
        assertEquals(3, events.got.size());
    }

    @Test
    public void openCheckByStatus() throws Exception {
        // A book with nothing on the device (id 4242): each status group checks its own files.
        FutureTask<boolean[]> check = new FutureTask<>(() -> {
            AppSession as = AppDatabase.getInstance().getSession();
            ReaderSession rs = ReaderDatabase.getInstance().getSession();
            try {
                // The five results are, in order: status 0, status 1, status 4 without the
                // resource check, status 4 with it, and status 11. The messages below read them in
                // the same order.
                return new boolean[]{
                        BookOpener.isOpenableWith(as, rs, 4242, 0, false),
                        BookOpener.isOpenableWith(as, rs, 4242, 1, false),
                        BookOpener.isOpenableWith(as, rs, 4242, 4, false),
                        BookOpener.isOpenableWith(as, rs, 4242, 4, true),
                        BookOpener.isOpenableWith(as, rs, 4242, 11, false)};
            } finally {
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
        });
        new Thread(check).start();
        boolean[] open = check.get();
        assertFalse("parts missing", open[0]);
        assertFalse("config missing", open[1]);
        assertTrue("no resource recorded counts as ready", open[2]);
        assertFalse("with check, only a recorded resource counts", open[3]);
        assertFalse("type 11 never opens from files", open[4]);
    }

    @Test
    public void lastReadingRestoredWithinADay() throws Exception {
        BookLauncher launcher = BookLauncher.getInstance();
        // now is in seconds, the unit in which saveBookBackground is given the time.
        int now = (int) (System.currentTimeMillis() / 1000L);
        // Type 22 reopens as a VIP prompt, with no sign-in needed: the event shows the book was reopened.
        launcher.recordReadTime(7022, 22, -1, -1);
        assertEquals(1, restored(launcher));
        // A record 60 s inside the 24-hour window is still restored; one 5 s outside it is not.
        AppPreferences.saveBookBackground(7022, 22, now - 24 * 60 * 60 + 60, -1, -1);
        assertEquals(1, restored(launcher));
        AppPreferences.saveBookBackground(7022, 22, now - 24 * 60 * 60 - 5, -1, -1);
        assertEquals("a day old", 0, restored(launcher));
        // Cleared: nothing reopens, not even for a signed-in member.
        BaseApplication.instance.setMember(member());
        // After resetReadTime, even a signed-in member gets no activity started.
        launcher.resetReadTime();
        restored(launcher);
        assertNull("cleared record opened a book", nextStarted());
    }

    private int restored(BookLauncher launcher) throws InterruptedException {
        // Only ShowVipEvent posts made during syncReadingRecord's executor task are counted. The
        // list is cleared first so that events from earlier calls are not counted.
        events.got.clear();
        onExecutor(() -> launcher.syncReadingRecord(activity));
        int n = 0;
        for (Object e : events.got) if (e instanceof ShowVipEvent) n++;
        return n;
    }

    /** Runs the call, then waits (up to 20 s) for the app's executor to finish the task it was handed. */
    private static void onExecutor(Runnable call) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseApplication.instance.executor;
        // The completed-task count before the call is the baseline. Waiting ends once the count
        // has grown and no task is running, or after 400 sleeps of 50 ms.
        long done = pool.getCompletedTaskCount();
        call.run();
        for (int i = 0; i < 400 && (pool.getCompletedTaskCount() == done || pool.getActiveCount() > 0); i++) Thread.sleep(50);
    }

    /** An EPUB open keeps the viewer's font list under key 2; book 2's own reading record stays. */
    @Test
    public void fontListLeavesBookTwosRecord() throws Exception {
        BookLauncher launcher = BookLauncher.getInstance();
        // Progress for book 2 is saved first, then updateBookTitle stores the font list JSON under
        // key 2. Both go through the executor, so each is waited for before the next.
        onExecutor(() -> launcher.saveReadProgress(2, 5, 0.5f, 1, false, "", 100L));
        onExecutor(() -> launcher.updateBookTitle(2, "{\"font\":[]}"));
        FutureTask<String[]> kept = new FutureTask<>(() -> {
            ReaderSession rs = ReaderDatabase.getInstance().getSession();
            try {
                // findRecordKey must still return 2, meaning the reading record survived, and
                // getBookTitle must return the font JSON, so both records exist side by side.
                return new String[]{BookDataDao.getInstance().findRecordKey(rs, 2, 0, 0, 0, false),
                        BookDataDao.getInstance().getBookTitle(rs, 2)};
            } finally {
                ReaderDatabase.getInstance().release();
            }
        });
        new Thread(kept).start();
        assertEquals("book 2's reading record wiped", "2", kept.get()[0]);
        assertEquals("{\"font\":[]}", kept.get()[1]);
    }

    @Test
    public void annotationNameDropsLastExtensionOnly() {
        // The score's annotation list names each saved board by its file name without the extension.
        assertEquals("12_7034_list_data", BookActivity.getFileNameWithoutExtension(new File("/a/12_7034_list_data.json")));
        assertEquals("board.v2", BookActivity.getFileNameWithoutExtension(new File("board.v2.json")));
        assertEquals(".cfg", BookActivity.getFileNameWithoutExtension(new File(".cfg")));
        assertEquals("board", BookActivity.getFileNameWithoutExtension(new File("board")));
    }

    @Test
    public void metronomeTickByTempoAndSubdivision() {
        int[] tick = new int[1];
        // startTimer is overridden to capture the interval that setTimer computes, without
        // starting a real timer.
        MetronomePlayer player = new MetronomePlayer() {
            @Override
            public void startTimer(int t) {
                tick[0] = t;
            }
        };
        player.setTimer(120, 0);
        // At 120 bpm, 60000 ms / 120 = 500 ms, and subdivision 0 gives one tick a beat.
        // Subdivision 2 halves that to 250 ms. At 60 bpm, subdivision 4 gives 1000 / 4 = 250 ms.
        assertEquals(500, tick[0]);
        player.setTimer(120, 2);
        assertEquals(250, tick[0]);
        player.setTimer(60, 4);
        assertEquals(250, tick[0]);
        // 31 is the triplet pattern: three ticks a beat.
        player.setTimer(90, 31);
        // 60000 / 90 / 3 = 222.2, truncated to 222 ms.
        assertEquals(222, tick[0]);
    }
}
