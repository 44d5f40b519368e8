/*
 * Drives a cast from a lesson's media screen to a TV and back, under Robolectric, against a local
 * portal server started once for the class. The UPnP service is built and registered for binding
 * before the media screen opens, so a later bind to it is answered with this service's binder. A
 * device is then put into that service's registry, and the test checks the device list, the help
 * page, and the playback state on both the TV and the page. Each screen a tap launches is taken as
 * an Intent with next() and built by hand with Robolectric.buildActivity; step() runs queued work
 * before views are read.
 */
package com.bravano.vvportal.multimedia;

import static com.bravano.vvportal.OnScreen.read;
import static com.bravano.vvportal.OnScreen.tap;
import static com.bravano.vvportal.OnScreen.texts;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.mediaScreen;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.next;
import static com.bravano.vvportal.multimedia.MultimediaPlaylistTest.png;
import static com.bravano.vvportal.multimedia.MultimediaVideoTest.tapText;
import static com.bravano.vvportal.multimedia.MultimediaVideoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.ScreeProjectionActivity;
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

import server.PortalServer;

/**
 * Screen casting, from the start to the media screen (as MultimediaPlaylistTest gets there): the
 * video page's 投屏 opens the casting screen; a TV the UPnP registry reports is listed (and again
 * after 刷新); 投屏帮助 opens the help page the app info names; the TV picked plays the lesson while
 * the page waits; 退出投屏 stops the TV and the page plays on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCastTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port; port() reads back the real one, so the API
        // base points at this run's server before any screen is built.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void lessonCastToRegistryDevice() throws Exception {
        // Android's side of the UPnP service: created and bound as the system would.
        ClingUpnpService upnp = Robolectric.buildService(ClingUpnpService.class).create().get();
        // The bind Intent names the same component the app binds to, so the shadow application
        // answers that bind with upnp's binder.
        Intent bind = new Intent(BaseApplication.instance, ClingUpnpService.class);
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(BaseApplication.instance, ClingUpnpService.class), upnp.onBind(bind));
        // The media screen is reached only after the binding is registered, so a bind made while
        // casting finds the service above.
        MultimediaActivity screen = mediaScreen();
        TextView state = screen.findViewById(R.id.tv_multimedia_video_state);
        // Casting is tried only once the page's own player reports the playing text on its state
        // line.
        waitFor(state, "播放中");
        tap(screen.findViewById(R.id.btn_multimedia_video_cast));
        Intent casting = next(ScreeProjectionActivity.class);
        assertNotNull("casting screen not opened", casting);
        // setup() takes the casting screen through create, start and resume with the Intent the
        // media screen sent.
        ScreeProjectionActivity devices = Robolectric.buildActivity(ScreeProjectionActivity.class, casting).setup().get();
        step();
        // A TV answers on the network (handed to the stand-in's registry).
        Device tv = new Device("uuid:tv-1", "Living room TV");
        // The device is added after the casting screen is up, so the list must pick up a device
        // found later, not only one present at creation.
        upnp.getUpnpRegistry().addDevice(tv);
        step();
        ListView list = devices.findViewById(R.id.lv_devices);
        assertTrue(texts(list).contains("Living room TV"));
        // 刷新 lists the devices found again.
        tap(devices.findViewById(R.id.iv_screeprojection_refresh));
        // After the refresh tap, the same device must still be listed.
        step();
        png("screeprojection", devices.getWindow().getDecorView());
        assertTrue(texts(list).contains("Living room TV"));
        // 投屏帮助 opens the help page the app info names.
        tap(devices.findViewById(R.id.view_help));
        Intent help = next(mWebViewActivity.class);
        assertNotNull("help not opened", help);
        mWebViewActivity helpPage = Robolectric.buildActivity(mWebViewActivity.class, help).setup().get();
        WebView web = helpPage.findViewById(R.id.webview);
        // The WebView's last loaded URL must equal the help URL in the app config, and that URL
        // must end with the help path, so both the config and the page are checked.
        assertEquals(BaseApplication.instance.appConfig.helpUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(BaseApplication.instance.appConfig.helpUrl.endsWith("/h5/airplay/help"));
        png("screeprojection_help", helpPage.getWindow().getDecorView());
        tap(helpPage.findViewById(R.id.btn_back));
        // Back finishes only the help page; the casting screen under it stays for the pick below.
        assertTrue(helpPage.isFinishing());
        // The TV picked: it plays the lesson, the page's own player waits.
        tapText(list, "Living room TV");
        step();
        // Picking a device closes the casting screen.
        assertTrue(devices.isFinishing());
        // The TV's transport state and the page's state line both read PLAYING while the TV plays,
        // and the cast button's label changes to the exit text.
        assertEquals("PLAYING", tv.getTransportState());
        assertEquals("PLAYING", read(state));
        TextView cast = screen.findViewById(R.id.btn_multimedia_video_cast);
        assertEquals("退出投屏", read(cast));
        png("media_casting", screen.getWindow().getDecorView());
        // 退出投屏: the TV stops and the page plays on.
        tap(cast);
        step();
        // After exiting, the TV is STOPPED and the page's own player reports playing again.
        assertEquals("STOPPED", tv.getTransportState());
        assertEquals("播放中", read(state));
        assertEquals("投屏", read(cast));
    }
}
