/*
 * Both methods return the same rounded pixel count, read from BaseApplication.instance's display
 * metrics; for example, 1.5 dp at density 2.0 gives 3 px.
 */
package util;

import android.util.TypedValue;

import com.bravano.vvportal.BaseApplication;

/**
 * dp to pixel conversion with the application's display metrics.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApplication.instance.getResources().getDisplayMetrics()));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }
}
