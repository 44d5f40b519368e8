/*
 * Shared user steps for the personal-centre tests, all run against Robolectric's main looper:
 * start, open the personal tab, sign in, tap until something opens, find fragments, rows and
 * buttons, save a screenshot, and poll. Nothing is kept between calls; every lookup walks the
 * current view tree or fragment managers. Each wait is a bounded loop of step, which idles the
 * main looper and sleeps 50 ms so work on other threads can post back.
 */
package com.bravano.vvportal.personal;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/** The user's steps the personal-centre tests share: start to the main screen, sign in, tap, wait. */
final class PersonalSteps {
    private PersonalSteps() {
    }

    /** As StartTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    /** The personal tab; its fragment. */
    static Fragment personalTab(webAppMianActivity home) {
        OnScreen.tap(home.findViewById(R.id.btn_five));
        // A second of looper time lets the tab switch settle before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null if the tap didn't switch tabs and no fragment holds the tag webViewFragment.
        return home.getSupportFragmentManager().findFragmentByTag("webViewFragment");
    }

    /** The head of the personal centre opens the login screen; account and password signed in. */
    static void signIn(webAppMianActivity home, Fragment personal, String account, String password) throws Exception {
        LoginFragment login = tapUntil(personal.getView().findViewById(R.id.btn_personal_user_logo),
                () -> (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG));
        logIn(login, account, password);
    }

    /** The open login screen: account and password, 登录, until the screen closes. */
    static void logIn(LoginFragment login, String account, String password) throws Exception {
        List<EditText> fields = new ArrayList<>();
        // Fields come in view-tree order: the first EditText takes the account and the second the
        // password, so added or reordered fields break this.
        for (View v : views(login.getView())) if (v instanceof EditText) fields.add((EditText) v);
        OnScreen.type(fields.get(0), account);
        OnScreen.type(fields.get(1), password);
        OnScreen.tap(button(login.getView(), "\u767b\u5f55"));
        // The login fragment is removed on a successful sign-in; a refused login leaves it added,
        // and waitFor gives up after 400 steps without throwing.
        waitFor(() -> !login.isAdded());
        // About a second more of steps for the work that follows sign-in.
        for (int i = 0; i < 20; i++) step();
    }

    /** Taps a view until what it opens is there (ClickGuard drops a tap within 500 ms of the last). */
    static <T> T tapUntil(View view, Supplier<T> opened) {
        return com.bravano.vvportal.vip.PaySteps.tapUntil(view, opened);
    }

    /** A fragment by tag in the activity or in the personal centre's own manager. */
    static Fragment find(webAppMianActivity home, Fragment personal, String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // The child manager is asked only while the personal centre is added, since androidx
        // throws for a fragment not attached; otherwise the activity's result, possibly null, is
        // returned.
        if (f != null || !personal.isAdded()) return f;
        FragmentManager child = personal.getChildFragmentManager();
        return child.findFragmentByTag(tag);
    }

    /** The personal centre's menu row of a menu type (its tag). */
    static View row(Fragment personal, int type) {
        // First match in depth-first order; tags must be boxed Integers to match, so a tag of
        // another type is never equal.
        for (View v : views(personal.getView())) if (Integer.valueOf(type).equals(v.getTag())) return v;
        throw new AssertionError("no menu row of type " + type);
    }

    /**
     * Matches the first Button whose whole text equals text; a clickable view that isn't a Button
     * is passed over.
     */
    static Button button(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        }
        throw new AssertionError("no button " + text);
    }

    static String headerName(Fragment personal) {
        return OnScreen.read(personal.getView().findViewById(R.id.tv_personal_user_logo));
    }

    /** The screen under root as a PNG in target/personal (name.png), as StartTest saves the start's screens. */
    static void show(String name, View root) throws Exception {
        View window = root.getRootView();
        // Math.max keeps the bitmap at least 1 by 1, as createBitmap rejects a zero size for a
        // window not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs does nothing when the directory already
        // exists.
        File dir = new File("target/personal");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        // At most 400 steps, about 20 s of real sleep; it returns quietly on timeout, leaving the
        // caller's assertion to report it.
        for (int i = 0; i < 400 && !done.get(); i++) step();
    }

    static void step() throws InterruptedException {
        // Runs every task already due on the main looper without moving its clock, then sleeps so
        // background threads can finish and post.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Depth-first, each parent before its children and the root first; a view that isn't a
     * ViewGroup gives a one-item list.
     */
    static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
