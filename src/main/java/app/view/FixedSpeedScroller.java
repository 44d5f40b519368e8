/*
 * Both startScroll overloads go to the five-argument parent call with the duration field, so the
 * parent's own distance-based time is never used.
 */
package app.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager scroller that runs every page scroll for {@link #duration} ms instead of the
 * distance-based time ViewPager asks for.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Public and read at each startScroll, so a change applies from the next scroll on; a scroll
     * already running keeps its time.
     */
    public int duration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller asks for is dropped.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
