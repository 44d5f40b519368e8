/*
 * Exposes native handlers that the page in a BridgeWebView calls by method name, each receiving a
 * data string and a callback id. Every handler only writes log lines: it ignores both arguments,
 * never touches the callback map and never replies, so the page gets no result back. The callback
 * map goes straight to the base class, and send returns null.
 */
package com.bravano.vvportal.wordmemory.activity;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.OnBridgeCallback;
import com.bravano.vvportal.wordmemory.tools.Logger;

import java.util.Map;

public class WordMemoryJsInterface extends BridgeWebView.BaseJavascriptInterface {
    /**
     * Hands the callback map to the base class unchanged; no handler in this class reads it
     * afterwards.
     */
    public WordMemoryJsInterface(Map<String, OnBridgeCallback> valueCallbacks) {
        super(valueCallbacks);
    }

    /**
     * Returning null means a call that reaches send gets no value back.
     */
    @Override
    public String send(String data) {
        return null;
    }

    /**
     * Apart from goBackClick and knowClick, each handler here follows the same pattern: it ignores
     * data and callbackId and writes one entry through the project Logger and one through Android
     * Log at error level.
     */
    @JavascriptInterface
    public void newWordClick(String data, String callbackId) {
        Logger.J("TAG ", " 生词 ");
        Log.e("TAG***", "生词 ");
    }

    @JavascriptInterface
    public void removeNewWordClick(String data, String callbackId) {
        Logger.J("TAG ", " 删除生词 ");
        Log.e("TAG***", " 删除生词 ");
    }

    @JavascriptInterface
    public void familiarWordClick(String data, String callbackId) {
        Logger.J("TAG ", " 熟词 ");
        Log.e("TAG***", "熟词 ");
    }

    @JavascriptInterface
    public void removeFamiliarWordClick(String data, String callbackId) {
        Logger.J("TAG ", " 删除熟词 ");
        Log.e("TAG***", " 删除熟词 ");
    }

    /**
     * Unlike its siblings, this handler writes only through Android Log and not through Logger.
     */
    @JavascriptInterface
    public void knowClick(String data, String callbackId) {
        Log.e("TAG***", " 认识 ");
    }

    @JavascriptInterface
    public void unknownClick(String data, String callbackId) {
        Logger.J("TAG ", " 不认识 ");
        Log.e("TAG***", " 不认识 ");
    }


    @JavascriptInterface
    public void nextLearnBlockClick(String data, String callbackId) {
        Logger.J("TAG ", " 下一组 ");
        Log.e("TAG***", "下一组 ");
    }

    @JavascriptInterface
    public void nextListWordClick(String data, String callbackId) {
        Logger.J("TAG ", " 下一个 ");
        Log.e("TAG***", " 上一个 ");
    }

    @JavascriptInterface
    public void prevListWordClick(String data, String callbackId) {
        Logger.J("TAG ", " 上一个 ");
        Log.e("TAG***", " 上一个 ");
    }

    @JavascriptInterface
    public void noTipsClick(String data, String callbackId) {
        Logger.J("TAG ", " 加入熟词弹窗 ");
        Log.e("TAG***", " 删除熟词 ");
    }

    @JavascriptInterface
    public void playSoundClick(String data, String callbackId) {
        Logger.J("TAG ", " 播放音频 ");
        Log.e("TAG***", " 播放音频 ");
    }

    @JavascriptInterface
    public void spellClick(String data, String callbackId) {
        Logger.J("TAG ", " 开始拼写 ");
        Log.e("TAG***", "开始拼写 ");
    }

    @JavascriptInterface
    public void learnSuccessClick(String data, String callbackId) {
        Logger.J("TAG ", " 答对 ");
        Log.e("TAG***", "答对 ");
    }

    @JavascriptInterface
    public void learnErrorClick(String data, String callbackId) {
        Logger.J("TAG ", " 答错 ");
        Log.e("TAG***", "答错 ");
    }

    @JavascriptInterface
    public void errorClick(String data, String callbackId) {
        Logger.J("TAG ", " 记错了 ");
        Log.e("TAG***", " 记错了 ");
    }

    @JavascriptInterface
    public void nextWordClick(String data, String callbackId) {
        Logger.J("TAG ", " 下一词 ");
        Log.e("TAG***", "下一词: ");
    }

    @JavascriptInterface
    public void spellSuccessClick(String data, String callbackId) {
        Logger.J("TAG ", " 拼写成功 ");
        Log.e("TAG***", "拼写成功 ");
    }

    @JavascriptInterface
    public void spellErrorClick(String data, String callbackId) {
        Logger.J("TAG ", " 拼写失败 ");
        Log.e("TAG***", "拼写失败 ");
    }

    /**
     * The only handler that logs its payload, its callback id and the current thread name. Methods
     * marked with JavascriptInterface run on a WebView worker thread rather than the main thread,
     * so any UI work added here must be posted to the main thread.
     */
    @JavascriptInterface
    public void goBackClick(String data, String callbackId){
        Logger.J("TAG ", " 返回 ");
        Log.e("TAG**", "goBackClick: " +data+", callbackId: "+callbackId+" "+Thread.currentThread().getName());
    }
}
