/*
 * On every scroll change, reports the scroll offset as a fraction of the header's height, from 0
 * to 1, to the listener. onStuck or onReleased fires only when the offset crosses the header
 * height. The header is the first child of the scroll view's content view, or the content view
 * itself when that is not a ViewGroup or has no children.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Scrolling page whose header (the first view of its content) fades the title row in as it
 * scrolls away, and reports when the header has scrolled out (stuck) or back in (released).
 */
public class StickyHeaderLayout extends NestedScrollView {

    public interface ContentScrollListener {
        /** alpha goes from 0 (header fully shown) to 1 (header scrolled out). */
        void onContentScroll(float alpha);
    }

    public interface Callback {
        void onStuck();

        void onReleased();
    }

    private ContentScrollListener contentScrollListener;
    private Callback callback;
    /**
     * Holds the last state reported, so the callbacks fire only on a change. It starts false, so
     * no onReleased arrives before a first onStuck.
     */
    private boolean stuck;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentScrollListener(ContentScrollListener listener) {
        contentScrollListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private int getHeaderHeight() {
        // With no content view, the header height is 0.
        if (getChildCount() == 0) return 0;
        View content = getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            return ((ViewGroup) content).getChildAt(0).getHeight();
        }
        return content.getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int headerHeight = getHeaderHeight();
        // With a 200px header, a scroll of 50 gives 0.25 and a scroll of 300 gives 1. A header
        // height of 0, for example before layout, gives 1.
        float alpha = headerHeight <= 0 ? 1f : Math.min(1f, Math.max(0f, t / (float) headerHeight));
        if (contentScrollListener != null) contentScrollListener.onContentScroll(alpha);
        // Reaching exactly the header height already counts as stuck, while a zero header height
        // never does.
        boolean nowStuck = headerHeight > 0 && t >= headerHeight;
        if (nowStuck != stuck) {
            stuck = nowStuck;
            if (callback != null) {
                if (stuck) callback.onStuck();
                else callback.onReleased();
            }
        }
    }
}
