/*
 * Shows the user agreement or the privacy policy in a web view: the "type" extra picks the title
 * and the "url" extra is the page loaded.
 */
package com.bravano.vvportal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.domainname.portal.R;

import app.bookview.WebViewUtils;

/**
 * Shows the user agreement (type "1") or the privacy policy (type "2") page given by the "url"
 * extra.
 */
public class AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "2" gives the privacy title; any other value, or no extra, gives
        // the agreement title.
        setTitle("2".equals(getIntent().getStringExtra("type")) ? R.string.privacy_policy : R.string.user_agreement);
        setContentView(R.layout.activity_agreement);
        WebView webView = findViewById(R.id.web_agreement);
        WebViewUtils.configureWebView(webView);
        // The page comes straight from the "url" extra, after the web view has been configured.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
