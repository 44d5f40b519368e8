// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package values;

/** The values of one frame of an indicator animation: a colour, a coordinate, a radius and a scale. */
public class AnimationValue {
    public int color;
    public int coordinate;
    public int coordinateEnd;
    public int radius;
    public float scale = 1f;
    public float fraction;
}
