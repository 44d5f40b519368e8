/*
 * Listens for global layouts of the window's decor view and reports how much of it lies below the
 * visible display frame. A change to a covered height above a fifth of the view goes to
 * onKeyboardShow; any other change goes to onKeyboardHide. Repeated layouts with the same height
 * report nothing. Registration happens in the constructor and ends with release(), after which no
 * callbacks are made.
 */
package com.bravano.vvportal.meltetor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible area and reports the soft keyboard's height when it shows or
 * hides (the part of the window it covers).
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardHeightListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private final View root;
    private KeyboardHeightListener listener;
    /**
     * Starts at -1 so the first layout always reports, because a real height is never below 0.
     */
    private int lastHeight = -1;

    public KeyboardHeightWatcher(Activity activity, KeyboardHeightListener listener) {
        this.root = activity.getWindow().getDecorView();
        this.listener = listener;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (listener == null) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The covered strip is the view's height minus the bottom of the visible frame. For a 2000
        // px view with a visible bottom of 1200, height is 800, which is above 2000/5 = 400, so it
        // counts as shown.
        int height = Math.max(0, root.getHeight() - visible.bottom);
        // A covered strip of less than 1/5 of the screen is a navigation bar, not a keyboard.
        boolean shown = height > root.getHeight() / 5;
        // Only a change is reported. Layouts that leave the covered height the same return here
        // without calling the listener.
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        if (shown) {
            listener.onKeyboardShow(height);
        } else {
            listener.onKeyboardHide(height);
        }
    }

    /**
     * Clearing the listener first makes any layout callback still on its way return at the null
     * check.
     */
    public void release() {
        listener = null;
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
