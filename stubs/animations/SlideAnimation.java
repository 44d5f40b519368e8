// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Moves the selected dot from one coordinate to another. */
public class SlideAnimation extends IndicatorAnimation {
    protected int from;
    protected int to;

    public SlideAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    public SlideAnimation withCoordinates(int from, int to) {
        this.from = from;
        this.to = to;
        return this;
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        value.coordinate = between(from, to, fraction);
    }
}
