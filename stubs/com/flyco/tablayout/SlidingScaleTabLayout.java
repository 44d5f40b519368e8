// Stand-in for SlidingScaleTabLayout, which comes from a JitPack fork of FlycoTabLayout that no
// public Maven registry serves. It is the served SlidingTabLayout (io.github.h07000223:
// flycoTabLayout), whose tabs, ViewPager binding and tab width it uses as they are.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingScaleTabLayout extends SlidingTabLayout {

    public SlidingScaleTabLayout(Context context) {
        super(context);
    }

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingScaleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
