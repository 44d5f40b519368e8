/*
 * Shows one URL in a WebView built in code and placed in the bound container, under a title bar
 * whose return button finishes the activity. open() passes the URL in the intent, and onCreate
 * binds the views, builds the WebView and posts loadPageUrl. loadPageUrl either loads the URL
 * directly or, when AppTypes.isEnabledFlag() is set, goes through loadWithToken. The client kept
 * in baseClient adds the member's user_id to same-host links once a type 2, 3 or 4 page has been
 * seen. loadWithToken may replace that client with one that delegates to it and writes the stored
 * token into each same-host page's storage. The activity is registered with EventBus for its whole
 * lifetime and posts token refresh or replace requests there.
 */
package com.bravano.vvportal.webapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.personal.PersonalFragment;

import app.bookmeta.Book;
import app.bookview.AppTypes;
import app.bookview.WebViewUtils;
import app.log.AppLogger;
import app.prefs.AppPreferences;
import app.util.ClickGuard;

import app.webcache.PageNameUtils;
import app.webcache.ReplaceTokenTask;
import app.webcache.TokenRefreshRequest;

import org.greenrobot.eventbus.EventBus;

public class WebPageActivity extends BaseActivity {
    @BindView(R.id.container_webview_pure)
    ViewGroup container;

    @BindView(R.id.rrpb_pure_web)
    RoundRectProgressBar rrpb;

    @BindView(R.id.pft_read_record)
    PopupFragmentTitle pft;

