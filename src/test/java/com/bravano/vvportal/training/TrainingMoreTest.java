/*
 * Follows a signed-in member through three screens: the personal centre entry tagged 16, the
 * training list, a training's detail page and an item's lesson list. tapUntil taps a view until a
 * fragment found by tag has a view. waitForRow then polls that fragment's view until a visible
 * text view with the given text appears and returns it, which becomes the next view to tap. Each
 * screen's texts are asserted, and each screen is saved as an image.
 */
package com.bravano.vvportal.training;

import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.course.ui.CourseDetailTest;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import server.PortalServer;

/**
 * My tasks: signed in, the personal centre's entry of menu type 16 lists the member's trainings;
 * a training without hours opens its detail page with its book's items, and an item lists its
 * lessons.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TrainingMoreTest {

    /**
     * Starts the server and sets the API base once, before startMainScreen builds the activity.
     */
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
    public void trainingWithoutHoursShowsItsItems() throws Exception {
        // The main screen is built only after the property is set, so the app talks to the local
        // server.
        webAppMianActivity home = startMainScreen();
        ClassroomNewTest.signIn(home, "student01", "secret123");
        // After signIn the personal tab is showing, so its fragment is read without tapping the
        // tab again.
        Fragment personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment");
        View entry = null;
        List<View> views = new ArrayList<>();
        ClassroomNewTest.all(personal.getView(), views);
        // Takes the last view in pre-order whose tag equals 16; Integer.equals also skips views
        // with no tag or a tag of another type.
        for (View v : views) if (Integer.valueOf(16).equals(v.getTag())) entry = v;
        assertNotNull("no my-tasks entry", entry);
        // The supplier is read after each tap, because the fragment is added asynchronously.
        TrainingMoreFragment more = tapUntil(entry,
                () -> (TrainingMoreFragment) home.getSupportFragmentManager().findFragmentByTag("FRAG_TRAINING"));
        // Waits for a training that has no hours; the returned row view is tapped next.
        View row = waitForRow(() -> more.getView(), "Spoken English reading group");
        CourseDetailTest.png("training_more", home);
        // The list also holds a training with hours; checking for it shows that both kinds of
        // training are listed.
        assertTrue(OnScreen.texts(more.getView()).contains("Spoken English training"));

        // Tapping the hour-less training must open the plain detail page, looked up by
        // TrainingDetailFragment.TAG.
        TrainingDetailFragment detail = tapUntil(row,
                () -> (TrainingDetailFragment) home.getSupportFragmentManager().findFragmentByTag(TrainingDetailFragment.TAG));
        // The book's item row is waited for, then kept to open its lessons.
        View item = waitForRow(() -> detail.getView(), "Spoken English 101");
        CourseDetailTest.png("training_detail", home);
        List<String> texts = OnScreen.texts(detail.getView());
        System.out.println("== training detail: " + texts);
        assertTrue(texts.contains("Spoken English reading group"));
        assertTrue(texts.contains("Everyday spoken English in ten lessons."));

        // Tapping an item opens the lesson list, looked up by TrainingItemDescriptionFragment.TAG.
        TrainingItemDescriptionFragment lessons = tapUntil(item,
                () -> (TrainingItemDescriptionFragment) home.getSupportFragmentManager().findFragmentByTag(TrainingItemDescriptionFragment.TAG));
        // Only one lesson is waited for; the others are assumed to arrive with it before the texts
        // are read.
        waitForRow(() -> lessons.getView(), "Greetings");
        CourseDetailTest.png("training_item", home);
        texts = OnScreen.texts(lessons.getView());
        System.out.println("== training item: " + texts);
        assertTrue(texts.contains("Spoken English 101"));
        assertTrue(texts.contains("At school"));
    }

    /** Taps a view until what it opens is shown (ClickGuard drops a tap within 500 ms of the last). */
    private static <T extends Fragment> T tapUntil(View view, Supplier<T> opened) {
        T found = null;
        // Continues while the fragment is missing or still has no view, at most 20 taps, so the
        // caller can read getView safely.
        for (int i = 0; i < 20 && (found == null || found.getView() == null); i++) {
            OnScreen.tap(view);
            // Idles 500 ms of looper time between taps so that each tap is spaced from the
            // previous one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            found = opened.get();
        }
        assertNotNull("nothing opened", found);
        return found;
    }

    /** The shown row whose text is the given one, once the page lists it. */
    private static View waitForRow(Supplier<View> page, String text) throws Exception {
        // Polls up to 400 times; the page supplier is called on every turn because its view can
        // change as the page loads.
        for (int i = 0; i < 400; i++) {
            List<View> views = new ArrayList<>();
            ClassroomNewTest.all(page.get(), views);
            for (View v : views) {
                // isShown skips matching text that is hidden or sits in a hidden parent, so the
                // tap lands on a row the user can see.
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
            }
            step();
        }
        // Reached only after 400 polls with no visible match.
        throw new AssertionError("no row " + text);
    }
}
