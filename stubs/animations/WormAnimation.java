// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Stretches the dot toward the new page and then draws its tail in after it. */
public class WormAnimation extends IndicatorAnimation {
    protected int from;
    protected int to;
    protected int radius;
    protected boolean rightSide;

    public WormAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    public WormAnimation withCoordinates(int from, int to, int radius, boolean rightSide) {
        this.from = from;
        this.to = to;
        this.radius = radius;
        this.rightSide = rightSide;
        return this;
    }

    public WormAnimation wormDuration(long duration) {
        duration(duration);
        return this;
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        float head = Math.min(1f, fraction * 2f);
        float tail = Math.max(0f, fraction * 2f - 1f);
        int sign = rightSide ? 1 : -1;
        value.coordinate = between(from - sign * radius, to - sign * radius, tail);
        value.coordinateEnd = between(from + sign * radius, to + sign * radius, head);
        value.radius = radius;
    }
}
