// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package coordinates;

import options.IndicatorOptions;
import options.Orientation;

/** Where the dot of a page lies along the indicator's row (or column). */
public class CoordinateUtils {

    public static int getCoordinate(IndicatorOptions options, int position) {
        int radius = options.getRadius();
        int start = options.getOrientation() == Orientation.HORIZONTAL ? options.getPaddingLeft() : options.getPaddingTop();
        return start + radius + position * (radius * 2 + options.getPadding());
    }
}
