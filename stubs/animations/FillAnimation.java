// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Fades the colour and fills the dot from its stroke to its full radius. */
public class FillAnimation extends ColorAnimation {
    private int radius;
    private int stroke;

    public FillAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    public FillAnimation withFill(int fromColor, int toColor, int radius, int stroke) {
        withColors(fromColor, toColor);
        this.radius = radius;
        this.stroke = stroke;
        return this;
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        super.fill(value, fraction);
        value.radius = between(stroke, radius, fraction);
    }
}
