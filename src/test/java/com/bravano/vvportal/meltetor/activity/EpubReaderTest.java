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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.bravano.vvportal.meltetor.toolbar.FontPageFragment;
import com.domainname.ajvCPO3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
 * panel lays the book out again in the same chapter, a book font picked there (更多字体 → 楷体) is
 * downloaded from the server and sets the page, the bookmark button keeps a bookmark of that
 * chapter, the contents panel lists both chapters, the search turns to a word's page and a long press
 * opens the note editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubReaderTest {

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
    public void chaptersShowAndTurn() throws Exception {
        Intent intent = OpenBookTest.openFromShelf(OpenBookTest.signedInMainScreen(), 7002, 1);
        assertNotNull("the EPUB reader was not started", intent);
        assertEquals(MelteTorActivity2.class.getName(), intent.getComponent().getClassName());
        MelteTorActivity2 reader = Robolectric.buildActivity(MelteTorActivity2.class, intent).setup().get();
        for (int i = 0; i < 100 && !reader.isLoaded(); i++) OpenBookTest.step();
        for (int i = 0; i < 10; i++) OpenBookTest.step();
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
        assertTrue(OnScreen.read(page), OnScreen.read(page).contains("second chapter"));

        float size = page.getTextSize();
        tap(reader, R.id.btn_footer_font_setting);
        show(reader, "epub_settings");
        tap(reader, R.id.tv_font_zoom_in);
        assertTrue(page.getTextSize() > size);
        // A book font: the font page lists it, the server's font file is downloaded and sets the page.
        tap(reader, R.id.tv_font_more);
        show(reader, "epub_fonts");
        tap(reader, R.id.tv_font_simkai);
        for (int i = 0; i < 20 && reader.getSupportFragmentManager().findFragmentByTag("tag_font_page") != null; i++) {
            OpenBookTest.step();
        }
        assertTrue(FontPageFragment.fontFile("SIMKAI.woff2").isFile());
        // The server's font is monospaced: narrow and wide letters take the same width on the page.
        assertEquals(page.getPaint().measureText("iiiii"), page.getPaint().measureText("MMMMM"), 0.01f);
        tap(reader, R.id.mask_view);
        show(reader, "epub_page_font");
        assertTrue(OnScreen.read(page).contains("second chapter"));

        tap(reader, R.id.btn_book_mark);
        for (int i = 0; i < 10; i++) OpenBookTest.step();
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        List<EpubBookmarkData> marks;
        try {
            marks = BookDataDao.getInstance().loadBookmarks(rs, 7002);
        } finally {
            ReaderDatabase.getInstance().release();
        }
        assertEquals(1, marks.size());
        assertEquals(2, marks.get(0).sectionNo);

        // The contents panel lists both chapters.
        tap(reader, R.id.btn_footer_menu);
        show(reader, "epub_contents");
        List<String> contents = OnScreen.texts(reader.findViewById(R.id.rl_footer_menu_bar));
        assertTrue(contents.toString(), contents.contains("Chapter One") && contents.contains("Chapter Two"));
        tap(reader, R.id.btn_footer_menu);

        // The search: a word typed and sent lists its page; the result turns to it.
        tap(reader, R.id.btn_search);
        EditText word = reader.findViewById(R.id.et_epub_search);
        OnScreen.type(word, "river");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        show(reader, "epub_search");
        ListView results = reader.findViewById(R.id.lv_epub_search_result);
        assertEquals(1, results.getCount());
        View result = OnScreen.check(results.getChildAt(0));
        results.performItemClick(result, 0, 0);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
        assertTrue(OnScreen.read(page), OnScreen.read(page).contains("river"));

        // A long press on the page opens the note editor.
        OnScreen.check(page).performLongClick();
        for (int i = 0; i < 10; i++) OpenBookTest.step();
        show(reader, "epub_note");
        OnScreen.type(reader.findViewById(R.id.et_note_edit), "a note");
        OnScreen.check(reader.findViewById(R.id.tv_save));
    }

    /** A tap on the tool bar's view, after the pause the app's double-tap guard asks for. */
    private static void tap(MelteTorActivity2 reader, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        OnScreen.tap(reader.findViewById(id));
        for (int i = 0; i < 5; i++) OpenBookTest.step();
    }

    private static void dump(View v, String indent) {
        System.out.println("== " + indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " ty=" + v.getTranslationY());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static void show(MelteTorActivity2 reader, String name) throws Exception {
        View decor = reader.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
