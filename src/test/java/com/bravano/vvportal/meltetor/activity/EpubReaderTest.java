package com.bravano.vvportal.meltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.domainname.ajvCPO3.R;

import java.time.Duration;
import java.util.List;

import app.course.EpubBookmarkData;
import app.localbook.BookDataDao;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Job 3 (EPUB reader): an EPUB opened from the shelf shows its first chapter's text, the next
 * section button turns to the second chapter, a larger font lays the book out again in the same
 * chapter, and the bookmark button keeps a bookmark of that chapter.
 */
@RunWith(RobolectricTestRunner.class)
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
        TextView page = (TextView) ((ViewGroup) reader.findViewById(R.id.root_epub_x2)).getChildAt(0);
        assertTrue(page.getText().toString(), page.getText().toString().contains("first chapter"));

        tap(reader, R.id.btn_next_section);
        assertTrue(page.getText().toString(), page.getText().toString().contains("second chapter"));

        float size = page.getTextSize();
        tap(reader, R.id.tv_font_zoom_in);
        assertTrue(page.getTextSize() > size);
        assertTrue(page.getText().toString().contains("second chapter"));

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
    }

    /** A tap on the tool bar's view, after the pause the app's double-tap guard asks for. */
    private static void tap(MelteTorActivity2 reader, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        reader.findViewById(id).performClick();
        for (int i = 0; i < 5; i++) OpenBookTest.step();
    }
}
