/*
 * Shares one tap timestamp across the whole app: isFastClick and its aliases read and advance it,
 * and guardActivity resets it, so a tap on any view can block a tap on another view within the
 * interval. The orientation, fullscreen, keyboard, location and text measuring helpers hold no
 * state and act directly on the activity or view passed in. Fullscreen and the editor orientation
 * come in pairs: enterFullscreen with exitFullscreen, and applyOrientation with
 * restoreOrientation.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/**
 * Click and screen helpers: drops taps that come too soon after the previous one, guards views
 * against long presses, switches orientation and fullscreen, hides the soft keyboard and measures
 * text.
 */
public class ClickGuard {

    /** Taps closer together than this are treated as one. */
    private static final long MIN_CLICK_INTERVAL_MS = 500;

    /**
     * Elapsed-realtime milliseconds of the last accepted tap or guard start; 0 means no tap yet,
     * so the first tap is always accepted, and wall-clock changes do not move it.
     */
    private static long lastClickTime;

    /**
     * True when this tap comes within the minimum interval of the previous accepted one; such a
     * tap should be ignored. An accepted tap starts a new interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: after a tap accepted at 1000 ms, a tap at 1300 ms gives 300 < 500 and is
        // dropped without moving the timestamp, so a tap at 1500 ms is measured from 1000 and
        // accepted.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Each alias counts as a tap, so checking the same tap through two of them drops it on the
     * second call.
     */
    public static boolean isBlocked() {
        return isFastClick();
    }

    public static boolean isCooldownActive() {
        return isFastClick();
    }

    public static boolean isRapidClick() {
        return isFastClick();
    }

    /**
     * Starts a click interval now, so that a tap arriving right after the activity opens (or opens
     * a dialog) is dropped by the checks above.
     */
    public static synchronized void guardActivity(Activity activity) {
        // Sets the shared timestamp, so taps anywhere in the app during the next 500 ms are
        // dropped.
        lastClickTime = SystemClock.elapsedRealtime();
    }

    public static void apply(Activity activity) {
        guardActivity(activity);
    }

    public static void setupActivity(Activity activity) {
        guardActivity(activity);
    }

    /**
     * Long presses are consumed, so no context menu, text selection or image save pops up. On a
     * WebView the JavaScript interfaces that older system WebViews inject on their own are removed
     * as well, so pages can't reach them.
     */
    public static void guard(View view) {
        view.setLongClickable(false);
        // A listener that returns true consumes any long press that reaches the view, so the
        // default long-press handling does not run.
        view.setOnLongClickListener(v -> true);
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * These WebView aliases all run guard, so calling several of them on one view only repeats the
     * same settings.
     */
    public static void apply(WebView webView) {
        guard(webView);
    }

    public static void install(WebView webView) {
        guard(webView);
    }

    public static void applyToWebView(WebView webView) {
        guard(webView);
    }

    public static void setupWebView(WebView webView) {
        guard(webView);
    }

    public static void secureWebView(WebView webView) {
        guard(webView);
    }

    public static void restrictWebView(WebView webView) {
        guard(webView);
    }

    /**
     * Parses a decimal integer; null, empty or malformed text gives 0.
     */
    public static int toInt(String text) {
        if (text == null) return 0;
        try {
            // Surrounding blanks are trimmed first, so "12 " gives 12; "1.5", "" and values beyond
            // the int range throw and give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token is used, so the keyboard is still hidden.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Keeps the activity in portrait while an editor is open; restoreOrientation releases it.
     */
    public static void applyOrientation(Activity activity) {
        // A null activity is ignored here and in restoreOrientation, unlike the other orientation
        // setters, which expect an activity.
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void restoreOrientation(Activity activity) {
        // UNSPECIFIED returns the choice of orientation to the system instead of fixing another
        // value.
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Landscape (either way round, by sensor) with the status bar hidden.
     */
    public static void enterFullscreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullscreen(Activity activity) {
        // Leaving fullscreen always returns to portrait, whatever orientation was requested before
        // entering it.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Puts the view's top-left corner, relative to the activity's window, into location.
     */
    public static void getLocationInWindow(View view, int[] location, Activity activity) {
        view.getLocationOnScreen(location);
        if (activity != null) {
            int[] windowOrigin = new int[2];
            // Subtracting the decor view's screen origin turns screen coordinates into window
            // coordinates: a view at (100, 300) in a window at (0, 75) gives (100, 225). Without
            // an activity, location keeps the screen coordinates.
            activity.getWindow().getDecorView().getLocationOnScreen(windowOrigin);
            location[0] -= windowOrigin[0];
            location[1] -= windowOrigin[1];
        }
    }

    public static void getViewLocation(View view, int[] location, Activity activity) {
        getLocationInWindow(view, location, activity);
    }

    /**
     * Lays the whole text out at the given pixel text size in width less padding on each side.
     * Returns {height in px, line count}; callers compare the height with the lines that fit.
     */
    public static int[] measureTextLayoutWithMaxLines(Context context, CharSequence text, int textSize, int padding,
                                                      int width, boolean includePad) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // textSize is set as pixels, so a size in sp must be converted before the call.
        paint.setTextSize(textSize);
        paint.density = context.getResources().getDisplayMetrics().density;
        CharSequence source = text == null ? "" : text;
        // A width of 300 with padding 20 lays out in 260 px; padding over half the width gives 0,
        // not a negative width.
        int layoutWidth = Math.max(0, width - padding * 2);
        // The text wraps at layoutWidth with no line limit, so getLineCount reports every line the
        // text needs.
        StaticLayout layout = StaticLayout.Builder.obtain(source, 0, source.length(), paint, layoutWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(includePad)
                .build();
        return new int[]{layout.getHeight(), layout.getLineCount()};
    }
}
