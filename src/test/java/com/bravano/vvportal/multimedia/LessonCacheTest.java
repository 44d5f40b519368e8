/*
 * Drives the app through mediaScreen to a playing lesson, taps the download icon on the "At
 * school" row, and polls the HLS database on a worker thread until it records three segments. It
 * then lets the current lesson run out so the play-next overlay is up, stops the local
 * PortalServer and taps the row again. Playback can then only come from stored data. The class
 * hooks start the server and publish its address through the portal.api.base property, and the
 * test restarts it in a finally block so the server is up again afterwards.
 */
package com.bravano.vvportal.multimedia;

import static com.bravano.vvportal.OnScreen.tap;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.mediaScreen;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.png;
import static com.bravano.vvportal.multimedia.MultimediaVideoTest.idle;
import static com.bravano.vvportal.multimedia.MultimediaVideoTest.row;
import static com.bravano.vvportal.multimedia.MultimediaVideoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.HLSDatabase;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * The offline lesson cache, from the start to the media screen (as MultimediaPlaylistTest gets
 * there; the app info allows caching): a lesson row's download icon saves the lesson into the HLS
 * database and the device, and the lesson then plays with the server gone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonCacheTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The base URL is built from the port the server reports once started, so the property can
        // only be set after start.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** How many segments the HLS database holds for its playlist (0 without one; read off the main thread). */
    private static int segments() throws Exception {
        // The query runs on a separate thread, and get() blocks the test until it returns; a
        // failure in the query comes back wrapped in an ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            HLSDatabase db = HLSDatabase.getInstance(BaseApplication.instance);
            // With no HLS data row the count is 0 even if info rows exist; otherwise each info row
            // counts as one segment, so three rows give 3.
            return db.hlsDataDao().findFirst() == null ? 0 : db.hlsInfoDao().findAll().size();
        }).get();
    }

    @Test
    public void lessonCachedPlaysFromDevice() throws Exception {
        MultimediaActivity screen = mediaScreen();
        TextView state = screen.findViewById(R.id.tv_multimedia_video_state);
        waitFor(state, "播放中");
        View playlist = screen.findViewById(R.id.container_multimedia_playlist);
        View row = row(playlist, "At school");
        View download = row.findViewById(R.id.ic_course_menu_lesson_action);
        png("media_download", screen.getWindow().getDecorView());
        tap(download);
        // At most 400 steps; if the download never reaches three segments the loop just ends and
        // the assertion below fails with the count it saw.
        for (int i = 0; i < 400 && segments() < 3; i++) step();
        assertEquals(3, segments());
        // The lesson playing ends first (the play-next overlay over it), so 播放中 can only come from the cached lesson.
        idle(12);
        // Once the looper has run the 12 s, one step lets the overlay fragment be added.
        step();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        // Without the server the cached lesson still plays (an uncached one would end in the player's error).
        PortalServer.stop();
        try {
            tap(row);
            TextView title = screen.findViewById(R.id.tv_multimedia_video_title);
            assertEquals("At school", waitFor(title, "At school"));
            assertEquals("播放中", waitFor(state, "播放中"));
        } finally {
            // Restarting here, even after a failed assertion, leaves a running server for the
            // class's stop hook and for later tests.
            startServer();
        }
    }
}
