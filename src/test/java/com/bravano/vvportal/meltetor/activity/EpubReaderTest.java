/*
 * Reads EPUB book 7002 from the signed-in main screen that OpenBookTest provides, then opens paid
 * book 1 to check its trial. open starts MelteTorActivity2 from the intent a shelf tap produces
 * and waits until the reader reports the book laid out. tap waits 600 ms of looper time before
 * each tap and steps afterwards, and show saves decor-view PNGs under target/start. The one page
 * TextView is read throughout, so every check depends on the chapter the previous step left on
 * screen. Font download and bookmark saving finish off the main thread, so those are polled with
 * OpenBookTest.step.
 */
package com.bravano.vvportal.meltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.bravano.vvportal.meltetor.toolbar.FontPageFragment;
import com.domainname.ajvCPO3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.course.EpubBookmarkData;
import app.localbook.BookDataDao;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * EPUB reader: an EPUB opened from the shelf shows its first chapter's text in whole
 * words, the next section button turns to the second chapter, a larger font from the setting
 * panel lays the book out again in the same chapter, the font page lists the server's fonts and
 * one picked there (更多字体 → 幼圆) is downloaded from the server and sets the page, the bookmark
 * button keeps a bookmark of that chapter, the contents panel lists both chapters and a chapter
 * picked there shows its page with the tool bar back, the search (搜索, 关闭) turns to a word's
 * page and a long press opens the note editor; an unbought paid EPUB reads only its trial chapters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubReaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes any free port, which is published under portal.api.base before the reader
        // fetches fonts from it.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the class and closes the server used for book data and fonts.
        PortalServer.stop();
    }

    @Test
    public void chaptersShowAndTurn() throws Exception {
        webAppMianActivity home = OpenBookTest.signedInMainScreen();
        // Book 7002 is the two-chapter EPUB used for every step up to the trial check.
        MelteTorActivity2 reader = open(home, 7002);
        TextView page = reader.findViewById(R.id.tv_epub_page);
        String first = OnScreen.read(page);
        assertTrue(first, first.contains("first chapter"));
        // Lines break between words: every word of the chapter is there whole.
        List<String> words = Arrays.asList(first.split("\\s+"));
        for (String word : "The first chapter tells of the river and the bridge.".split(" ")) {
            assertTrue(word + " broken in: " + first, words.contains(word));
        }
        show(reader, "epub_page");

        tap(reader, R.id.btn_next_section);
        // One tap of the next-section button moves from the first chapter to the second.
        assertTrue(OnScreen.read(page), OnScreen.read(page).contains("second chapter"));

        // The size is taken before the zoom so the comparison below is strict: equal sizes fail.
        float size = page.getTextSize();
        tap(reader, R.id.btn_footer_font_setting);
        show(reader, "epub_settings");
        tap(reader, R.id.tv_font_zoom_in);
        assertTrue(page.getTextSize() > size);
        // A book font: the font page lists the server's fonts, the one picked is downloaded and sets the page.
        tap(reader, R.id.tv_font_more);
        // The list comes from the server, so the wait holds until the font page exists and shows
        // its last entry.
        PaySteps.waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("tag_font_page") != null
                && OnScreen.texts(reader.getSupportFragmentManager().findFragmentByTag("tag_font_page").getView()).contains("楷体"));
        show(reader, "epub_fonts");
        // The exact list, in order: the system font first, then the server's three.
        assertEquals(Arrays.asList("系统字体", "幼圆", "宋体", "楷体"),
                OnScreen.texts(reader.getSupportFragmentManager().findFragmentByTag("tag_font_page").getView()));
        tap(reader, R.id.tv_font_simyou);
        // The font page closing after the pick marks the download as done. The wait is at most 400
        // steps.
        for (int i = 0; i < 400 && reader.getSupportFragmentManager().findFragmentByTag("tag_font_page") != null; i++) {
            OpenBookTest.step();
        }
        assertTrue(FontPageFragment.fontFile("SIMYOU.woff2").isFile());
        // The server's font is monospaced: narrow and wide letters take the same width on the page.
        assertEquals(page.getPaint().measureText("iiiii"), page.getPaint().measureText("MMMMM"), 0.01f);
        // The mask tap closes the setting panel, and the re-laid-out book is still on the second
        // chapter.
        tap(reader, R.id.mask_view);
        show(reader, "epub_page_font");
        assertTrue(OnScreen.read(page).contains("second chapter"));

        tap(reader, R.id.btn_book_mark);
        // The mark is saved off the main thread.
        List<EpubBookmarkData> marks = new ArrayList<>();
        // Each poll opens a session and always releases it in finally, so the database is never
        // held between steps.
        for (int i = 0; i < 400 && marks.isEmpty(); i++) {
            OpenBookTest.step();
            ReaderSession rs = ReaderDatabase.getInstance().getSession();
            try {
                marks = BookDataDao.getInstance().loadBookmarks(rs, 7002);
            } finally {
                ReaderDatabase.getInstance().release();
            }
        }
        assertEquals(1, marks.size());
        // After one next-section tap from the first chapter, the mark records section 2, so
        // sections count from 1 here.
        assertEquals(2, marks.get(0).sectionNo);

        // The contents panel lists both chapters; a chapter picked shows its page, the panel closed, 目录 back.
        tap(reader, R.id.btn_footer_menu);
        show(reader, "epub_contents");
        List<String> contents = OnScreen.texts(reader.findViewById(R.id.rl_footer_menu_bar));
        assertTrue(contents.toString(), contents.contains("Chapter One") && contents.contains("Chapter Two"));
        // The title's parent, the row, is what gets tapped, found by the row text "Chapter One".
        tap((View) PaySteps.views(reader.findViewById(R.id.rl_footer_menu_bar)).stream()
                .filter(v -> v instanceof TextView && "Chapter One".contentEquals(((TextView) v).getText())).findFirst().get().getParent());
        show(reader, "epub_chapter");
        assertTrue(OnScreen.read(page), OnScreen.read(page).contains("first chapter"));
        // OnScreen.check only requires the contents button to be on screen again after the panel
        // closes.
        OnScreen.check(reader.findViewById(R.id.btn_footer_menu));

        // The search under the tool bar's header: a word typed and searched lists its page; the result turns to it.
        tap(reader, R.id.btn_search);
        OnScreen.type(reader.findViewById(R.id.et_epub_search), "town");
        tap(reader, R.id.tv_epub_search_go);
        show(reader, "epub_search");
        ListView results = reader.findViewById(R.id.lv_epub_search_result);
        // "town" occurs on one page only, so the list has exactly one result.
        assertEquals(1, results.getCount());
        View result = OnScreen.check(results.getChildAt(0));
        // The result row is clicked at position 0 with id 0, and five steps let the page turn
        // before the text is read.
        results.performItemClick(result, 0, 0);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        assertTrue(OnScreen.read(page), OnScreen.read(page).contains("town"));
        // Opened again, 关闭 closes it over the page.
        tap(reader, R.id.btn_search);
        tap(reader, R.id.tv_epub_search_close);
        // Closing the search leaves the page it had turned to.
        assertTrue(OnScreen.read(page).contains("town"));

        // A long press on the page opens the note editor.
        OnScreen.check(page).performLongClick();
        for (int i = 0; i < 10; i++) OpenBookTest.step();
        show(reader, "epub_note");
        OnScreen.type(reader.findViewById(R.id.et_note_edit), "a note");
        // The save button is only checked to be on screen, not tapped, so no note is stored.
        OnScreen.check(reader.findViewById(R.id.tv_save));

        // A paid EPUB not bought opens its trial file: the chapters of its trial (Book 1: the first), no more.
        MelteTorActivity2 trial = open(home, 1);
        // Book 1 is opened from the same main screen. Its first page must come from the trial's
        // chapter.
        assertTrue(OnScreen.read(trial.findViewById(R.id.tv_epub_page)).contains("A kite flies over the hill."));
        tap(trial, R.id.btn_footer_menu);
        show(trial, "epub_trial_contents");
        contents = OnScreen.texts(trial.findViewById(R.id.rl_footer_menu_bar));
        // The first chapter is listed and the second is not, so the contents end with the trial.
        assertTrue(contents.toString(), contents.contains("The Red Kite") && !contents.contains("The Lost Kite"));
    }

    /** The book opened as a shelf tap opens it, in the EPUB reader once it has laid the book out. */
    private static MelteTorActivity2 open(webAppMianActivity home, int bookId) throws Exception {
        // The third argument is passed through to openFromShelf as it stands. A null intent means
        // no reader was started.
        Intent intent = OpenBookTest.openFromShelf(home, bookId, 1);
        assertNotNull("the EPUB reader was not started", intent);
        assertEquals(MelteTorActivity2.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume before the wait for layout.
        MelteTorActivity2 reader = Robolectric.buildActivity(MelteTorActivity2.class, intent).setup().get();
        // At most 400 steps for isLoaded, then 10 more so the laid-out page is drawn before
        // callers read it.
        for (int i = 0; i < 400 && !reader.isLoaded(); i++) OpenBookTest.step();
        for (int i = 0; i < 10; i++) OpenBookTest.step();
        return reader;
    }

    /** A tap on the tool bar's view, after the pause the app's double-tap guard asks for. */
    private static void tap(MelteTorActivity2 reader, int id) throws Exception {
        tap(reader.findViewById(id));
    }

    private static void tap(View view) throws Exception {
        // 600 ms of looper time passes before each tap, so the reader's guard never drops it as a
        // repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        OnScreen.tap(view);
        // Five steps after the tap let the panel or page change appear.
        for (int i = 0; i < 5; i++) OpenBookTest.step();
    }

    private static void show(MelteTorActivity2 reader, String name) throws Exception {
        // The decor view covers the whole window, so open panels and dialogs inside it are drawn
        // too.
        View decor = reader.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The PNG is written under target/start, with its directory made first.
        File out = new File("target/start/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
