/*
 * Frame layer that runs each touch through a GestureDetector and still passes it to its children.
 * A tap becomes onSingleTap with the view's size, and a fling that moves at least 50 px becomes
 * onTurn. The book state picks the fling axis: with useLeftRight set, vertical movement is
 * measured, otherwise horizontal. Without a listener, the detector is not fed at all.
 */
package com.bravano.vvportal.viewer.pdf.turning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.book.BookInfo;

/**
 * The layer over the pages that reads the reader's gestures (a tap, a swipe to either side or up
 * and down) and hands them to the turning fragment's listener.
 */
public class ViewerBookGestureDetectorView extends FrameLayout {

    public interface ViewerBookGestureListener {
        void onSingleTap(float x, float y, int width, int height);

        /** direction: 1 next page, -1 previous page */
        void onTurn(int direction);
    }

    private BookInfo bookState;
    private ViewerBookGestureListener listener;
    private final GestureDetector detector;

    public ViewerBookGestureDetectorView(Context context) {
        this(context, null);
    }

    public ViewerBookGestureDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is required for the detector to report the tap or fling
                // that follows.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    // The view's size comes with the point, so the listener can judge which region
                    // of the page was tapped.
                    listener.onSingleTap(e.getX(), e.getY(), getWidth(), getHeight());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector never saw the down event.
                if (listener == null || e1 == null) {
                    return false;
                }
                // With useLeftRight set, the vertical axis is measured.
                boolean vertical = bookState != null && bookState.useLeftRight;
                float delta = vertical ? e2.getY() - e1.getY() : e2.getX() - e1.getX();
                if (Math.abs(delta) < 50) {
                    return false;
                }
                // A negative delta (a move left or up) turns forward. Example: a swipe from x 400
                // to x 300 gives -100 and onTurn(1); from 300 to 400 it gives onTurn(-1); a move
                // of 40 px is ignored.
                listener.onTurn(delta < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setBookState(BookInfo bookState) {
        this.bookState = bookState;
    }

    public void setViewerBookGestureListener(ViewerBookGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the event before the children do. The event counts as consumed if
        // either the children or the detector take it. Because of the && short-circuit, the
        // detector sees nothing while no listener is set.
        boolean handled = listener != null && detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
