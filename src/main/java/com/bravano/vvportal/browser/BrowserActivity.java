/*
 * Displays one web address in a WebView and reloads it when app-wide EventBus events report
 * sign-in, a successful login response, a VIP payment or a new token. The activity is registered
 * from onCreate to onDestroy, so it also reacts while in the background. url always holds the
 * address used by the last load and is rewritten in place when the token changes.
 */
package com.bravano.vvportal.browser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.domainname.portal.R;

import app.holder.TargetHolderJ;
import app.model.BooleanValue;
import app.webcache.LoginSuccessEvent;
import app.webcache.ReplaceTokenTask;

import mediaevent.RefreshEvent;
import mediaevent.RemoveAllCtlEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the web page of the "url" extra; the page is loaded again after sign-in, a VIP payment
 * or a token change (the page's token parameter then carries the new token).
 */
public class BrowserActivity extends AppCompatActivity {
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.web_browser);
        // Setting a plain WebViewClient makes links open inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Without a "url" extra nothing is loaded, and every later reload does nothing.
        if (url != null) webView.loadUrl(url);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void reload() {
        if (url != null) webView.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(RefreshEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ event) {
        // Only a response with code 1 counts as a successful login; a missing target is ignored.
        if (event.target != null && event.target.code == 1) reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAllCtl(RemoveAllCtlEvent event) {
        // Only the current loading stops; the page already shown stays and no later reload is
        // blocked.
        webView.stopLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVipPayResultEvent(BooleanValue event) {
        if (event.value) reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucess(LoginSuccessEvent event) {
        if (event.success) reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceToken(ReplaceTokenTask event) {
        if (url == null || event.token == null) return;
        // Every "token=" followed by non-& characters gets the new value, so "a?token=old&x=1"
        // becomes "a?token=new&x=1". A url with no token parameter is left unchanged but is still
        // reloaded.
        url = url.replaceAll("token=[^&]*", "token=" + event.token);
        reload();
    }
}
