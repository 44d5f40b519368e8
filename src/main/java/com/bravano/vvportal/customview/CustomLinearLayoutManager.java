/*
 * Overwrites each item's width on horizontal lists whenever the framework checks that item's
 * layout params, so that visibleCount items share the width inside the padding. Vertical lists, a
 * visibleCount of zero or less, and an unmeasured width leave the params unchanged.
 */
package com.bravano.vvportal.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that, laid out horizontally, gives each item an equal share of the
 * visible width so that the given number of items fill one screen of the slider.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private final int visibleCount;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int visibleCount) {
        super(context, orientation, reverseLayout);
        this.visibleCount = visibleCount;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (getOrientation() == HORIZONTAL && visibleCount > 0 && width > 0) {
            // For a width of 1000px with 4 visible and 8px margins on each side, the item gets 250
            // - 16 = 234px. Integer division drops any remainder.
            lp.width = width / visibleCount - lp.leftMargin - lp.rightMargin;
        }
        return super.checkLayoutParams(lp);
    }
}
