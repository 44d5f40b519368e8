/*
 * Adds no behaviour to ViewPager; it only carries three public fields that the page listener
 * writes and reads between callbacks, so their rules live there. The two-argument constructor
 * serves XML inflation.
 */
package com.bravano.vvportal.customview.bigbannerpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a big banner. Its page listener (banner.pager.PageChangeAdapter) keeps here whether
 * the user is dragging it, the last offset seen and which way the drag goes.
 */
public class BigBannerViewPager extends ViewPager {
    public boolean isDragging;
    public int lastOffsetPixels;
    public boolean scrollingForward;

    public BigBannerViewPager(Context context) {
        super(context);
    }

    public BigBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
