/*
 * Web pages reach these methods by name through a JavaScript interface object, and each one here
 * only writes its call and raw data string to the debug log. A page that overrides nothing
 * therefore does nothing visible.
 */
package lesson;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Base of the "CourseWebInterface" objects that the web pages call. Each page overrides the calls
 * it answers; the base only logs the call and its data.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";

    /**
     * The annotation is what lets a WebView expose a method to page scripts on API 17 and later,
     * so an override needs it too. Calls arrive on the WebView's own thread, not the main one, so
     * UI work must be posted.
     */
    @JavascriptInterface
    public void controlTabBar(String data) {
        Log.d(TAG, "controlTabBar: " + data);
    }

    @JavascriptInterface
    public void selectedTabbar(String data) {
        Log.d(TAG, "selectedTabbar: " + data);
    }

    @JavascriptInterface
    public void getIpInfo(String data) {
        Log.d(TAG, "getIpInfo: " + data);
    }

    @JavascriptInterface
    public void buyWisdomVip(String data) {
        Log.d(TAG, "buyWisdomVip: " + data);
    }

    @JavascriptInterface
    public void buyEssayMarkingVip(String data) {
        Log.d(TAG, "buyEssayMarkingVip: " + data);
    }

    @JavascriptInterface
    public void openSeriesDetail(String data) {
        Log.d(TAG, "openSeriesDetail: " + data);
    }
}
