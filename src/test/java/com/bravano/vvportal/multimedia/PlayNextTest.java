package com.bravano.vvportal.multimedia;

import static com.bravano.vvportal.OnScreen.read;
import static com.bravano.vvportal.OnScreen.tap;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.mediaScreen;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.png;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.tapRow;
import static com.bravano.vvportal.multimedia.MultimediaVideoTest.idle;
import static com.bravano.vvportal.multimedia.MultimediaVideoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * The play-next overlay, from the start to the media screen (as MultimediaPlaylistTest gets there):
 * the lesson ends, 重播 plays it again, and when it ends again the overlay's count-down plays the
 * course's next lesson (the playback service on the bus moves on); after the last lesson that
 * plays the count-down plays nothing, and a lesson picked in the playlist takes the overlay away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayNextTest {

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
    public void playNextReplaysAndMovesOn() throws Exception {
        MultimediaActivity screen = mediaScreen();
        TextView title = screen.findViewById(R.id.tv_multimedia_video_title);
        TextView state = screen.findViewById(R.id.tv_multimedia_video_state);
        waitFor(state, "播放中");
        idle(12);
        step();
        png("media_play_next", screen.getWindow().getDecorView());
        assertEquals("播放完毕", state.getText().toString());
        // 重播: the same lesson plays again from its start.
        tap(screen.findViewById(R.id.tv_play_next_replay));
        assertEquals("播放中", waitFor(state, "播放中"));
        assertEquals("Greetings", read(title));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        // Completed again, the overlay's count-down plays the next lesson.
        idle(12);
        step();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        idle(6);
        // The course's next lesson plays.
        assertEquals("At school", waitFor(title, "At school"));
        assertEquals("播放中", waitFor(state, "播放中"));
        assertEquals("At school", read(screen.findViewById(R.id.tv_multimedia_track_name)));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        // At school ends: the count-down passes the unit test (no file) and Review (locked past the
        // trial of the unbought course); nothing follows, so the page stays at the lesson ended.
        idle(12);
        step();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        idle(6);
        step();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        assertEquals("At school", read(title));
        assertEquals("播放完毕", read(state));
        // A lesson picked in the playlist while the overlay is up plays, and the overlay goes with its count-down.
        tapRow(screen.findViewById(R.id.container_multimedia_playlist), "Greetings");
        assertEquals("播放中", waitFor(state, "播放中"));
        idle(12);
        step();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        tapRow(screen.findViewById(R.id.container_multimedia_playlist), "Greetings");
        assertEquals("播放中", waitFor(state, "播放中"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        png("media_play_next_picked", screen.getWindow().getDecorView());
        idle(6);
        step();
        assertEquals("Greetings", read(title));
        assertEquals("播放中", read(state));
    }
}
