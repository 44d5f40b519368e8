/*
 * Connects WordsMemoryMainActivity's webview field to the R.id.wm_webview view. unbind clears that
 * field, and a second unbind throws.
 */
package com.bravano.vvportal.wordmemory.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class WordsMemoryMainActivity_ViewBinding implements Unbinder {
    private WordsMemoryMainActivity target;

    public WordsMemoryMainActivity_ViewBinding(WordsMemoryMainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the layout has no such view or it is not a
        // BridgeWebView.
        target.webview = Utils.findRequiredViewAsType(source, R.id.wm_webview, "field 'webview'", BridgeWebView.class);
    }

    @Override
    public void unbind() {
        WordsMemoryMainActivity target = this.target;
        // target set to null marks the binding as used up, so unbind can run only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
    }
}
