/*
 * Turns touches over a layer of child views into tap, double-tap and vertical-swipe callbacks
 * without taking them from the children. Every MotionEvent reaches the one GestureDetector once:
 * through onInterceptTouchEvent while a child handles the gesture, or through onTouchEvent, down
 * excepted, when none does. A null callback drops the gestures.
 */
package com.bravano.vvportal.multimedia.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A see-through layer that reports taps and vertical swipes to its callback. Views inside it
 * still get their touches: it only watches them on the way (onInterceptTouchEvent).
 */
public class TouchHelperView extends FrameLayout {
    public interface TouchCallback {
        default void onSingleTap() {
        }

        default void onDoubleTap() {
        }

        default void onSwipeUp() {
        }

        default void onSwipeDown() {
        }
    }

    private TouchCallback callback;
    private final GestureDetector detector;

    public TouchHelperView(Context context) {
        this(context, null);
    }

    public TouchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also reports a single one.
                if (callback != null) callback.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback != null) callback.onDoubleTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Goes on only for a mostly vertical fling: velocityX 300 with velocityY -900
                // passes, while equal speeds return false; e1 is null when the detector missed the
                // down.
                if (callback == null || e1 == null || Math.abs(velocityY) <= Math.abs(velocityX)) return false;
                // Screen y grows downward, so a smaller end y means the finger moved up.
                if (e2.getY() < e1.getY()) callback.onSwipeUp();
                else callback.onSwipeDown();
                return true;
            }
        });
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    /** Touches on the layer itself (no view inside took them). */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down event was already passed to the detector in onInterceptTouchEvent.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) detector.onTouchEvent(event);
        // Claiming the down when no child took it sends the rest of the gesture here, so taps and
        // flings on empty space are still seen.
        return true;
    }
}
