// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, master API), which no public Maven registry
// serves. Receives the page's reply to a handler call.
package com.github.lzyzsd.jsbridge;

public interface OnBridgeCallback {
    void onCallBack(String data);
}
