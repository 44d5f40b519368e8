// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Fades the colour and shrinks the dot by the scale factor. */
public class ScaleDownAnimation extends ScaleAnimation {

    public ScaleDownAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        super.fill(value, 1f - fraction);
        value.fraction = fraction;
    }
}
