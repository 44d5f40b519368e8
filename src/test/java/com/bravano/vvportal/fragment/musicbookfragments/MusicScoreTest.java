package com.bravano.vvportal.fragment.musicbookfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.domainname.ajvCPO3.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Job 4 (music score): a type-34 score opened from the shelf opens in the page reader with the
 * score tool bar, and its window blocks screenshots; on its annotation board a new page is added
 * and saved to the book's annotation file.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicScoreTest {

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
    public void scoreOpensWithScoreToolBar() throws Exception {
        Intent intent = OpenBookTest.openFromShelf(OpenBookTest.signedInMainScreen(), 7034, 34);
        assertNotNull(intent);
        Intent media = new Intent(BaseApplication.instance, PDFMediaService.class);
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(media,
                media.getComponent(), Robolectric.buildService(PDFMediaService.class, media).create().get().onBind(media));
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) OpenBookTest.step();
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        AlteToToolFragment tools = (AlteToToolFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_tool_bar");
        assertNotNull(tools);
        assertEquals(1, reader.bookState.pageNo);

        // The annotation board: a new page, then save; the book's annotation list is kept in a file.
        tap(reader, R.id.viewer_music_annotation);
        AlteToBoardFragment board = (AlteToBoardFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_fragment_board");
        assertNotNull(board);
        tap(reader, R.id.bt_add);
        tap(reader, R.id.tv_mb_board_save);
        File saved = new File(reader.getExternalFilesDir(null), "/alteto/" + BaseApplication.instance.getMember().id + "_7034_list_data.json");
        assertTrue(saved.isFile());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("[{"));
    }

    private static void tap(BookActivity reader, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        reader.findViewById(id).performClick();
        for (int i = 0; i < 5; i++) OpenBookTest.step();
    }
}
