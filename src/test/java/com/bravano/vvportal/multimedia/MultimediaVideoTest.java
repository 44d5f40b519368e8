/*
 * Plays the first lesson on the media screen, sets the speed to 2.0x through the speed picker and
 * checks that the 12-second lesson ends within six seconds of looper time, with the play-next
 * overlay and its 重播 text. It also supplies helpers the other multimedia tests import. idle moves
 * the main looper's clock forward, waitFor steps until a TextView shows an expected text, row
 * finds a playlist item view, and tapText taps a text through its ListView or its nearest
 * clickable parent.
 */
package com.bravano.vvportal.multimedia;

import static com.bravano.vvportal.OnScreen.check;
import static com.bravano.vvportal.OnScreen.read;
import static com.bravano.vvportal.OnScreen.tap;
import static com.bravano.vvportal.OnScreen.texts;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.mediaScreen;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.PortalServer;

/**
 * The media screen's video page, from the start (a course's video lesson → loading screen → media
 * screen, as MultimediaPlaylistTest gets there): the lesson plays through the player, at the speed
 * picked (倍速 → 2.0x), and ends in half its time with the play-next overlay over the video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultimediaVideoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    public static void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs whatever became due, so
        // timed playback moves on without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Steps until the view's text is the one expected (the stream is read off the main thread). */
    public static String waitFor(TextView view, String expected) throws Exception {
        // Gives up after 400 steps without failing; the caller's assertEquals on the returned text
        // reports any mismatch.
        for (int i = 0; i < 400 && !expected.equals(view.getText().toString()); i++) step();
        return read(view);
    }

    @Test
    public void lessonPlaysAtSpeedAndCompletes() throws Exception {
        MultimediaActivity screen = mediaScreen();
        TextView title = screen.findViewById(R.id.tv_multimedia_video_title);
        TextView state = screen.findViewById(R.id.tv_multimedia_video_state);
        assertEquals("播放中", waitFor(state, "播放中"));
        assertEquals("Greetings", read(title));
        png("media_video", screen.getWindow().getDecorView());
        // 倍速 → 2.0x: the picker closes and the page names the speed.
        tap(screen.findViewById(R.id.btn_multimedia_video_speed));
        // One step lets the speed picker open before its 2.0x entry is looked for.
        step();
        png("media_speed", screen.getWindow().getDecorView());
        tapText(screen.findViewById(R.id.container_multimedia_video_speed), "2.0x");
        step();
        // The state line shows the picked speed in place of 播放中.
        assertEquals("2.0x", read(state));
        // The 12 s lesson at 2.0x ends after 6 s: the play-next overlay covers the video.
        idle(5);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        idle(1);
        step();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        assertTrue(texts(screen.findViewById(R.id.container_multimedia_video)).contains("重播"));
    }

    /** The playlist row showing the text. */
    public static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the view showing the text (or the list row holding it). */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (v.getParent() instanceof View && !(v.getParent() instanceof ListView) && !v.isClickable()) v = (View) v.getParent();
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            // ListView rows go through performItemClick with their position and id, so the list's
            // item click listener runs.
            check(v);
            list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
        } else {
            tap(v);
        }
    }

    private static View find(View v, String text) {
        // Depth-first, returning the first match even when it is hidden, unlike tapRow, which
        // needs the text shown.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
