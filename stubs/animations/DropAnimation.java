// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package animations;

import indicator.animation.AnimationProvider.ValueUpdateListener;
import values.AnimationValue;

/** Moves the dot to the new page while it drops from above the row onto it. */
public class DropAnimation extends IndicatorAnimation {
    private int from;
    private int to;
    private int heightStart;
    private int heightEnd;
    private int radius;

    public DropAnimation(ValueUpdateListener listener) {
        super(listener);
    }

    public DropAnimation dropDuration(long duration) {
        duration(duration);
        return this;
    }

    public DropAnimation withCoordinates(int from, int to, int heightStart, int heightEnd, int radius) {
        this.from = from;
        this.to = to;
        this.heightStart = heightStart;
        this.heightEnd = heightEnd;
        this.radius = radius;
        return this;
    }

    @Override
    protected void fill(AnimationValue value, float fraction) {
        value.coordinate = between(from, to, fraction);
        value.coordinateEnd = between(heightStart, heightEnd, fraction);
        value.radius = radius;
    }
}
