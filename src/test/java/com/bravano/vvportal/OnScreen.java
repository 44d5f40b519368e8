/*
 * Test helpers that let a test touch a view only in the ways a user could. tap, type and read all
 * go through check. check idles the Robolectric main looper, asks the view to be scrolled into its
 * window, and then uses problem to find a reason a user could not reach the view, waiting only
 * while that reason is a covering page. problem hit-tests the centre of the view's visible
 * rectangle with hit and accepts the view when it is the topmost view there or one of that view's
 * ancestors. texts applies the same test to every text view under a root.
 */
package com.bravano.vvportal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user can do with a view: tap it, type into it, read it. Each fails unless the view is
 * shown, has a size, lies inside its window (scrolled to first, as a user scrolls) and is not
 * covered there by another page (waited for a while, as a user waits for a loading dialog to go).
 */
public final class OnScreen {
    private OnScreen() {
    }

    public static void tap(View view) {
        check(view);
        view.performClick();
    }

    public static void type(EditText field, String text) {
        check(field);
        field.setText(text);
    }

    public static String read(TextView view) {
        check(view);
        return view.getText().toString();
    }

    /** The texts a user sees under root: each text view that passes the check. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, so nothing under it is collected. Empty text
        // views and views that problem rejects are skipped rather than failing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0 && problem(view) == null) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static <V extends View> V check(V view) {
        // fail throws, so a null view never reaches the code below.
        if (view == null) fail("no such view");
        // Idling first lets queued layouts and visibility changes land before sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            // Scrolling is asked for only for a shown view with a size, and immediately rather
            // than animated. The later idle lets the scroll apply before problem measures the
            // view.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String problem = problem(view);
        // A user waits while a page still loading (a wait dialog) covers the view.
        for (long end = System.nanoTime() + 20_000_000_000L; problem != null && problem.startsWith("covered")
                && System.nanoTime() < end; problem = problem(view)) {
            // Only a "covered" problem is waited for, for up to 20 s (20,000,000,000 ns), polling
            // every 50 ms with a looper idle between polls. "not shown", "0 px" and "outside the
            // window" fail at once.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (problem != null) fail(describe(view) + ": " + problem);
        return view;
    }

    private static String problem(View view) {
        if (!view.isShown()) return "not shown";
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "0 px (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        View root = view.getRootView();
        Rect seen = new Rect();
        // intersect clips seen to the root's size and returns false if nothing is left. The hit
        // test below therefore aims at the centre of the part actually inside the window.
        if (!view.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, root.getWidth(), root.getHeight())) {
            return "outside the window";
        }
        View top = hit(root, seen.centerX(), seen.centerY());
        // Walking up from the topmost view accepts the view when it is that view or one of its
        // ancestors. For example, a tap on a layout whose child label lies on top still passes.
        for (View v = top; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) return null;
        }
        // top is null when nothing at that point catches it, and describe then names it "nothing".
        return "covered by " + describe(top);
    }

    /** The topmost view that shows something at a point of the window (x, y in window pixels). */
    private static View hit(View view, int x, int y) {
        // Views that are not VISIBLE, or fully transparent, catch no point, and neither does
        // anything inside them.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) return null;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open: a view at x 10 with width 100 covers x 10 to 109, so x 110 misses
        // it.
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first because later children are drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) return found;
            }
            // A group with no background and no click handling is treated as see-through.
            // Returning null lets the siblings beneath it be tried.
            return view.getBackground() != null || view.isClickable() ? view : null;
        }
        return view;
    }

    private static String describe(View view) {
        if (view == null) return "nothing";
        String id = "";
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException none) {
            // no id, or one made at run time
        }
        // getResourceEntryName throws a RuntimeException for a view without an id or with one
        // generated at run time, so id then stays empty.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
