/*
 * Sizes the tabs of two SlidingTabLayout variants and sets a view's elevation, converting between
 * pixels and dp with the current display metrics.
 */
package app.bookview;

import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.SlidingTabLayout;

import app.device.DeviceUtil;

public class TabLayoutHelper {
    public static void setScaleTabWidth(int tabCount, SlidingScaleTabLayout tab) {
        // Above three tabs the width is a fixed 85; otherwise the screen width is split into
        // tabCount + 1 slots and divided by density. Example: 1080 px at density 3 with 2 tabs
        // gives 1080 / 3 / 3 = 120.
        tab.setTabWidth(tabCount > 3 ? 85 : ((int) (DeviceUtil.getScreenWidth() / (tabCount + 1) / DeviceUtil.getDisplayMetrics().density)));
    }

    public static void setSlidingTabWidth(int tabCount, SlidingTabLayout tab) {
        tab.setTabWidth(tabCount > 3 ? 85 : ((int) (DeviceUtil.getScreenWidth() / (tabCount + 1) / DeviceUtil.getDisplayMetrics().density)));
    }

    public static void setFixedTabWidth(int tabCount, SlidingTabLayout tab) {
        // No spare slot here, so tabCount 0 is treated as a single tab.
        tab.setTabWidth(tabCount > 3 ? 85 : ((int) (DeviceUtil.getScreenWidth() / Math.max(tabCount, 1) / DeviceUtil.getDisplayMetrics().density)));
    }

    public static void setSmallPadding(View view) {
        // 3 and 5 are the dp values handed to setPaddingDp for the small and large variants.
        setPaddingDp(view, 3);
    }

    public static void setLargePadding(View view) {
        setPaddingDp(view, 5);
    }

    /**
     * Converts dp to pixels for the current display before passing it to ViewCompat.setElevation.
     */
    public static void setPaddingDp(View view, int dp) {
        ViewCompat.setElevation(view, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DeviceUtil.getDisplayMetrics()));
    }

}
