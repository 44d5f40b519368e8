/*
 * Checks that a reader page's audio can be queued and played. The test opens book 7001 from a
 * signed-in shelf, makes Robolectric's ShadowMediaPlayer report one second of audio, and builds
 * PDFMediaService by hand. The service's binder is registered for its intent so that BookActivity
 * binds to that same instance. After setup, the service must hold one path, the toolbar's play
 * button must start page 1's file, and 600 ms later the toolbar progress bar must sit strictly
 * inside its 1000 range.
 */
package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.PageReaderTest;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Page reader, page audio: the first page of the book opened from the shelf has an audio
 * link (its settings package); the page's audio is queued in the page-audio service and the
 * toolbar's play button plays it (through Robolectric's stand-in player), its bar running over the
 * track's length.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAudioTest {

    /**
     * Starts the server and sets the API base once, before openFromShelf signs in and loads the
     * book.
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
    public void pageAudioPlays() throws Exception {
        // openFromShelf returns the intent that opens the reader; it is asserted non-null before
        // being used.
        Intent intent = OpenBookTest.openFromShelf(OpenBookTest.signedInMainScreen(), 7001, 0);
        assertNotNull(intent);
        // Every source is reported as 1000 ms long with a preparation delay of 0, so playing
        // starts at once and the bar's maximum is known.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent media = new Intent(BaseApplication.instance, PDFMediaService.class);
        // The service is created by hand so the test holds the instance whose state it asserts.
        PDFMediaService service = Robolectric.buildService(PDFMediaService.class, media).create().get();
        // Registering this binder makes the reader's bindService connect to this same service
        // instance.
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(media,
                media.getComponent(), service.onBind(media));
        // The reader is built only after the binding is registered, so its bind during setup finds
        // the service.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // Twenty steps let the reader load the page and queue its audio.
        for (int i = 0; i < 20; i++) OpenBookTest.step();
        // Exactly one path is queued, the first page's audio.
        assertEquals(1, service.getPaths().length);

        // The tap plays the queued track; the test checks the state at once, with no idle between.
        OnScreen.tap(PageReaderTest.toolBarView(reader, R.id.btn_audio_play));
        assertTrue("the page audio does not play", service.isPlaying());
        assertEquals(1, service.getCurrentItem().pageNo);
        // The path suffix ties the played file to book 7001, page 1; the path is also the failure
        // message.
        assertTrue(service.getCurrentItem().filePath, service.getCurrentItem().filePath.endsWith("/files/pub2/pdf/pdf7001/page1.wav"));

        // The toolbar's audio bar runs over the track's length: a second's sound 0.6 s in is part played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // By now, 600 ms into the 1000 ms track, the bar should be part played.
        ProgressBar bar = OnScreen.check((ProgressBar) PageReaderTest.toolBarView(reader, R.id.pb_audio_progress));
        assertTrue("the page audio does not play", service.isPlaying());
        // The bar's maximum equals the track length reported by the media info provider.
        assertEquals(1000, bar.getMax());
        // With 600 of 1000 ms elapsed, progress must lie strictly between 0 and 1000.
        assertTrue("bar at " + bar.getProgress(), bar.getProgress() > 0 && bar.getProgress() < bar.getMax());
    }
}
