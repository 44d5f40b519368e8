// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import android.animation.ArgbEvaluator;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Fades the dot from one colour to another. */
public class ColorAnimation extends IndicatorAnimation {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    protected int fromColor;
    protected int toColor;

    public ColorAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    public ColorAnimation withColors(int fromColor, int toColor) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        return this;
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        value.color = (Integer) EVALUATOR.evaluate(fraction, fromColor, toColor);
    }
}
