// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** The worm animation with a worm that gets thinner while it stretches. */
public class ThinWormAnimation extends WormAnimation {

    public ThinWormAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        super.fill(value, fraction);
        value.radius = Math.round(radius * (1f - 0.5f * (float) Math.sin(Math.PI * fraction)));
    }
}
