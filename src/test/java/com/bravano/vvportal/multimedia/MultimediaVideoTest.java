package com.bravano.vvportal.multimedia;

import static com.bravano.vvportal.OnScreen.check;
import static com.bravano.vvportal.OnScreen.read;
import static com.bravano.vvportal.OnScreen.tap;
import static com.bravano.vvportal.OnScreen.texts;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.mediaScreen;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.next;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.ScreeProjectionActivity;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.screeprojection.mWebViewActivity;
import com.bravano.vvportal.upnp.services.ClingUpnpService;
import com.domainname.portal.R;

import org.fourthline.cling.model.meta.Device;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.session.UserSession;
import server.PortalServer;

/**
 * The media screen's video page, from the start (a course's video lesson → loading screen → media
 * screen, as MultimediaPlaylistTest gets there): the lesson plays, at the speed picked; a finished
 * lesson offers 重播 and the next lesson; the lesson is cast to a device the UPnP registry reports;
 * a lesson is cached and then plays from the device.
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

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Steps until the view's text is the one expected (the stream is read off the main thread). */
    private static String waitFor(TextView view, String expected) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(view.getText().toString()); i++) step();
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
        step();
        png("media_speed", screen.getWindow().getDecorView());
        tapText(screen.findViewById(R.id.container_multimedia_video_speed), "2.0x");
        step();
        assertEquals("2.0x", read(state));
        // The 12 s lesson at 2.0x ends after 6 s: the play-next overlay covers the video.
        idle(5);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        idle(1);
        step();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("FRAG_PLAY_NEXT"));
        assertTrue(texts(screen.findViewById(R.id.container_multimedia_video)).contains("重播"));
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
        assertEquals("At school", waitFor(title, "At school"));
        assertEquals("播放中", waitFor(state, "播放中"));
        assertEquals("At school", read(screen.findViewById(R.id.tv_multimedia_track_name)));
    }

    @Test
    public void lessonCastToRegistryDevice() throws Exception {
        // Android's side of the UPnP service: created and bound as the system would.
        ClingUpnpService upnp = Robolectric.buildService(ClingUpnpService.class).create().get();
        Intent bind = new Intent(BaseApplication.instance, ClingUpnpService.class);
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(BaseApplication.instance, ClingUpnpService.class), upnp.onBind(bind));
        MultimediaActivity screen = mediaScreen();
        TextView state = screen.findViewById(R.id.tv_multimedia_video_state);
        waitFor(state, "播放中");
        tap(screen.findViewById(R.id.btn_multimedia_video_cast));
        Intent casting = next(ScreeProjectionActivity.class);
        assertNotNull("casting screen not opened", casting);
        ScreeProjectionActivity devices = Robolectric.buildActivity(ScreeProjectionActivity.class, casting).setup().get();
        step();
        // A TV answers on the network (handed to the stand-in's registry).
        Device tv = new Device("uuid:tv-1", "Living room TV");
        upnp.getUpnpRegistry().addDevice(tv);
        step();
        ListView list = devices.findViewById(R.id.lv_devices);
        assertTrue(texts(list).contains("Living room TV"));
        // 刷新 lists the devices found again.
        tap(devices.findViewById(R.id.iv_screeprojection_refresh));
        step();
        png("screeprojection", devices.getWindow().getDecorView());
        assertTrue(texts(list).contains("Living room TV"));
        // 投屏帮助 opens the help page the app info names.
        tap(devices.findViewById(R.id.view_help));
        Intent help = next(mWebViewActivity.class);
        assertNotNull("help not opened", help);
        mWebViewActivity helpPage = Robolectric.buildActivity(mWebViewActivity.class, help).setup().get();
        WebView web = helpPage.findViewById(R.id.webview);
        assertEquals(BaseApplication.instance.appConfig.helpUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(BaseApplication.instance.appConfig.helpUrl.endsWith("/h5/airplay/help"));
        png("screeprojection_help", helpPage.getWindow().getDecorView());
        tap(helpPage.findViewById(R.id.btn_back));
        assertTrue(helpPage.isFinishing());
        // The TV picked: it plays the lesson, the page's own player waits.
        tapText(list, "Living room TV");
        step();
        assertTrue(devices.isFinishing());
        assertEquals(UserSession.currentLesson.filePath, tv.getAVTransportURI());
        assertEquals("PLAYING", read(state));
        TextView cast = screen.findViewById(R.id.btn_multimedia_video_cast);
        assertEquals("退出投屏", read(cast));
        // 退出投屏: the TV stops and the page plays on.
        tap(cast);
        step();
        assertEquals("STOPPED", tv.getTransportState());
        assertEquals("播放中", read(state));
        assertEquals("投屏", read(cast));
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
        for (int i = 0; i < 100 && download.isShown(); i++) step();
        assertFalse("download icon still shown", download.isShown());
        assertNotNull(HLSDatabase.getInstance(BaseApplication.instance).hlsDataDao().findFirst());
        assertEquals(3, HLSDatabase.getInstance(BaseApplication.instance).hlsInfoDao().findAll().size());
        // Without the server the cached lesson still plays.
        PortalServer.stop();
        try {
            tap(row);
            TextView title = screen.findViewById(R.id.tv_multimedia_video_title);
            assertEquals("At school", waitFor(title, "At school"));
            assertEquals("播放中", waitFor(state, "播放中"));
        } finally {
            startServer();
        }
    }

    /** The playlist row showing the text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the view showing the text (or the list row holding it). */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (v.getParent() instanceof View && !(v.getParent() instanceof ListView) && !v.isClickable()) v = (View) v.getParent();
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            check(v);
            list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
        } else {
            tap(v);
        }
    }

    private static View find(View v, String text) {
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
