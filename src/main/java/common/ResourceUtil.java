/*
 * Reads plain and formatted strings through BaseApplication.instance, so callers need no Context
 * of their own once that instance is set.
 */
package common;

import com.bravano.vvportal.BaseApplication;

/**
 * The app's string resources, read through the application context.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return BaseApplication.instance.getString(resId);
    }

    public static String format(int resId, Object... args) {
        return BaseApplication.instance.getString(resId, args);
    }
}
