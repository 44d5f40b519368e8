/*
 * Drives the live lesson screen for three lessons of type 21, all opened from one signed-in main
 * screen. Each lesson is opened by posting a RefWrapper on the EventBus, taking the activity start
 * it causes and building LiveActivity from that intent. The replay (2101) is checked for its
 * status, title, speed panel and return. The ended lesson (2103) is checked for its tip text and
 * return. The lesson live now (2102) is checked for its title and for the study time the server
 * records for the signed-in member. After each left screen, backTo resumes the main screen so the
 * next post is answered.
 */
package com.bravano.vvportal.aliyunplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.bookmeta.Book;
import app.model5.RefWrapper;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * A live lesson opened from a book row of the main screen (the row posts RefWrapper, the host opens
 * the book by its type 21): the live screen loads the book's info and live info from the server
 * stand-in, shows its title and its status (a replay) and hands the stream to the player; its 倍速
 * opens the speed panel; 返回 leaves it. An ended lesson (no stream) shows 直播已结束 and 返回 leaves
 * it once its player has failed. A lesson live now (no introduction) opens as well, and a signed-in
 * member's study time on it is reported to the server, none for the lessons left before.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveTest {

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
    public void liveReplayOpens() throws Exception {
        webAppMianActivity home = startMainScreen();
        // One Book object serves all three lessons; only id and identifier change later, so type
        // 21 and the company fields stay the same.
        Book book = new Book();
        book.id = 2101;
        book.type = 21;
        book.identifier = "l2101";
        book.companyId = 1;
        book.companyIdentifier = "c1";
        org.robolectric.android.controller.ActivityController<LiveActivity> replay = open(book);
        LiveActivity live = replay.get();
        TextView status = live.findViewById(R.id.tv_cus_status);
        // Waits up to 400 steps, about 20 s at 50 ms each, until the replay status text appears
        // anywhere in the window; the status view alone is asserted afterwards.
        for (int i = 0; i < 400 && !OnScreen.texts(status.getRootView()).contains("\u76f4\u64ad\u56de\u653e"); i++) step();
        png("live_replay", live);
        System.out.println("== live: " + OnScreen.texts(live.getWindow().getDecorView()));
        assertEquals("\u76f4\u64ad\u56de\u653e", OnScreen.read(status));
        assertEquals("Spring Reading Live", OnScreen.read(live.findViewById(R.id.tv_cus_title)));
        // 倍速: the speed panel opens over the player.
        // The control bar hides itself: a tap on the video brings it back.
        OnScreen.tap(live.findViewById(R.id.top_view));
        com.bravano.vvportal.course.ui.CourseDetailTest.frames(live);
        OnScreen.tap(live.findViewById(R.id.tv_video_speed));
        step();
        // The speed panel is whatever fragment sits in container_video_full; null there means the
        // tap did not open it.
        assertNotNull("speed panel not shown", live.getSupportFragmentManager().findFragmentById(R.id.container_video_full));
        png("live_speed", live);
        // 1.0x closes the panel; 返回 leaves the replay, and Android then destroys the finished screen.
        android.view.ViewGroup speeds = (android.view.ViewGroup) live.getSupportFragmentManager().findFragmentById(R.id.container_video_full).getView();
        // Every child of the panel is cast to TextView, so the panel must hold only text rows; the
        // row reading 1.0x is the one tapped.
        for (int i = 0; i < speeds.getChildCount(); i++) {
            if ("1.0x".equals(((TextView) speeds.getChildAt(i)).getText().toString())) OnScreen.tap(speeds.getChildAt(i));
        }
        step();
        OnScreen.tap(live.findViewById(R.id.btn_multimedia_video_return_full));
        assertTrue(live.isFinishing());
        replay.pause().stop().destroy();
        backTo(home);

        // An ended lesson (status 3, no stream): 直播已结束 shown, and once its player has failed 返回 leaves it.
        book.id = 2103;
        book.identifier = "l2103";
        org.robolectric.android.controller.ActivityController<LiveActivity> ended = open(book);
        // The ended text is looked for in the whole window, so the loop stops as soon as it shows
        // anywhere; the assert then requires it in tv_tips.
        for (int i = 0; i < 400 && !OnScreen.texts(ended.get().getWindow().getDecorView()).contains("\u76f4\u64ad\u5df2\u7ed3\u675f"); i++) step();
        png("live_ended", ended.get());
        assertEquals("\u76f4\u64ad\u5df2\u7ed3\u675f", OnScreen.read(ended.get().findViewById(R.id.tv_tips)));
        OnScreen.tap(ended.get().findViewById(R.id.btn_multimedia_video_return_full));
        assertTrue(ended.get().isFinishing());
        ended.pause().stop().destroy();
        backTo(home);

        // A lesson live now (status 2, no introduction) opens too.
        book.id = 2102;
        book.identifier = "l2102";
        LiveActivity now = open(book).get();
        // The title may come before the stream: the lesson plays once its play button has gone and no loading dialog covers it.
        View play = now.findViewById(R.id.im_video);
        // Keeps stepping while the play button is still shown or the title has not yet come, up to
        // 400 steps.
        for (int i = 0; i < 400 && (play.isShown() || !OnScreen.texts(now.getWindow().getDecorView()).contains("Evening Q&A Live")); i++) step();
        assertEquals("Evening Q&A Live", OnScreen.read(now.findViewById(R.id.tv_cus_title)));
        png("live_now", now);
        // The signed-in member watches the live lesson for three minutes (a report each minute, the
        // task's freq, each with the seconds counted since the start): the server holds 180 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(181));
        int studied = 0;
        // Polls the server until it holds 180 s for this member and lesson 2102, up to 400 steps.
        // studied is only printed; the assert reads the server again after ten more steps, so a
        // later report that changed the total would fail it.
        for (int i = 0; i < 400 && studied < 180; i++) {
            step();
            studied = server.LiveStudyTime.of(BaseApplication.instance.getMember().id, 2102);
        }
        for (int i = 0; i < 10; i++) step();
        System.out.println("== live study time on the server: " + studied);
        assertEquals(180, server.LiveStudyTime.of(BaseApplication.instance.getMember().id, 2102));
        // The replay and the ended lesson, left before, got no study time.
        assertEquals(0, server.LiveStudyTime.of(BaseApplication.instance.getMember().id, 2101));
        assertEquals(0, server.LiveStudyTime.of(BaseApplication.instance.getMember().id, 2103));
    }

    /** The book row's event opens the live screen (by the book's type 21), as the host starts it. */
    private static org.robolectric.android.controller.ActivityController<LiveActivity> open(Book book) {
        EventBus.getDefault().post(new RefWrapper(book));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent out of the application's record, so each open
        // sees only the start its own post caused.
        Intent open = shadowOf(BaseApplication.instance).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(LiveActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the caught intent, so
        // the screen begins loading at once.
        return Robolectric.buildActivity(LiveActivity.class, open).setup();
    }

    private static void png(String name, android.app.Activity activity) throws Exception {
        com.bravano.vvportal.course.ui.CourseDetailTest.png(name, activity);
    }

    /** The screen over the main screen was left: Android resumes the main screen, which answers its rows' taps again. */
    private static void backTo(webAppMianActivity home) {
        // Only onResume is called on home; the rest of its lifecycle is left as it was.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    private static void step() throws InterruptedException {
        // One step runs every task due on the main looper, then sleeps 50 ms so work on other
        // threads, such as server replies, can finish and post back.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, the main screen, then signed in. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return app.worker.OpenBookTest.signedInMainScreen();
    }
}
