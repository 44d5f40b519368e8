/*
 * Static helpers for the book reader's WebViews: setup, local file serving, teardown, playback
 * control and a progress bar. configureWebView calls applySecuritySettings first and then adds
 * display and script settings. createLocalFileResponse turns custom-scheme URLs into file streams,
 * but only for files under the book directory. Each teardown method detaches the view from its
 * parent first and posts the destroy work to run later.
 */
package app.bookview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravano.vvportal.customview.RoundRectProgressBar;

import app.log.AppLogger;
import app.util.FileUtils;
import util.WebViewTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Objects;

/**
 * WebView 处理
 */
public class WebViewUtils {
    /**
     * 先从父视图移除，再销毁 WebView
     */
    public static void detachAndDestroyWebView(WebView webView) {
        if (webView == null) return;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) parent.removeView(webView);
        // Posting runs the cleanup as a later message on the view's queue, after the removal
        // above, so destroy happens on a detached view.
        webView.post(() -> cleanUpWebView(webView));
    }

    public static void detachAndDestroyWebViewLite(WebView webView) {
        if (webView == null) return;
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) parent.removeView(webView);
        // Only removes child views and destroys: no stop, history or cache clearing and no blank
        // load, unlike the full variant.
        webView.post(() -> destroyWebViewViews(webView));
    }

    /**
     * WebSettings 打开 localStorage/DOM Storage
     */
    public static void enableCacheAndStorage(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 启用 DOM Storage API
        settings.setDomStorageEnabled(true);
        // 启用 App Cache
        settings.setAppCacheEnabled(true);
        // Application cache files go under the app's web cache directory from FileUtils.
        settings.setAppCachePath(FileUtils.getWebCacheDir().getAbsolutePath());
    }

    /**
     * 原样返回字符串
     */
    public static String passThroughString(String params) {
        return params;
    }

    /**
     * 创建本地文件响应
     */
    public static WebResourceResponse createLocalFileResponse(String url) {
        // Returns null for an empty URL, any scheme other than the custom one, or any IOException,
        // so a null result means no response was built.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (Objects.equals(uri.getScheme(), "startiasoftvvp")) {
                String path = uri.getPath();
                try {
                    // Canonicalising resolves ".." and links before the prefix check, so
                    // "<bookDir>/a/../../x" becomes a path outside the book directory and is
                    // rejected.
                    File file = new File(path).getCanonicalFile();
                    // The trailing separator keeps a sibling directory whose name only begins with
                    // the book directory's name from passing the check.
                    if (!file.getPath().startsWith(FileUtils.getBookDir().getCanonicalPath() + File.separator)) {
                        throw new FileNotFoundException(path);
                    }
                    // The type is guessed from the file name's extension and can be null for
                    // unknown extensions.
                    String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                    // The open stream is handed to the response, and this method does not close
                    // it.
                    FileInputStream inputStream = new FileInputStream(file);
                    return new WebResourceResponse(mimeType, "UTF-8", inputStream);
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static WebSettings configureWebView(WebView webView) {
        // Security settings, including the user agent suffix, are applied before the display
        // settings below.
        applySecuritySettings(webView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setHapticFeedbackEnabled(false);

        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        // Called after JavaScript is enabled on the same settings object.
        WebViewTools.unregisterTracker(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(true);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true); //是否支持缩放
        // SINGLE_COLUMN lays content out to the view's width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        return settings;
    }

    /**
     * setUserAgentString
     * setAllowFileAccess
     * setAllowFileAccessFromFileURLs
     * setAllowUniversalAccessFromFileURLs
     * setSavePassword
     */
    // region Security Settings
    public static void applySecuritySettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 设置自定义 User-Agent
        String defaultUA = settings.getUserAgentString();
        // The suffix is appended to whatever the current string is, so calling this twice adds it
        // twice.
        settings.setUserAgentString(defaultUA + "; readoor");
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
    }
    // endregion

    private static void cleanUpWebView(WebView webView) {
        if (null != webView) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            // Loading a blank page replaces the current document before the view is paused and
            // destroyed.
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.getSettings().setJavaScriptEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.getSettings().setSafeBrowsingEnabled(true);
            }
            WebViewTools.unregisterTracker(webView);
            webView.destroy();
        }
    }

    private static void destroyWebViewViews(WebView webView) {
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public static void loadHtml(WebView webView, String data) {
        // A null base URL is passed straight to loadDataWithBaseURL.
        loadHtmlWithBaseUrl(webView, null, data);
    }

    public static void loadHtmlWithBaseUrl(WebView webView, String baseUrl, String data) {
        webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
    }

    // region Audio & Progress
    public static void stopAudioPlayback(WebView webView) {
        if (null != webView) {
            // Runs the page's fnStopAudio function through a javascript: URL, so it depends on the
            // loaded page defining it.
            webView.loadUrl("javascript:fnStopAudio()");
        }
    }

    /**
     * Pauses the view first, then asks the page to stop its audio.
     */
    public static void pauseWebView(WebView webView) {
        if (null != webView) {
            webView.onPause();
            stopAudioPlayback(webView);
        }
    }

    public static void resumeWebView(WebView webView) {
        if (null != webView) {
            webView.onResume();
        }
    }

    /**
     * Any value other than 100 shows the bar and sets it, for example 40 gives a visible bar at
     * 40, while exactly 100 hides it with GONE.
     */
    public static void updateProgressBar(int progress, RoundRectProgressBar progressBar) {
        if (null != progressBar) {
            try {
                if (progress != 100) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Exceptions from the bar are only printed, so a failed update never reaches the
                // caller.
                e.printStackTrace();
            }
        }
    }
    // endregion
}
