/*
 * Checks the course media screen reached from a signed-in main screen, and holds the helpers the
 * other multimedia tests import. mediaScreen walks the whole path and returns a MultimediaActivity
 * with the playlist's unit open, png saves a screenshot, tapRow taps a RecyclerView row by its
 * text, and next waits for a started activity. Every wait is a bounded loop of step calls, so a
 * helper gives up after a fixed count instead of hanging. The test checks the playlist rows, that
 * a tapped row changes the track name, and that a locked row brings up the pay fragment instead of
 * playing.
 */
package com.bravano.vvportal.multimedia;

import static app.worker.OpenBookTest.signedInMainScreen;
import static com.bravano.vvportal.OnScreen.read;
import static com.bravano.vvportal.OnScreen.tap;
import static com.bravano.vvportal.OnScreen.texts;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.ui.ClassHourMenuFragment;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.CourseDetailTest;
import com.bravano.vvportal.course.ui.ClassHourMenuTest;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import app.multimedia.playlist.MultimediaPlaylistFragment;
import server.PortalServer;

/**
 * Course media playlist: a signed-in member opens a course from the main screen (a row's
 * DataRef), taps a video lesson in its lesson menu; the loading screen loads the course and opens
 * the media screen, the host starts the playback service, the info pane names the lesson playing
 * and the next one, and the playlist lists the course's lessons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultimediaPlaylistTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The property is built from the port the server reports after start, so start has to run
        // first.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void videoLessonPlaysWithPlaylist() throws Exception {
        MultimediaActivity screen = mediaScreen();
        MultimediaPlaylistFragment playlist = (MultimediaPlaylistFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAG_MULTIMEDIA_PLAYLIST");
        // The playlist fragment is looked up by its tag, and its visible texts are printed to help
        // read a failed run.
        List<String> rows = texts(playlist.getView());
        System.out.println("== playlist: " + rows);
        assertTrue(rows.contains("Greetings"));
        assertTrue(rows.contains("At school"));
        TextView track = screen.findViewById(R.id.tv_multimedia_track_name);
        assertEquals("Greetings", read(track));
        // The service's current item carries the id 9001 of the course mediaScreen opened, which
        // shows the service was created and given the course.
        assertEquals(9001, MultimediaService.getCurrentItem().id);
        // Another lesson tapped in the playlist plays: the info pane follows it.
        tapRow(playlist.getView(), "At school");
        // One step is enough for the track name to follow the tapped row.
        step();
        assertEquals("At school", read(track));
        // A lesson past the trial of the unbought course is locked: its tap asks to buy the course.
        // A finger on the row lands on its lesson strip (the row's clickable root), which holds the lock.
        View strip = null;
        // If several shown TextViews read Review, the last one in depth-first order is kept.
        for (View v : allViews(playlist.getView())) {
            if (v instanceof TextView && v.isShown() && "Review".contentEquals(((TextView) v).getText())) strip = v;
        }
        while (strip.getId() != R.id.root_course_menu_lesson) strip = (View) strip.getParent();
        tap(strip);
        boolean pay = false;
        // Up to 20 steps for a fragment tagged FRAG_PAY to be added.
        for (int i = 0; i < 20 && !pay; i++) {
            step();
            pay = screen.getSupportFragmentManager().findFragmentByTag("FRAG_PAY") != null;
        }
        png("media_locked_lesson", screen.getWindow().getDecorView());
        assertTrue("locked lesson played without the buy prompt", pay);
        // The track name still reads At school, so the locked lesson did not take the playing
        // one's place.
        assertEquals("At school", read(track));
    }

    /**
     * From the start to the media screen: signed in, course 9001 opened as a row posts it, its lesson
     * menu's unit opened and its video lesson "Greetings" tapped; the loading screen opens the media
     * screen and starts the playback service (created here as Android would); the playlist is shown
     * with the unit opened.
     */
    public static MultimediaActivity mediaScreen() throws Exception {
        webAppMianActivity home = signedInMainScreen();
        // The lesson menu is opened from the signed-in home screen.
        ClassHourMenuFragment menu = ClassHourMenuTest.openMenu(home);
        // The unit may open or close by itself a while after the menu shows (a menu opened before
        // opens expanded, the first launch toggles it): the rows are read once they have settled,
        // and the unit is tapped open while its lessons are not shown.
        List<String> texts = settled(menu.getView());
        // At most three taps on Unit 1, each followed by a wait for the rows to settle: a tap
        // toggles the unit, so a tap that closed it is undone by the next one.
        for (int i = 0; i < 3 && !texts.contains("Greetings"); i++) {
            ClassHourMenuTest.tapRow(menu.getView(), "Unit 1");
            texts = settled(menu.getView());
        }
        ClassHourMenuTest.tapRow(menu.getView(), "Greetings");
        // next passes over intents for other activities, so an earlier launch from the home screen
        // does not match.
        Intent loading = next(ViewerLoadingActivity.class);
        assertNotNull("lesson not opened", loading);
        // Robolectric records started intents without running them, so the loading activity is
        // built from the captured intent and setup takes it through its lifecycle.
        Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup();
        Intent media = next(MultimediaActivity.class);
        assertNotNull("media screen not opened", media);
        // The service start is taken off the app's shadow queue, and its class name is checked so
        // that another service cannot pass.
        Intent service = shadowOf(BaseApplication.instance).getNextStartedService();
        assertNotNull("playback service not started", service);
        assertEquals(MultimediaService.class.getName(), service.getComponent().getClassName());
        // Only the service's onCreate runs here; no start command is delivered.
        Robolectric.buildService(MultimediaService.class, service).create();

        MultimediaActivity screen = Robolectric.buildActivity(MultimediaActivity.class, media).setup().get();
        MultimediaPlaylistFragment playlist = null;
        List<String> rows = new ArrayList<>();
        // Up to 400 steps; the fragment is looked up again on each step because it may be added
        // later, and rows are read only once it has a view.
        for (int i = 0; i < 400 && !rows.contains("Unit 1"); i++) {
            step();
            playlist = (MultimediaPlaylistFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAG_MULTIMEDIA_PLAYLIST");
            if (playlist != null && playlist.getView() != null) rows = texts(playlist.getView());
        }
        // Only the fragment is checked here; if Unit 1 never showed, tapRow below fails with its
        // own AssertionError.
        assertNotNull("playlist not shown", playlist);
        png("media_screen", screen.getWindow().getDecorView());
        tapRow(playlist.getView(), "Unit 1");
        // At most 40 steps for the unit's lessons to show; the method returns even if At school
        // never appears.
        for (int i = 0; i < 40 && !rows.contains("At school"); i++) {
            step();
            rows = texts(playlist.getView());
        }
        return screen;
    }

    /** Steps until the texts a user sees under root (none while it is covered) stay the same for ten steps running (at most 200); returns them. */
    private static List<String> settled(View root) throws InterruptedException {
        // An empty read never counts as unchanged, so while root is covered the counter stays at
        // zero; ten equal non-empty reads in a row end the loop, after ten steps at the earliest.
        List<String> last = CourseDetailTest.texts(root);
        for (int i = 0, same = 0; i < 200 && same < 10; i++) {
            step();
            List<String> now = CourseDetailTest.texts(root);
            same = now.equals(last) && !now.isEmpty() ? same + 1 : 0;
            last = now;
        }
        return last;
    }

    /** Saves a PNG of the window's content (target/start/<name>.png) and prints its texts. */
    public static void png(String name, View root) throws Exception {
        System.out.println("== screen " + name + ": " + texts(root));
        // The view must already be laid out with a non-zero size, since createBitmap rejects a
        // width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs does nothing when the folder already exists, so later screenshots land in the
        // same place.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the list row (a child of the RecyclerView) that shows text. */
    public static void tapRow(android.view.View root, String text) {
        List<android.view.View> all = new ArrayList<>();
        all(root, all);
        for (android.view.View v : all) {
            // The first shown match in depth-first order is used; hidden views with the same text
            // are passed over.
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                android.view.View row = v;
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
                tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<View> allViews(View root) {
        List<View> out = new ArrayList<>();
        all(root, out);
        return out;
    }

    private static void all(android.view.View v, List<android.view.View> out) {
        out.add(v);
        // Pre-order, depth-first: a parent is listed before its children, in child index order.
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** The next started activity of the class (started intents are kept app-wide; others are passed over). */
    public static Intent next(Class<?> activity) throws InterruptedException {
        // Each step takes at most one started intent off the queue; intents of other classes are
        // consumed there and can no longer be seen by a later call.
        for (int i = 0; i < 400; i++) {
            step();
            Intent started = shadowOf(BaseApplication.instance).getNextStartedActivity();
            if (started != null && activity.getName().equals(started.getComponent().getClassName())) return started;
        }
        // Null after 400 steps without a match; callers turn this into an assertion message.
        return null;
    }
}
