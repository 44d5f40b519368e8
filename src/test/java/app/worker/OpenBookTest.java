/*
 * Holds the test for opening a PDF book, plus the helpers shared by the other reader and download
 * tests. signedInMainScreen drives the app from the splash screen through sign-in and returns the
 * main screen. openFromShelf then launches a book from that screen and runs the loading screen
 * until the reader's intent appears. step advances the main looper and real time together. All of
 * them need the local PortalServer running and portal.api.base set, as each test class arranges in
 * its class hooks.
 */
package app.worker;

import com.bravano.vvportal.OnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import server.PortalServer;

/**
 * Open a book by its type: a signed-in member taps a PDF book as the bookshelf does
 * (BookLauncher.openBookFromModel); the loading screen comes up, fetches the book's settings and
 * files from the server stand-in, and starts the page-book reader on that book.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest {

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
    public void pdfBookOpensInPageReader() throws Exception {
        // Book 7001 of type 0 is the PDF book. The reader intent is checked by class and id, and
        // the shared launch state must show the book's 3 pages.
        Intent reader = openFromShelf(signedInMainScreen(), 7001, 0);
        assertNotNull("the reader was not started", reader);
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(7001, reader.getIntExtra("KEY_BOOK_ID", -1));
        assertEquals(7001, BookActivity.launchBookState.book.id);
        assertEquals(3, BookActivity.launchBookState.book.page);
    }

    /**
     * Opens the book as a shelf tap does (BookLauncher.openBookFromModel), runs the loading screen
     * it starts until it starts the reader, and answers the reader's intent (null if none came).
     */
    public static Intent openFromShelf(webAppMianActivity home, int bookId, int type) throws Exception {
        // Only id and type are filled in; they are all that openBookFromModel is given here.
        Book book = new Book();
        book.id = bookId;
        book.type = type;
        BookLauncher.getInstance().openBookFromModel(home, book);
        // The launcher starts the loading screen from the main screen. Signed out, a page book
        // starts nothing (see ReaderRulesTest), and the assertNotNull below fails.
        Intent loading = shadowOf(home).getNextStartedActivity();
        assertNotNull(loading);
        assertEquals(ViewerLoadingActivity.class.getName(), loading.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ViewerLoadingActivity> loadingScreen =
                Robolectric.buildActivity(ViewerLoadingActivity.class, loading).setup();
        ViewerLoadingActivity screen = loadingScreen.get();
        Intent reader = null;
        // Up to 400 steps, about 20 s. Each intent read is removed from the queue, so one that is
        // discarded is not seen again.
        for (int i = 0; i < 400 && reader == null; i++) {
            step();
            reader = shadowOf(screen).getNextStartedActivity();
            // A page another screen started late (not this book's reader) is passed over.
            if (reader != null && (reader.getIntExtra("KEY_BOOK_ID", -1) != bookId
                    || ViewerLoadingActivity.class.getName().equals(reader.getComponent().getClassName()))) reader = null;
        }
        // If a reader was started, the loading screen must have finished itself. A null reader is
        // handed back for the caller to assert on.
        assertTrue(String.valueOf(reader), reader == null || screen.isFinishing());
        // Finished, the loading screen is ended as Android ends it (it leaves the bus, so a later
        // opening of the same book isn't answered by it too).
        if (screen.isFinishing()) loadingScreen.pause().stop().destroy();
        return reader;
    }

    public static webAppMianActivity signedInMainScreen() throws Exception {
        // Reports an online Wi-Fi network, as WebTabsTest does, so the app starts as online.
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The splash dialog's OK button is tapped only when a dialog is present.
        if (ShadowDialog.getLatestDialog() != null) {
            OnScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok));
        }
        ActivityController<WelcomeActivity> welcomeScreen = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        WelcomeActivity welcome = welcomeScreen.get();
        Intent main = null;
        // The welcome screen must start the main screen within 400 steps, with background work
        // progressing between them.
        for (int i = 0; i < 400 && main == null; i++) {
            step();
            main = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(main);
        // The welcome screen finished itself; Android destroys it then (it leaves EventBus), Robolectric only on request.
        welcomeScreen.pause().stop().destroy();
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // btn_five brings up the fragment tagged webViewFragment, where the user logo opens
        // sign-in.
        OnScreen.tap(home.findViewById(R.id.btn_five));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();
        LoginFragment login = null;
        // The logo is tapped again after each half second of looper time until the LoginFragment
        // is attached, for at most 20 tries.
        for (int i = 0; i < 20 && login == null; i++) {
            OnScreen.tap(personal.findViewById(R.id.btn_personal_user_logo));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        }
        assertNotNull("login screen not shown", login);
        List<View> views = new ArrayList<>();
        views(login.getView(), views);
        List<EditText> fields = new ArrayList<>();
        Button button = null;
        // The first two text fields in layout order take the user name and the password. The
        // button is the first Button whose text equals the given label.
        for (View v : views) {
            if (v instanceof EditText) fields.add((EditText) v);
            else if (v instanceof Button && button == null && "\u767b\u5f55".contentEquals(((Button) v).getText())) button = (Button) v;
        }
        OnScreen.type(fields.get(0), "student01");
        OnScreen.type(fields.get(1), "secret123");
        OnScreen.tap(button);
        // Sign-in counts as done once the login fragment is no longer added. Up to 400 steps are
        // allowed for the server round trip.
        for (int i = 0; i < 400 && login.isAdded(); i++) step();
        assertFalse("not signed in", login.isAdded());
        return home;
    }

    public static void step() throws InterruptedException {
        // Queued main-thread work runs first, then 50 ms of real time pass, so results posted by
        // background threads are run by the next step.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static void views(View view, List<View> out) {
        // The walk is depth-first, each view before its children, so out keeps layout order.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
