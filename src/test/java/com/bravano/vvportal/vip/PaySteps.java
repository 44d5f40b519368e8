/*
 * Shared user steps for the pay tests: opening the personal tab, signing in, finding menu entries
 * and buttons, tapping until something opens, waiting, and saving screenshots. Every wait runs
 * step, which idles the main looper and then sleeps 50 ms, so the waits are bounded by step
 * counts, not by clock time. views walks a tree in pre-order, and the find helpers scan its
 * result, filtering by tag, class, text and isShown.
 */
package com.bravano.vvportal.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The user's steps the pay tests share: the personal tab, sign in, menu entries, taps through OnScreen, waits. */
public final class PaySteps {
    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private PaySteps() {
    }

    public static webAppMianActivity startMainScreen() throws Exception {
        // Reuses SeriesDetailTest's builder for the main activity.
        return SeriesDetailTest.startMainScreen();
    }

    /** The personal tab; its fragment. */
    public static Fragment personalTab(webAppMianActivity home) {
        // btn_five is the tab button that shows the fragment tagged webViewFragment.
        OnScreen.tap(home.findViewById(R.id.btn_five));
        // One second of looper idling lets the tab's fragment attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home.getSupportFragmentManager().findFragmentByTag("webViewFragment");
    }

    /** The personal tab's head opens the login screen; the account signs in. */
    public static Fragment signIn(webAppMianActivity home, String account, String password) throws Exception {
        Fragment personal = personalTab(home);
        // Retries the avatar tap until the login fragment is present under its tag.
        LoginFragment login = tapUntil(personal.getView().findViewById(R.id.btn_personal_user_logo),
                () -> (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG));
        List<EditText> fields = new ArrayList<>();
        // The first two EditTexts in pre-order are taken as account and password.
        for (View v : views(login.getView())) if (v instanceof EditText) fields.add((EditText) v);
        OnScreen.type(fields.get(0), account);
        OnScreen.type(fields.get(1), password);
        // Taps the visible button whose text equals the escaped label.
        OnScreen.tap(button(login.getView(), "\u767b\u5f55"));
        // Waits up to 400 steps for login to remove itself; the assertion below reports the case
        // where it never does.
        waitFor(() -> !login.isAdded());
        assertFalse("login screen still open", login.isAdded());
        // Twenty more steps let sign-in's follow-up loads finish.
        for (int i = 0; i < 20; i++) step();
        // The fragment is looked up again, so the caller gets the one attached after login.
        return home.getSupportFragmentManager().findFragmentByTag("webViewFragment");
    }

    /** The personal centre's menu entry of a type (its button is tagged with the type). */
    public static View entry(Fragment personal, int type) {
        // Returns the first visible view tagged with the type; Integer.valueOf keeps the
        // comparison type-safe.
        for (View v : views(personal.getView())) {
            if (Integer.valueOf(type).equals(v.getTag()) && v.isShown()) return v;
        }
        // With no visible match, the chain of every tagged match is printed (class and visibility
        // up to the root) to show which ancestor hides it.
        for (View v : views(personal.getView())) {
            if (Integer.valueOf(type).equals(v.getTag())) {
                StringBuilder b = new StringBuilder();
                // getVisibility prints as a number: 0 visible, 4 invisible, 8 gone.
                for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) b.append(p.getClass().getSimpleName()).append(":").append(p.getVisibility()).append(" ");
                System.out.println("== entry " + type + ": " + b);
            }
        }
        // The error is thrown whether or not hidden matches were printed.
        throw new AssertionError("no menu entry " + type);
    }

    /** Taps a view until what it opens is there (ClickGuard drops a tap within 500 ms of the last). */
    public static <T> T tapUntil(View view, Supplier<T> opened) {
        T found = null;
        // At most 20 taps; stops at the first non-null result, so callers that need a view must
        // return null until it exists.
        for (int i = 0; i < 20 && found == null; i++) {
            OnScreen.tap(view);
            // 500 ms of looper idling after each tap spaces the taps and lets the tapped view's
            // work run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            found = opened.get();
        }
        assertNotNull("nothing opened", found);
        return found;
    }

    /** Taps a view until the activity holds a fragment of the tag with its view. */
    public static Fragment tapUntil(webAppMianActivity home, View view, String tag) {
        // Wraps the generic tapUntil with a supplier that treats a fragment with no view yet as
        // not opened.
        return tapUntil(view, () -> {
            Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null ? f : null;
        });
    }

    public static Button button(View root, String text) {
        for (View v : views(root)) {
            // Only shown buttons count, so a hidden button with the same label is skipped; the
            // first match in pre-order wins.
            if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) return (Button) v;
        }
        throw new AssertionError("no button " + text);
    }

    public static <T> T find(View root, Class<T> type) {
        // Returns null rather than throwing, so it can serve as a waitFor condition.
        for (View v : views(root)) if (type.isInstance(v) && v.isShown()) return type.cast(v);
        return null;
    }

    public static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        // Polls the condition before each step, at most 400 times, and returns silently when time
        // runs out; callers assert afterwards.
        for (int i = 0; i < 400 && !done.get(); i++) step();
    }

    public static void step() throws InterruptedException {
        // Runs everything now due on the main looper, then sleeps 50 ms so background work such as
        // network replies can post results.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    public static List<View> views(View view) {
        // Builds a new pre-order list for each call, parent first, then each child's subtree in
        // index order.
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Saves the window that shows view as target/pay/name.png and prints the texts a user sees there. */
    public static List<String> show(String name, View view) throws Exception {
        // Draws and reads the whole window, not only the given view.
        View root = view.getRootView();
        List<String> texts = OnScreen.texts(root);
        System.out.println("== screen " + name + ": " + texts);
        // Math.max keeps each side at least 1 pixel, since a zero-sized bitmap cannot be created
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/pay");
        // The result of mkdirs is not checked; an existing directory is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }

    /** The text of a view by id under root, read as a user reads it. */
    public static String read(View root, int id) {
        // OnScreen.read reads the text the way a user sees it, not the raw getText value.
        return OnScreen.read((TextView) root.findViewById(id));
    }
}
