// Stand-in for JsBridge's web view (com.github.lzyzsd:jsbridge, master API), which no public Maven
// registry serves. A handler call is sent to the page as a JSON message
// {"handlerName","data","callbackId"} through
// WebViewJavascriptBridge._handleMessageFromNative(json); the page answers by calling
// response(data, callbackId) on the Java object the app registers (a BaseJavascriptInterface
// built over getCallbacks()), which runs the waiting callback once.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeWebView extends WebView {
    private final Map<String, OnBridgeCallback> callbacks = new ConcurrentHashMap<>();
    private Gson gson = new Gson();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /** The callbacks waiting for the page's reply, by callback id. */
    public Map<String, OnBridgeCallback> getCallbacks() {
        return callbacks;
    }

    public void callHandler(String handlerName, String data, OnBridgeCallback callback) {
        Map<String, String> message = new HashMap<>();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callback != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            callbacks.put(callbackId, callback);
            message.put("callbackId", callbackId);
        }
        // The JSON goes inside a single-quoted script string.
        String json = gson.toJson(message).replace("\\", "\\\\").replace("'", "\\'");
        Runnable send = () -> evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative('" + json + "');", null);
        post(send);
    }

    public static abstract class BaseJavascriptInterface {
        private final Map<String, OnBridgeCallback> callbacks;

        public BaseJavascriptInterface(Map<String, OnBridgeCallback> callbacks) {
            this.callbacks = callbacks;
        }

        /** A message the page sends to Java; the return value goes back to the page. */
        @JavascriptInterface
        public String send(String data, String callbackId) {
            return send(data);
        }

        /** The page's reply to callHandler: runs and forgets the callback waiting under that id. */
        @JavascriptInterface
        public void response(String data, String callbackId) {
            if (!TextUtils.isEmpty(callbackId)) {
                OnBridgeCallback callback = callbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            }
        }

        public abstract String send(String data);
    }
}