    private WebView webView;
    private String url;
    /**
     * Set once a URL with type 2, 3 or 4 passes through baseClient, and never cleared in this
     * class.
     */
    private boolean needUserId;
    /**
     * Kept so that the client installed by loadWithToken can forward URL handling to it.
     */
    private WebViewClient baseClient;

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("KEY_DATA", url);
        intent.putExtra("KEY_TAG", title);
        context.startActivity(intent);
    }

    @Override
    protected void configureContentView() {
        containerId = R.id.serise_view;
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        return null;
    }

    @Override
    protected void onHookEmpty() {

    }

    @Override
    public void handleEvent(Book book) {
        openBook(book);
    }

    @Override
    public void onFragmentBackPressed() {
        // Pops only when fragments are stacked and isBackConsumed() is false; onBackStackPopped
        // then runs after super.onBackPressed has handled the press. onFragmentBack repeats the
        // same check.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !isBackConsumed()) {
            super.onBackPressed();
            onBackStackPopped();
        }
    }

    @Override
    public void onFragmentBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !isBackConsumed()) {
            super.onBackPressed();
            onBackStackPopped();
        }
    }

    @Override
    public void onUiStateChanged(boolean first, boolean second, boolean third, boolean fourth) {

    }

    @Override
    public void onStateEmpty() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The layout must be set before ButterKnife.bind, and both must come before initWebView,
        // which uses the bound container and pft.
        setContentView(R.layout.activity_webapp_web);
        ClickGuard.setupActivity(this);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("KEY_DATA");
        intent.getStringExtra("KEY_TAG");
        initWebView();

        // Posting runs the first load in a later main-thread turn rather than inside onCreate.
        webView.post(this::loadPageUrl);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before EventBus unregistration and super.onDestroy.
        // releaseWebView nulls the field, so a second call does nothing.
        releaseWebView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void releaseWebView() {
        if (webView != null) {
            WebViewUtils.detachAndDestroyWebView(webView);
            webView = null;
        }
    }

    //跟android进行交互的控制页面跳转返回的控件
    private void initWebView() {
        pft.setVisibility(View.VISIBLE);
        pft.setPTFReturnCallback(this::quitPage);

        // The WebView is created with the application context rather than the activity, and it
        // fills the container in both directions.
        webView = new WebView(BaseApplication.instance);
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebViewUtils.configureWebView(webView);
        WebViewUtils.enableCacheAndStorage(webView);

        webView.setWebViewClient(baseClient = new WebViewClient() {


            // Returning false lets the WebView load s itself; returning true cancels that load in
            // favour of a rebuilt URL. A URL whose type is 2, 3 or 4 only sets needUserId. After
            // that, a same-host URL without user_id is reloaded with the member id and system=2
            // added: for member 7, page?a=1 becomes page?a=1&user_id=7&system=2, and page becomes
            // page?user_id=7&system=2. The new URL carries user_id, so it does not match this
            // branch again. Any exception is logged and the URL loads unchanged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                try {
                    Uri uri = Uri.parse(s);
                    Log.e("Pader（webView回调）", "url== " + s);
                    String type = uri.getQueryParameter("type");
                    String user_id = uri.getQueryParameter("user_id");
                    if (type != null && (type.equals("2") || type.equals("3") || type.equals("4"))) {
                        needUserId = true;
                    } else if (needUserId && user_id == null && isSameHost(s)) {
                        String build = "user_id=" + BaseApplication.instance.getMember().id + "&system=2";
                        String reloadUrl;
                        if (s.contains("?")) {
                            reloadUrl = s + "&" + build;
                        } else {
                            reloadUrl = s + "?" + build;
                        }
                        webView.loadUrl(reloadUrl);
                        return true;
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
                return false;
            }

        });
    }

    private void loadPageUrl() {
        // AppTypes.isEnabledFlag() picks the token path; otherwise the URL is loaded as it is and
        // the WebView takes focus.
        if (AppTypes.isEnabledFlag()) {
            loadWithToken(url);

        } else {
            webView.loadUrl(url);
            Log.e("Pader(WebView)", "loadUrl: " + url);
            webView.requestFocus();
        }
    }

    private void quitPage() {
        Log.e("WabApp", "  <QuitTitle> ");
        finish();
    }

    private boolean isSameHost(String target) {
        // A null start URL, a null target or a start URL with no host all give false. Hosts are
        // compared without regard to case, and a target with no host never matches.
        if (url == null || target == null) {
            return false;
        }
        String baseHost = Uri.parse(url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    //加载页面，并把本地token写入网页存储
    private void loadWithToken(String Url) {
        // JavaScript and DOM storage are switched on before the load, because the token is written
        // into localStorage and sessionStorage through javascript: URLs and evaluateJavascript.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        ClickGuard.setupWebView(webView);
        webSettings.setSafeBrowsingEnabled(true);

        webView.loadUrl(Url);
        String localToken = AppPreferences.getUserToken();
        int tokenTime = AppPreferences.getUserTokenTime();

        Log.d("pageOneFragment", " <Token> " + !TextUtils.isEmpty(localToken));
        Log.d("pageOneFragment", " <tokenTime> " + tokenTime);

        boolean tokenTimeNewB = PageNameUtils.isTokenOlderThan(tokenTime, 3.5);
        Log.d("pageOneFragment", " <tokenTimeNew_B> 是否超过3.5小时 " + tokenTimeNewB);


        boolean tokenTimeNewC = PageNameUtils.isTokenOlderThan(tokenTime, 4.0);
        Log.d("pageOneFragment", " <tokenTimeNew_B> 是否超过4小时 " + tokenTimeNewC);

        // Nothing is requested or injected when no token is stored or its time is -1. Otherwise
        // age decides: past 4.0 a TokenRefreshRequest is posted, between 3.5 and 4.0 a
        // ReplaceTokenTask carrying the current token, and below 3.5 nothing. The log text calls
        // these hours, so a token 3.7 hours old gets a replace request. In every case the page
        // still receives the token read above, not a new one.
        if (!(TextUtils.isEmpty(localToken) || tokenTime == -1)) {
            if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) { //判断token_time 是否过期
                if (PageNameUtils.isTokenOlderThan(tokenTime, 4.0)) {
                    Log.e("pageOneFragment", " <重新获取Token> ");
                    EventBus.getDefault().post(new TokenRefreshRequest());//获取新的token
                } else {
                    Log.e("pageOneFragment", " <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(localToken));//置换新的token
                }
            } else {
                Log.v("pageOneFragment", " <Token有效> ");
            }
            String token = localToken;
            Log.v("pageOneFragment", " <Token> " + !TextUtils.isEmpty(token));
            Log.v("pageOneFragment", " <Token_Time> " + tokenTime);
            Log.v("pageOneFragment", " <Token_Status> " + AppPreferences.getTokenStatus());
            // The token is written only when AppPreferences.getTokenStatus() is 1; with any other
            // status baseClient stays installed.
            if (AppPreferences.getTokenStatus() == 1) {
                webView.loadUrl("javascript:localStorage.setItem('token', ' " + token + "');");
                webView.loadUrl("javascript:localStorage.setItem('token_time', '" + tokenTime + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token_time', '" + tokenTime + "');");
                // This client replaces baseClient but forwards URL decisions to it, so the user_id
                // rules still apply. Each time a page on the start URL's host finishes loading,
                // token and token_time are written into localStorage again; pages on other hosts
                // get nothing.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String s) {
                        return baseClient.shouldOverrideUrlLoading(view, s);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (!isSameHost(url)) {
                            return;
                        }
                        String handle = "window.localStorage.setItem('token','" + token + "');";
                        String handle1 = "window.localStorage.setItem('token_time','" + tokenTime + "');";
                        String js = "javascript:(funcation({ var localStorage = window.localStorage;localStorage.setItem('token','" + token + "')localStorage.setItem('token_time','" + tokenTime + "')}))()";
                        // API 19 and later run the script with evaluateJavascript; older versions
                        // load a javascript: URL and then reload the page.
                        if (Build.VERSION.SDK_INT >= 19) {
                            view.evaluateJavascript(handle + handle1, null);
                        } else {
                            view.loadUrl(js);//对低版本系统进行兼容
                            view.reload();
                        }
                    }
                });

            }
        }
    }
}
