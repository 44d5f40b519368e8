// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Swaps the selected dot with the next: one moves forward while the other moves back. */
public class SwapAnimation extends SlideAnimation {

    public SwapAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    @Override
    public SwapAnimation withCoordinates(int from, int to) {
        super.withCoordinates(from, to);
        return this;
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        super.fill(value, fraction);
        value.coordinateEnd = between(to, from, fraction);
    }
}
