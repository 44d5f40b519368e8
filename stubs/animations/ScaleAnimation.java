// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Fades the colour and grows the dot by the scale factor. */
public class ScaleAnimation extends ColorAnimation {
    protected int radius;
    protected float scaleFactor;

    public ScaleAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    public ScaleAnimation withScale(int fromColor, int toColor, int radius, float scaleFactor) {
        withColors(fromColor, toColor);
        this.radius = radius;
        this.scaleFactor = scaleFactor;
        return this;
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        super.fill(value, fraction);
        value.scale = scaleFactor + (1f - scaleFactor) * fraction;
        value.radius = Math.round(radius * value.scale);
    }
}
