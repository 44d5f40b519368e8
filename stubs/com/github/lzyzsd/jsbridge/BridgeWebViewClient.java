// Stand-in for JsBridge's web view client (com.github.lzyzsd:jsbridge), which no public Maven
// registry serves. It keeps the bridge view it serves; page loading is the plain WebViewClient's.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
