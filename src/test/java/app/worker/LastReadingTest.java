/*
 * Opens book 7001 in BookActivity, then builds fresh main screens and watches what each one
 * starts. While the reader has not quit, a new main screen must start the loading screen for that
 * book. After the reader's quit button is tapped, a new main screen must start nothing.
 * startedByNewMainScreen does the stepping, with a long wait for the case that expects a launch
 * and a short one for the case that expects none.
 */
package app.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.PageReaderTest;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PortalServer;

/**
 * Reading progress and time saved: a book left open in the reader (the app killed, the
 * reader not exited) is reopened when the main screen starts again within the day; a book closed
 * with the reader's quit button is not.
 */
@RunWith(RobolectricTestRunner.class)
public class LastReadingTest {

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
    public void bookLeftOpenReopensOnNextStart() throws Exception {
        Intent intent = OpenBookTest.openFromShelf(OpenBookTest.signedInMainScreen(), 7001, 0);
        // Robolectric answers a bindService call only with a binder registered for that intent.
        // One is therefore taken from a PDFMediaService built here, before the reader is set up.
        Intent media = new Intent(BaseApplication.instance, PDFMediaService.class);
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(media,
                media.getComponent(), Robolectric.buildService(PDFMediaService.class, media).create().get().onBind(media));
        // The reader activity is set up but never finished, which matches the book being left open
        // when the app is killed.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        Intent reopened = startedByNewMainScreen(400);
        assertNotNull("the book left open was not reopened", reopened);
        // The reopened book goes through the loading screen again and carries its id under
        // KEY_BOOK_ID.
        assertEquals(ViewerLoadingActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(7001, reopened.getIntExtra("KEY_BOOK_ID", -1));

        OnScreen.tap(PageReaderTest.toolBarView(reader, R.id.btn_quit));
        // 20 steps, about a second, is the window in which no activity may be started after a
        // normal quit.
        assertNull("a book closed normally was reopened", startedByNewMainScreen(20));
    }

    /** The activity a new main screen starts within the steps (its last-read check runs off the main thread). */
    private static Intent startedByNewMainScreen(int steps) throws Exception {
        // The main screen is built with no intent, as on a plain start. The first activity it
        // starts within the steps is returned, or null if none is started.
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class).setup().get();
        Intent started = null;
        for (int i = 0; i < steps && started == null; i++) {
            OpenBookTest.step();
            started = shadowOf(home).getNextStartedActivity();
        }
        return started;
    }
}
