/*
 * Extends a nested-scrolling WebView so that one listener hears about scrolling in two ways: every
 * scroll-position change through onScrollChanged, and the raw finger-drag distances that a
 * GestureDetector sees in dispatchTouchEvent. The detector only observes and returns false, so the
 * superclass's touch handling is unchanged. Getter methods expose the protected vertical scroll
 * measurements to outside callers.
 */
package com.bravano.vvportal.microlib.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.NestedScrollWebView2;

public class ScrollWebView extends NestedScrollWebView2 {

    /**
     * Stays null until setOnCustomScrollChangeListener is called. Both callbacks check for null,
     * so events that arrive before that are dropped.
     */
    private OnCustomScrollChangeListener scrollListener;
    private GestureDetector gestureDetector;

    public ScrollWebView(Context context) {
        super(context);
        initGestureDetector();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        // onScroll distances are the previous position minus the current one, so distanceY is
        // positive when the finger moves up.
        GestureDetector.SimpleOnGestureListener gl = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollListener != null) {
                    // The value -1 tests whether the content can scroll toward the top and 1
                    // toward the bottom. When neither is possible, the content fits and drags are
                    // not reported.
                    boolean up = canScrollVertically(-1);
                    boolean down = canScrollVertically(1);
                    if(up || down) {
                        // report gesture scrolls only when the content can scroll vertically
                        scrollListener.onScrollDelta(distanceX, distanceY);
                    }
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };

        // The detector is built with the application context rather than the view's own context.
        gestureDetector = new GestureDetector(BaseApplication.appContext, gl);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event before super dispatches it, including events that children
        // may consume. Its return value is ignored.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public int getComputeVSE() {
        return computeVerticalScrollExtent();
    }
    public int getComputeVSO() {
        return computeVerticalScrollOffset();
    }
    public int getComputeVSR() {
        return computeVerticalScrollRange();
    }

    /**
     * Gives the largest vertical scroll offset; for example, a range of 3000 and a height of 1000
     * give 2000.
     */
    public int getScrollHeight() {
        return computeVerticalScrollRange() - getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // scrollY is read after super has run, so it reflects the current position.
            int scrollY = this.getScrollY();
            scrollListener.onScrollChanged2(l, t, oldl, oldt, scrollY);
        }
    }

    // receives scroll position changes and gesture scroll distances
    public interface OnCustomScrollChangeListener {
        public void onScrollChanged2(int l, int t, int oldl, int oldt, int scrollY);
        public void onScrollDelta(float dx, float dy);
    }

    // set the custom listener
    public void setOnCustomScrollChangeListener(ScrollWebView.OnCustomScrollChangeListener l) {
        this.scrollListener = l;
    }
}
