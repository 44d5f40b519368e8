/*
 * Robolectric test of the page-book reader against a PortalServer started once for the class.
 * openSignedIn uses OpenBookTest to sign in and tap a shelf book. reader wires the PDFMediaService
 * binder and builds BookActivity from the resulting intent, stepping until the loading spinner is
 * gone. pagesShowAndTurn then drives one reader through links, page turns, a bookmark, the
 * contents and quitting, calling OpenBookTest.step after each action so queued work runs. The
 * bookmark and the page statistic are checked where they end up, in ReaderDatabase and in
 * ReaderApi.statsOf. toolBarView brings the tool bar up with a tap on the page when it is hidden.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;

import com.bravano.vvportal.statistic.StatisticService;
import com.domainname.portal.R;

import java.util.List;
import java.util.Map;

import app.course.EpubBookmarkData;
import app.localbook.BookDataDao;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.viewer.LeftRightTurningFragment;
import jf.BookMenuFragment;
import app.worker.OpenBookTest;
import server.PortalServer;
import server.ReaderApi;

/**
 * PDF and page-book reader: the book opened from the shelf shows its first page from the
 * downloaded book file with its links drawn over it: the question link opens its question with the
 * right answer, the picture's link shows its alternative text, the jump link goes to the third page; a swipe
 * turns back to the second page, which shows its own links (none), the bookmark button keeps that page, the contents lead to the
 * third page, and quitting sends the page read to the statistics server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageReaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** Signed in, the book tapped on the shelf opens in its reader. */
    static BookActivity openSignedIn(int bookId) throws Exception {
        Intent intent = OpenBookTest.openFromShelf(OpenBookTest.signedInMainScreen(), bookId, 0);
        assertNotNull(intent);
        return reader(intent);
    }

    /** The page reader the loading screen's intent starts. */
    public static BookActivity reader(Intent intent) throws Exception {
        // Binding to the page-audio service answers its binder, as the system would.
        Intent media = new Intent(BaseApplication.instance, PDFMediaService.class);
        // The binder that a real PDFMediaService's onBind returns is registered for the intent
        // before the reader is built. A bind from the reader then connects to it.
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(media,
                media.getComponent(), Robolectric.buildService(PDFMediaService.class, media).create().get().onBind(media));
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // The book's data loads off the main thread: its loading spinner shows until it is there.
        for (int i = 0; i < 400 && (i < 20 || reader.findViewById(R.id.pb_book_loading) != null
                && reader.findViewById(R.id.pb_book_loading).isShown()); i++) OpenBookTest.step();
        // The loop above runs at least 20 steps and at most 400. After the first 20 it stops as
        // soon as pb_book_loading is absent or not shown.
        return reader;
    }

    @Test
    public void pagesShowAndTurn() throws Exception {
        BookActivity reader = openSignedIn(7001);
        Fragment f = reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning");
        // The fragment is looked up under the up-down tag when the left-right one is absent, and
        // either is used as a LeftRightTurningFragment.
        if (f == null) f = reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_up_down_turning");
        LeftRightTurningFragment pages = (LeftRightTurningFragment) f;
        ImageView first = reader.findViewById(R.id.iv_turning_first);
        OnScreen.check(first);
        assertNotNull("page 1 not drawn", first.getDrawable());
        // The page image the server's book file holds for the page is 60 x 80.
        assertEquals(60, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertEquals(80, ((BitmapDrawable) first.getDrawable()).getBitmap().getHeight());
        // Page numbers start at 1.
        assertEquals(1, reader.bookState.pageNo);

        ViewGroup links = reader.findViewById(R.id.fl_turning_links);
        png("page_links", reader.getWindow().getDecorView());
        // The first page's question link opens the question over the page, with its right answer.
        OnScreen.tap(linkBox(links, "70013"));
        // Five steps after each tap let the fragment transaction and its data load finish before
        // the screen is checked.
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        assertEquals("70013", OnScreen.read(reader.findViewById(R.id.tv_question_paper_title)));
        // The book's own answer: its last page's text (BookApi's catalogue).
        assertEquals("Page three: the town", OnScreen.read(reader.findViewById(R.id.tv_question_paper_answer)));
        png("page_question_paper", reader.getWindow().getDecorView());
        OnScreen.tap(reader.findViewById(R.id.btn_question_paper_close));
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        // Closing must remove the QUESTION_PAPER fragment, not just hide it.
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("QUESTION_PAPER"));

        // The picture's link shows its alternative text over the page; a tap on the text closes it.
        OnScreen.tap(linkBox(links, "picture"));
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        TextView alt = reader.findViewById(R.id.tv_show_alt);
        assertEquals("Page one: the river", OnScreen.read(alt));
        png("page_alt_text", reader.getWindow().getDecorView());
        OnScreen.tap(alt);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("FRAG_MELTETOR_ALT"));

        // The first page's jump link is drawn over the page; a tap on it goes to the third page.
        TextView link = null;
        // Each link box is read through OnScreen, so the test fails if any drawn link is hidden or
        // covered, not only the jump link. If several match, the last one wins.
        for (int i = 0; i < links.getChildCount(); i++) {
            if ("to page 3".equals(OnScreen.read((TextView) links.getChildAt(i)))) link = (TextView) links.getChildAt(i);
        }
        assertNotNull("the jump link is not drawn", link);
        SeriesDetailTest.png(reader, "page_reader");
        OnScreen.tap(link);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        assertEquals(3, reader.bookState.pageNo);

        // onTurn(-1) turns back one page, from 3 to 2.
        pages.getGestureListener().onTurn(-1);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        assertEquals(2, reader.bookState.pageNo);
        // The same image view shows the turned page and carries its page number as its tag.
        assertEquals(2, first.getTag());
        assertNotNull("page 2 not drawn", first.getDrawable());
        // The turned page shows its own links, not the first page's: page 2 has none.
        assertEquals(List.of(), OnScreen.texts(links));
        SeriesDetailTest.png(reader, "page_reader_turned");

        // The bookmark is taken on page 2, so the one stored bookmark must name page 2.
        OnScreen.tap(toolBarView(reader, R.id.btn_book_mark));
        SeriesDetailTest.png(reader, "page_reader_tool_bar");
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        List<EpubBookmarkData> marks;
        try {
            marks = BookDataDao.getInstance().loadBookmarks(rs, 7001);
        } finally {
            // The session is released in finally, so it is freed even if loading the bookmarks
            // throws.
            ReaderDatabase.getInstance().release();
        }
        assertEquals(1, marks.size());
        assertEquals(2, marks.get(0).pageNum);

        // The contents (from the book's settings package) lead to the third page.
        OnScreen.tap(toolBarView(reader, R.id.btn_footer_menu));
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        DialogFragment menu = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_menu");
        BookMenuFragment contents = (BookMenuFragment) menu.getChildFragmentManager().getFragments().get(0);
        // The contents list has three entries. Position 2 (id 2) is the third, which must lead to
        // page 3.
        assertEquals(3, contents.getListAdapter().getCount());
        View third = contents.getListView().getChildAt(2);
        // performItemClick skips touch handling, so the row is first checked to be on screen as a
        // user would see it.
        OnScreen.check(third);
        contents.getListView().performItemClick(third, 2, 2);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        assertEquals(3, reader.bookState.pageNo);

        // Quitting reports the page read: the statistics service (started as the system would)
        // posts it to the server.
        OnScreen.tap(toolBarView(reader, R.id.btn_quit));
        assertTrue(reader.isFinishing());
        Intent started;
        // Robolectric records started services without running them. Every recorded intent is
        // drained, and only StatisticService is built and given a start command (flags 0, start id
        // 1).
        while ((started = shadowOf(BaseApplication.instance).getNextStartedService()) != null) {
            if (StatisticService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(StatisticService.class, started).create().startCommand(0, 1);
            }
        }
        boolean reported = false;
        // The test polls up to 400 steps for a record of 7001 whose event is "page" and whose
        // page_no is "3".
        for (int i = 0; i < 400 && !reported; i++) {
            OpenBookTest.step();
            for (Map<String, String> r : ReaderApi.statsOf(7001)) {
                reported |= "page".equals(r.get("event")) && "3".equals(r.get("page_no"));
            }
        }
        assertTrue("page statistic not received", reported);
    }

    /** Saves a PNG of the screen in target/screens. */
    static void png(String name, View root) throws Exception {
        // root must already have a size, since createBitmap rejects a zero width or height.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File("target/screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The link drawn over the page with the text. */
    private static TextView linkBox(ViewGroup links, String text) {
        for (int i = 0; i < links.getChildCount(); i++) {
            // The first child whose text matches is returned. Reading through OnScreen fails the
            // test if a child before it is hidden or covered.
            if (text.equals(OnScreen.read((TextView) links.getChildAt(i)))) return (TextView) links.getChildAt(i);
        }
        throw new AssertionError("no link " + text + " drawn");
    }

    /** A view of the reader's tool bar; when the bar is down, the user's tap on the page brings it up. */
    public static View toolBarView(BookActivity reader, int id) throws Exception {
        View view = reader.findViewById(id);
        if (!view.isShown()) {
            LeftRightTurningFragment pages = (LeftRightTurningFragment) reader.getSupportFragmentManager()
                    .findFragmentByTag("tag_frag_viewer_left_right_turning");
            // The page image is checked first, so the tap that brings up the tool bar is one a
            // user could make.
            OnScreen.check(reader.findViewById(R.id.iv_turning_first));
            // The page's gesture listener gets the single tap with these arguments as they stand,
            // and the steps after it let the bar appear.
            pages.getGestureListener().onSingleTap(160, 200, 320, 470);
            for (int i = 0; i < 5; i++) OpenBookTest.step();
        }
        return view;
    }
}
