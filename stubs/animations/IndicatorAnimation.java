// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import android.animation.ValueAnimator;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** An indicator animation: a value animator from 0 to 1 whose frames go to the listener. */
public abstract class IndicatorAnimation {
    protected final ValueUpdateListener listener;
    protected final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    protected IndicatorAnimation(ValueUpdateListener listener) {
        this.listener = listener;
        animator.addUpdateListener(a -> frame(a.getAnimatedFraction()));
    }

    /** The frame at this fraction (0 to 1) of the animation. */
    protected abstract void fill(AnimationValue value, float fraction);

    private void frame(float fraction) {
        AnimationValue value = new AnimationValue();
        value.fraction = fraction;
        fill(value, fraction);
        if (listener != null) {
            listener.onValueUpdated(value);
        }
    }

    protected static int between(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }

    public IndicatorAnimation duration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setProgress(float progress) {
        frame(Math.max(0f, Math.min(1f, progress)));
    }

    public void start() {
        animator.start();
    }

    public void end() {
        animator.end();
    }
}
