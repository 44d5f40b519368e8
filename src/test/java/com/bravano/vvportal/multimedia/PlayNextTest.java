/*
 * Walks the play-next overlay through one long run on the media screen, with idle moving playback
 * time and waitFor catching the texts that follow. Each 12 s lesson is followed by a check on the
 * FRAG_PLAY_NEXT fragment: replay, count-down to the next lesson, a count-down with nothing left
 * to play, and a playlist pick that cancels the overlay. The member is then credited coins on
 * PortalServer, buys the course through the pay fragment and its dialog, and the count-down runs
 * on into Review. The pay helper reads the pay fragment's button and is polled because the prompt
 * appears later.
 */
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

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.vip.PaySteps;

import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PortalServer;

/**
 * The play-next overlay, from the start to the media screen (as MultimediaPlaylistTest gets there):
 * the lesson ends, 重播 plays it again, and when it ends again the overlay's count-down plays the
 * course's next lesson (the playback service on the bus moves on); after the last lesson that
 * plays the count-down plays nothing, and a lesson picked in the playlist takes the overlay away.
 * Once the member has bought the course with coins, the count-down passes the unit test (no file)
 * onto the lesson the trial locked before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayNextTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        // The property is built from the port the server reports after start, so start has to run
        // first.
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
        // The lesson is 12 s long, so idling 12 s and one step bring it to its end with 播放完毕.
        idle(12);
        step();
        png("media_play_next", screen.getWindow().getDecorView());
        assertEquals("播放完毕", state.getText().toString());
        // 重播: the same lesson plays again from its start.
        tap(screen.findViewById(R.id.tv_play_next_replay));
        assertEquals("播放中", waitFor(state, "播放中"));
        assertEquals("Greetings", read(title));
        // Replay removes the overlay as the lesson starts again.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        // Completed again, the overlay's count-down plays the next lesson.
        idle(12);
        step();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        // Six seconds covers the overlay's count-down here, after which the next lesson starts
        // loading.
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
        // After a count-down that finds nothing playable, the overlay is removed, and the page
        // keeps At school with 播放完毕.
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
        // Tapping a row while the overlay is up starts that lesson and removes the overlay.
        tapRow(screen.findViewById(R.id.container_multimedia_playlist), "Greetings");
        assertEquals("播放中", waitFor(state, "播放中"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        png("media_play_next_picked", screen.getWindow().getDecorView());
        // Six more seconds, the count-down length used above, show that the cancelled count-down
        // no longer switches lessons.
        idle(6);
        step();
        assertEquals("Greetings", read(title));
        assertEquals("播放中", read(state));
        // The member buys the course with coins (Review's tap asks to buy it): At school's
        // count-down passes the unit test (no file) onto Review, which now plays.
        PortalServer.credit(BaseApplication.instance.getMember().id, 30);
        View review = null;
        // If several shown TextViews read Review, the last one found is kept.
        for (View v : PaySteps.views(screen.findViewById(R.id.container_multimedia_playlist))) {
            if (v instanceof TextView && v.isShown() && "Review".contentEquals(((TextView) v).getText())) review = v;
        }
        // The text's direct parent gets the tap, which brings up the buy prompt for the locked
        // lesson.
        tap((View) review.getParent());
        // Waits until the pay fragment has a view and its pay button is shown.
        PaySteps.waitFor(() -> pay(screen) != null && pay(screen).isShown());
        PaySteps.show("media_pay_course", pay(screen));
        tap(pay(screen));
        // The pay button opens a confirm dialog; its positive button completes the purchase.
        PaySteps.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        String paid = screen.getString(R.string.sts_13027);
        // The purchase is taken as done only once this string resource appears as the latest
        // toast.
        PaySteps.waitFor(() -> paid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(paid, ShadowToast.getTextOfLatestToast());
        tapRow(screen.findViewById(R.id.container_multimedia_playlist), "At school");
        assertEquals("At school", read(title));
        // The page shows 播放中 from Greetings while At school's stream is read: the player's clock
        // runs a second at a time until At school has ended.
        for (long end = System.nanoTime() + 30_000_000_000L; !"播放完毕".contentEquals(state.getText()) && System.nanoTime() < end; ) {
            idle(1);
            step();
        }
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        // Six seconds of count-down; Review, now bought, is the next lesson that can play.
        idle(6);
        PaySteps.waitFor(() -> "Review".contentEquals(title.getText()) && "播放中".contentEquals(state.getText()));
        assertEquals("Review", read(title));
        assertEquals("播放中", read(state));
        png("media_play_next_bought", screen.getWindow().getDecorView());
    }

    /** The pay button of the buy prompt, once the prompt is there. */
    private static View pay(MultimediaActivity screen) {
        // Null until a fragment tagged FRAG_PAY exists and has its view, which is why the waits
        // above call this repeatedly.
        Fragment pay = screen.getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        return pay == null || pay.getView() == null ? null : pay.getView().findViewById(R.id.tv_vip_pay_real);
    }
}
