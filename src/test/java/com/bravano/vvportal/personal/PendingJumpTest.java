/*
 * Drives the personal centre's bookcase and reading-history rows against the local PortalServer in
 * two cases that share the app's stored state. The first taps the bookcase row while signed out,
 * signs in on the login screen it opens, and follows the started activities to the in-app browser.
 * The second has the server serve token status 0, reads a PDF to its second page and shelves a
 * book so both lists have content. It then checks each list and its clear button against the
 * counts stored() reads from the app and reader databases. The @After hook sets token status back
 * to 1 so a later case sees the app as served.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.bookdetail.ChannelPageTest;
import app.localbook.BookDataDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.viewer.LeftRightTurningFragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.BookDetailTest;
import com.bravano.vvportal.fragment.SeriesDetailFragment;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.domainname.portal.R;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.PortalServer;

/**
 * Bookcase (menu type 23; reading history, type 19, goes the same way): signed out, its row in the
 * personal centre (an entry of the app info's menu) opens the login screen; once signed in, the
 * pending jump opens the in-app browser on the entry's page. For an app whose app info has
 * token_status 0 the rows open the app's own bookcase and reading history, each emptied by its 清空.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PendingJumpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @After
    public void appAsServed() {
        // Runs after every case, a failed one included, so the 0 set by ownBookcaseAndHistory
        // never carries over.
        PortalServer.setTokenStatus(1);
    }

    @Test
    public void bookcaseAfterLogin() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        View row = null;
        // Menu rows carry their menu type as an Integer tag; the last matching view wins, and no
        // match leaves null for the assertion below.
        for (View v : views(personal.getView())) if (Integer.valueOf(23).equals(v.getTag())) row = v;
        assertNotNull("no bookcase row", row);
        LoginFragment login = tapUntil(row,
                () -> (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG));
        logIn(login, "student01", "secret123");
        // False right after sign-in; ownBookcaseAndHistory signs in only when it finds this true.
        assertEquals(false, BaseApplication.instance.getMember().isTypeTwo());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Intents started earlier, during start-up or login, sit ahead of the browser's in the
        // queue, so they are drained one by one until the browser's turns up or the queue gives
        // null.
        while (next != null && !PureWebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("no web page opened", next);
        // The pending jump carries the page of menu entry 23 on the local server's port, plus the
        // tag the bookcase page would have used.
        assertEquals("http://127.0.0.1:" + PortalServer.port() + "/h5/menu/23", next.getStringExtra("KEY_DATA"));
        assertEquals("FRAG_MY_BOOKCASE", next.getStringExtra("KEY_TAG"));
    }

    @Test
    public void ownBookcaseAndHistory() throws Exception {
        // Set before the main screen starts, so the app info loaded at start carries token status
        // 0.
        PortalServer.setTokenStatus(0);
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        // Signed in already where the other case ran first (the app's data outlives a case).
        if (BaseApplication.instance.getMember().isTypeTwo()) signIn(home, personal, "student01", "secret123");
        // The sample PDF read to its second page and quit; Book 1's detail → 加入书架.
        SeriesDetailFragment series = SeriesDetailTest.openFirstSeries(home);
        // openInReader hands back the intent for the reader, and the reader activity is built from
        // that intent here rather than started by the home screen.
        Intent open = ChannelPageTest.openInReader(home, series.getView(), "Reader Sample PDF");
        Intent media = new Intent(BaseApplication.instance, PDFMediaService.class);
        // The reader binds PDFMediaService, and Robolectric runs no real services, so the shadow
        // application is told which binder to return for this intent; the binder comes from a
        // service built and created in place.
        shadowOf(BaseApplication.instance).setComponentNameAndServiceForBindServiceForIntent(media,
                media.getComponent(), Robolectric.buildService(PDFMediaService.class, media).create().get().onBind(media));
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, open).setup().get();
        // Twenty 50 ms steps let the reader load the PDF before the turn; the turn to page 2 is
        // the position the history later shows.
        for (int i = 0; i < 20; i++) step();
        ((LeftRightTurningFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning"))
                .getGestureListener().onTurn(1);
        OnScreen.tap(com.bravano.vvportal.activity.PageReaderTest.toolBarView(reader, R.id.btn_quit));
        // Ten steps after quitting let the reader finish before the book's detail is opened on the
        // home screen.
        for (int i = 0; i < 10; i++) step();
        View shelve = BookDetailTest.openDetail(home, series, "Book 1").getView().findViewById(R.id.book_detail_shelf);
        OnScreen.tap(shelve);
        // Polls until the shelf button turns disabled, the sign that the shelve tap took effect.
        waitFor(() -> !shelve.isEnabled());
        // The phone's back key closes the detail (the detail's own return has no back listener
        // from the series page), the series page's return the series.
        home.onBackPressed();
        step();
        OnScreen.tap(series.getView().findViewById(R.id.ptf_return));
        step();

        // Me → 历史记录: the book read, at the page reached.
        Fragment history = tapUntil(row(personal, 19), () -> find(home, personal, "FRAG_READ_RECORD"));
        waitFor(() -> OnScreen.texts(history.getView()).contains("Reader Sample PDF"));
        // Saves a PNG for looking at only; the checks don't depend on it.
        show("read_record", history.getView());
        assertTrue(OnScreen.texts(history.getView()).toString(),
                OnScreen.texts(history.getView()).contains("\u8bfb\u5230\u7b2c 2 \u9875"));
        // 清空: the list emptied, the reading records gone from the reader database.
        OnScreen.tap(history.getView().findViewById(R.id.btn_clear_read_record));
        step();
        assertFalse(OnScreen.texts(history.getView()).contains("Reader Sample PDF"));
        // Index 1 of stored() counts books with reading records; the database may lag the emptied
        // list, so it is polled before the assertion.
        waitFor(() -> stored()[1] == 0);
        assertEquals(0, stored()[1]);
        OnScreen.tap(history.getView().findViewById(R.id.ptf_return));
        step();

        // 我的书架: the book shelved; its tap opens it (Book 1, not bought: its detail).
        Fragment bookcase = tapUntil(row(personal, 23), () -> find(home, personal, "FRAG_BOOK_CASE"));
        waitFor(() -> OnScreen.texts(bookcase.getView()).contains("Book 1"));
        show("bookcase", bookcase.getView());
        // The title view is found by its text, and its grandparent is tapped as the row, so a
        // change in the row layout's nesting breaks this.
        View book = views(bookcase.getView()).stream().filter(v -> v instanceof android.widget.TextView
                && "Book 1".contentEquals(((android.widget.TextView) v).getText())).findFirst().get();
        // Any added BookDetailFragment counts; Book 1 isn't bought, so its tap opens the detail.
        assertNotNull(tapUntil((View) book.getParent().getParent(), () -> home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookDetailFragment && f.isAdded()).findFirst().orElse(null)));
        // Back from the detail, 清空: the list emptied, the member's shelf emptied in the app database.
        home.onBackPressed();
        step();
        OnScreen.tap(bookcase.getView().findViewById(R.id.btn_clear_bookcase));
        step();
        assertFalse(OnScreen.texts(bookcase.getView()).contains("Book 1"));
        // Index 0 of stored() counts the signed-in member's shelf rows in the app database.
        waitFor(() -> stored()[0] == 0);
        assertEquals(0, stored()[0]);
    }

    /** What the app keeps: the member's shelf rows and the books with a reading record. */
    private static int[] stored() {
        AppSession session = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        // COUNT(*) always returns one row, so moveToFirst lands on it; the member id is bound to
        // the placeholder as a string.
        try (Cursor shelf = session.rawQuery("SELECT COUNT(*) FROM book_shelf WHERE member_id =?",
                new String[]{String.valueOf(BaseApplication.instance.getMember().id)})) {
            shelf.moveToFirst();
            return new int[]{shelf.getInt(0), BookDataDao.getInstance().getReadBookIds(readerSession).size()};
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }
}
