/*
 * Thin wrappers: parseColor hands the string straight to Color.parseColor, which throws
 * IllegalArgumentException on a format it does not know, and getColor resolves a resource through
 * BaseApplication.instance, so that instance must already be set.
 */
package util;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.bravano.vvportal.BaseApplication;

/**
 * Colours from "#rrggbb"/"#aarrggbb" strings and from colour resources of the app.
 */
public class ColorUtil {

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApplication.instance, colorRes);
    }
}
