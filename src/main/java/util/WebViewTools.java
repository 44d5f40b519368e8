/*
 * unregisterTracker removes three named script interfaces from the given view in turn; it takes
 * the view as passed, so a null view throws before any name is removed.
 */
package util;

import android.webkit.WebView;

/**
 * WebView hardening used by WebViewUtils: takes off the script bridges that the platform adds
 * to every WebView on old releases, so pages reach no object through them.
 */
public class WebViewTools {

    public static void unregisterTracker(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
