/*
 * Answers layout questions from the application's current resources: pixel sizes converted from
 * dp, screen dimensions, orientation and device class by smallest width. Every method reads the
 * configuration afresh, so results follow rotation and configuration changes, but the dp constants
 * are fixed once, when the class is first loaded. The several tablet predicates all reduce to
 * isTablet, and getPadType ranks the two width thresholds.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bravano.vvportal.BaseApplication;

/**
 * Screen and device class queries read from the application's current resources. A tablet is a
 * device whose smallest width is at least 600dp, a large tablet at least 720dp.
 */
public class DeviceUtil {

    // Course menu spacing in pixels: the card padding, the list's bottom padding, and the small
    // and large gaps between menu rows.
    public static final int paddingDp = dp(10);
    public static final int bottomPadding = dp(50);
    public static final int smallGap = dp(10);
    public static final int largeGap = dp(15);

    /**
     * Rounds to the nearest pixel: at density 1.5, 10dp gives 15 and 15dp gives 23 (22.5 rounded
     * up).
     */
    private static int dp(int value) {
        return Math.round(value * getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.instance.getResources().getDisplayMetrics();
    }

    private static Configuration getConfiguration() {
        return BaseApplication.instance.getResources().getConfiguration();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape() {
        return getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        // Smallest width does not depend on orientation, so a device keeps its class when rotated;
        // 600 itself counts as a tablet.
        return getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeTablet() {
        return getConfiguration().smallestScreenWidthDp >= 720;
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isPadDevice() {
        return isTablet();
    }

    public static boolean isTabletDevice() {
        return isTablet();
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    /**
     * Content-heavy layouts (more slots a row) are used on large tablets.
     */
    public static boolean isContentLarge() {
        return isLargeTablet();
    }

    /**
     * Screen size class LARGE or XLARGE.
     */
    public static boolean isLargeScreen() {
        // Masks out the other screenLayout bits; the size constants increase with size, so one
        // comparison covers both classes.
        int size = getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 0 phone, 1 tablet, 2 large tablet.
     */
    public static int getPadType() {
        // The larger threshold is checked first, because a 720dp device also passes 600 and would
        // otherwise rank 1.
        return isLargeTablet() ? 2 : isTablet() ? 1 : 0;
    }

    /**
     * Screen diagonal in inches.
     */
    public static double getScreenSize() {
        DisplayMetrics dm = getDisplayMetrics();
        // Physical inches per axis are pixels over that axis's dots per inch; 1080x1920 at 400 dpi
        // gives 2.7 by 4.8, about 5.5 inches diagonal.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    /**
     * Height divided by width of the screen.
     */
    public static float getAspectRatio() {
        return getAspectRatioExcluding(0);
    }

    /**
     * Height, less the given pixels, divided by width of the screen.
     */
    public static float getAspectRatioExcluding(int excludedHeight) {
        DisplayMetrics dm = getDisplayMetrics();
        // Float division keeps the fraction: 1920 high less a 72-pixel bar over 1080 wide gives
        // about 1.71. Width is the current one, so the ratio follows orientation.
        return (dm.heightPixels - excludedHeight) / (float) dm.widthPixels;
    }

    public static int getDeviceWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Usable height: the screen height less the status bar.
     */
    public static int getDeviceHeight() {
        return getDeviceLargeHeight() - getStatusBarHeight();
    }

    /**
     * Full screen height.
     */
    public static int getDeviceLargeHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static int getStatusBarHeight() {
        // Looks the platform dimension up by name; when it is not found the id is 0 and nothing is
        // subtracted.
        int resId = BaseApplication.instance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? BaseApplication.instance.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Blurred backdrops are drawn except on low-memory devices.
     */
    public static boolean isBlurEnabled() {
        ActivityManager am = (ActivityManager) BaseApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager counts as not low-memory, so blur stays on; below API 17 blur is
        // always off.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (am == null || !am.isLowRamDevice());
    }
}
