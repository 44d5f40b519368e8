/*
 * Measures the height of the top display cutout in pixels and applies status bar styling.
 * getNotchHeight reads the platform cutout insets on Android 9 and later. When those insets are
 * unavailable, it falls back to fillNotchHeight, which runs the vendor probes in a fixed order and
 * writes the first height it finds into a shared AtomicInteger. The vendor probes mostly use
 * reflection and treat any failure as "no notch". The status bar helpers all apply the colour from
 * getStatusBarThemeColor through ImmersionBar, and init() pushes the settings to the activity's
 * window.
 */
package app.bookview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.bravano.vvportal.BaseApplication;

import app.config.ServerConfig;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 刘海屏 工具类
 */
public class NotchUtils {
    /**
     * Looks up the framework's own notch_height dimension by name. getIdentifier returns 0 when
     * the platform does not define it, so such devices report 0 instead of throwing.
     */
    public static int getNotchHeightFromResource(Context context) {
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取刘海屏顶部高度
     *
     * @see View#getRootWindowInsets
     * @see android.view.DisplayCutout
     */
    public static int getNotchHeight(Activity activity) {
        // The holder starts at 0 and is only overwritten by a branch that finds a height, so every
        // path that finds nothing returns 0. It is also passed into fillNotchHeight as an
        // out-parameter.
        AtomicInteger cutoutHeight = new AtomicInteger();
        // Cutout insets exist only from Android 9 (P). Older releases and a null activity go
        // straight to the vendor probes.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            fillNotchHeight(activity, cutoutHeight);
        } else {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // getRootWindowInsets is null until the decor view is attached to a window, so
                // calling this before the window is shown takes the vendor fallback.
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects != null && rects.size() != 0) {
                            // Only the first bounding rect is used, and its bottom edge is taken
                            // as the height. For example, a rect spanning y 0 to 84 yields 84; any
                            // further cutouts are ignored.
                            for (Rect rect : rects) {
                                cutoutHeight.set(rect.bottom);
                                break;
                            }
                        } else {
                            fillNotchHeight(activity, cutoutHeight);
                        }
                    } else {
                        fillNotchHeight(activity, cutoutHeight);
                    }
                } else {
                    fillNotchHeight(activity, cutoutHeight);
                }
            } else {
                fillNotchHeight(activity, cutoutHeight);
            }
        }
        return cutoutHeight.get();
    }

    /**
     * 获取华为刘海屏尺寸
     */
    public static int[] getHuaweiNotchSize(Context context) {
        // The default {0, 0} is returned when the vendor class or method is absent. A successful
        // call returns the vendor's array directly, and fillNotchHeight reads index 1 of it as the
        // height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static String getStatusBarThemeColor() {
        // Stage builds always get one fixed colour. Otherwise the app's configured theme colour is
        // used, with a fixed fallback when none is set.
        if (ServerConfig.isStage()) {
            return "#2851a4";
        }
        String color = BaseApplication.instance.appInfo.themeColor;
        if (color == null) {
            color = "#c1c1c1";
        }
        return color;
    }

    /**
     * Reflectively asks the vendor utility whether the screen has a notch. Any failure, including
     * the class not existing on other devices, yields false.
     */
    public static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads the system property ro.miui.notch through the hidden SystemProperties.getInt with a
     * default of 0, so only a value of exactly 1 counts as a notch.
     */
    public static boolean hasMiuiNotch() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("getInt", String.class, int.class);
            int hasNotchInScreen = (int) get.invoke(systemProperties, "ro.miui.notch", 0);
            return hasNotchInScreen == 1;
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static boolean hasOppoNotch(Context context) {
        // Unlike the other probes, this one uses the public PackageManager feature check, so it
        // needs no reflection or exception handling.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasVivoNotch(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls FtFeature.isFeatureSupport with a fixed feature flag. A missing class or any
            // reflective failure returns false.
            return (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 深色状态栏
     */
    public static void setDarkStatusBar(Activity activity) {
        // statusBarDarkFont(true) draws dark status bar text and icons over the theme colour.
        ImmersionBar.with(activity).statusBarDarkFont(true)
                .statusBarColor(getStatusBarThemeColor())
                .init();
    }

    /**
     * 浅色状态栏
     */
    public static void setLightStatusBar(Activity activity) {
        ImmersionBar.with(activity).statusBarDarkFont(false)
                .statusBarColor(getStatusBarThemeColor())
                .init();
    }

    public static void resetStatusBar(Activity activity) {
        ImmersionBar.with(activity).init();
    }

    private static void fillNotchHeight(Activity activity, AtomicInteger notchHeight) {
        // Order matters: the first probe that reports a notch decides the height, and later probes
        // do not run. hasHuaweiNotch devices use the vendor-reported size, hasMiuiNotch devices
        // the framework dimension, and the remaining two vendors get the status bar height. When
        // nothing matches, the holder keeps its previous value.
        if (hasHuaweiNotch(activity)) {
            notchHeight.set(getHuaweiNotchSize(activity)[1]);
        } else if (hasMiuiNotch()) {
            int resourceHeight = getNotchHeightFromResource(activity);
            notchHeight.set(resourceHeight);
        } else if (hasOppoNotch(activity) || hasVivoNotch(activity)) {
            int statusBarHeight = com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
            notchHeight.set(statusBarHeight);
        }
    }
}
