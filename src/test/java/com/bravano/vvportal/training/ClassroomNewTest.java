/*
 * Drives the app through a signed-in student's trip to the classroom list and checks the classes
 * and trainings it shows. The class-wide server hooks start PortalServer and point the app's API
 * base at it before any test runs. orgEntry turns on organisation accounts, signs in through
 * signIn, opens the store page and taps an entry in its personal row by title, returning the store
 * activity. The other training tests reuse orgEntry, signIn and the all view walker.
 */
package com.bravano.vvportal.training;

import com.bravano.vvportal.OnScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static com.bravano.vvportal.course.ui.CourseDetailTest.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.ui.CourseDetailTest;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * My classrooms: in an app with organisation accounts a student signs in, the store page's
 * personal row's "my classroom" entry (menu type 24) opens the list, which shows the classes and
 * trainings the server stand-in lists for the student.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ClassroomNewTest {

    /**
     * Runs once before every test in the class, so the server and the base-URL property are in
     * place before any screen is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        // The property is set only after start, because the port is read back from the server and
        // is known only once it runs.
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void showsMyClasses() throws Exception {
        // The escaped title picks the personal-row entry that opens the classroom list.
        androidx.fragment.app.FragmentActivity store = orgEntry("\u6211\u7684\u8bfe\u5802");
        List<String> texts = new ArrayList<>();
        // Steps until the training text shows, at most 400 times, since the list fills in from the
        // server over several loop turns.
        for (int i = 0; i < 400 && !texts.contains("Spoken English training"); i++) {
            step();
            // The fragment is looked up on every turn because it may not be added yet, or may not
            // have a view yet.
            ClassroomNewFragment f = (ClassroomNewFragment) store.getSupportFragmentManager().findFragmentByTag("FRAG_CLASSROOM_NEW");
            if (f != null && f.getView() != null) texts = texts(f.getView());
        }
        CourseDetailTest.png("classroom_new", store);
        System.out.println("== my classrooms: " + texts);
        // Both a class and a training must be listed, so the check covers both kinds of row.
        assertTrue(texts.contains("Class 3 Grade 7"));
        assertTrue(texts.contains("Spoken English training"));
    }

    /**
     * An app whose members belong to organisations (the portal's admin turned org accounts on): the
     * student signs in, opens the books tab's store page and taps the entry of that title in the
     * page's personal row (CustomPersonalHolder's grid: 我的课堂, 我的机构). Returns the store screen.
     */
    public static androidx.fragment.app.FragmentActivity orgEntry(String title) throws Exception {
        // Organisation accounts must be on before sign-in, so that the store page builds the
        // personal row that holds the entry.
        PortalServer.orgAccounts(true);
        webAppMianActivity home = startMainScreen();
        signIn(home, "student01", "secret123");
        com.bravano.vvportal.activity.BookStoreActivity store = app.bookdetail.ChannelPageTest.openStorePage(home);
        androidx.recyclerview.widget.RecyclerView list = null;
        View entry = null;
        // Retries up to 200 times, since the page's adapter can be missing or its rows unbound for
        // a while after the store page opens.
        for (int i = 0; i < 200 && entry == null; i++) {
            step();
            list = app.bookdetail.ChannelPageTest.page(store).getView().findViewById(R.id.channel_page_list);
            // With no adapter yet, the code steps again and scrolls nothing.
            if (list.getAdapter() == null) continue;
            // With an empty adapter, last is -1 and the inner loop does not run.
            int last = list.getAdapter().getItemCount() - 1;
            // Scans backwards from the end, because the personal row sits near the bottom of the
            // page's list.
            for (int p = last; p >= 0 && entry == null; p--) {
                ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(p, 0);
                step();
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder != null) entry = com.bravano.vvportal.fragment.SeriesDetailTest.viewWithText(holder.itemView, title);
                // Stops after checking four positions: with last = 10 it checks 10, 9, 8 and 7,
                // then breaks on 7 < 8.
                if (p < last - 2) break;
            }
        }
        // The screenshot is taken before the tap, so it shows the row as it was found.
        assertNotNull(title + " not in the store page's personal row", entry);
        CourseDetailTest.png("org_personal_row", store);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        // entry has already been walked up to its nearest clickable ancestor, since the matched
        // text view need not be the view that takes the tap.
        OnScreen.tap(entry);
        return store;
    }

    /**
     * As SignInTest: the personal tab's head opens login, the account signs in. The personal
     * centre's and login's own steps, not this part's job: taps as SignInTest made them.
     */
    public static void signIn(webAppMianActivity home, String account, String password) throws Exception {
        // Opens the personal tab first; its fragment, tagged webViewFragment, holds the avatar
        // that leads to login.
        OnScreen.tap(home.findViewById(R.id.btn_five));
        // One second of looper idling lets the tab's fragment attach before its view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();
        LoginFragment login = null;
        // Taps the avatar up to 20 times, idling 500 ms after each tap, until the login fragment
        // is found by its tag.
        for (int i = 0; i < 20 && login == null; i++) {
            OnScreen.tap(personal.findViewById(R.id.btn_personal_user_logo));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        }
        assertNotNull("login screen not shown", login);
        List<View> views = new ArrayList<>();
        all(login.getView(), views);
        List<EditText> fields = new ArrayList<>();
        Button loginButton = null;
        for (View v : views) {
            if (v instanceof EditText) fields.add((EditText) v);
            else if (v instanceof Button && loginButton == null && "\u767b\u5f55".contentEquals(((Button) v).getText())) loginButton = (Button) v;
        }
        // Assumes the first EditText in view order is the account field and the second is the
        // password field.
        OnScreen.type(fields.get(0), account);
        OnScreen.type(fields.get(1), password);
        OnScreen.tap(loginButton);
        // Waits until login removes itself, at most 400 steps.
        for (int i = 0; i < 400 && login.isAdded(); i++) step();
        // Twenty more steps let the loads that follow sign-in settle.
        for (int i = 0; i < 20; i++) step();
        // Takes any member type other than 2 as signed in.
        assertTrue("not signed in", BaseApplication.instance.getMember().type != 2);
    }

    /**
     * Collects v and all its descendants in pre-order, each parent before its children; the caller
     * owns out and may reuse it.
     */
    static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
    }
}
