/*
 * Hosts a course web page in a WebView and links it to the native app. initWebView loads the page,
 * serves static files from a local folder, and writes the status bar height and login token into
 * the page's storage. It also exposes a JavaScript bridge through which the page can toggle the
 * tab bar, open pages, log in and start purchases. EventBus events received on the main thread
 * report login, logout, reload and payment outcomes back into the page. EventBus registration
 * begins in onCreate and ends in onDestroy, and payResultCode carries the purchased series id from
 * the pay popup to the payment result.
 */
package app.webapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.WebPageActivity;
import com.bravano.vvportal.webapp.activity.WebAppCallback;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import app.parse.ResponseParser;
import network.UserApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import app.bookview.WebViewUtils;

import app.prefs.AppPreferences;

import lesson.JsBridge;

import app.bookmeta.Series;
import app.bookmeta.SeriesRef;

import app.util.ClickGuard;

import app.log.AppLogger;

import app.model.BooleanValue;

import org.greenrobot.eventbus.EventBus;

import app.webcache.IpInfoEvent;
import app.webcache.JumpToPageEvent;
import app.webcache.LoginRemoveEvent;
import app.webcache.LoginSuccessEvent;
import app.webcache.PageNameUtils;
import app.webcache.PageSwitchEvent;
import app.webcache.ReplaceTokenTask;
import app.webcache.TokenRefreshRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CourseWebFragment extends Fragment {

    /**
     * Created in initWebView; every event handler and bridge method below dereferences it, so it
     * must be set before any of them run.
     */
    private WebView webView;
    /**
     * Log tag shared by all log calls in this class.
     */
    private static String fragmentTag = "pageTwoFragment";
    /**
     * The attaching context viewed as WebAppCallback; it stays null when that context does not
     * implement the interface.
     */
    private WebAppCallback host;
    /**
     * Id of the series last sent to the pay popup, or -1 before any popup. Being static, it is
     * shared by every instance of this fragment.
     */
    private static int payResultCode = -1;
    /**
     * Matched against the page's barHidden value in controlTabBar.
     */
    private static String trueText = "true";
    private static String falseText = "false";
    /**
     * URL read from the "PAGE_URL" argument that newInstance stores; it is loaded by initWebView.
     */
    private String pageUrl;

    @Override
    public void onAttach(Context act) {
        super.onAttach(act);
        try {
            // A ClassCastException from a context that does not implement WebAppCallback is
            // swallowed here, leaving host null.
            host = (WebAppCallback) act;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any event can reach the @Subscribe methods; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        pageUrl = args != null ? args.getString("PAGE_URL") : null;
    }

    /**
     * Receives the payment outcome and reports it to the page's buyCallback. A success with
     * payResultCode 12 runs buyCallback(true,0,12), while a failure always passes zeros.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVipPayResultEvent(BooleanValue booleanValue) {
        try {
            if (booleanValue.value) {
                Log.e(fragmentTag, "<checkVipPayResultEvent> 支付成功");
                webView.evaluateJavascript(
                        " javascript:buyCallback(true,0," + payResultCode + ")"
                        , this::onBuySuccessJs);
            } else {
                Log.e(fragmentTag, "<checkVipPayResultEvent> 支付失败");
                webView.evaluateJavascript(
                        "javascript:buyCallback(false,0,0)"
                        , this::onBuyFailJs);
            }
        } catch (Exception e) {
            Log.e(fragmentTag, "<checkVipPayResultEvent> PayResult Error" + e);
        }
    }

    private void onBuySuccessJs(String s) {
    }

    private void onBuyFailJs(String s) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must happen before initWebView, which looks up the WebView inside this layout.
        View view = inflater.inflate(R.layout.layout_webapp_home, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Remote debugging of web contents is switched on only when the application is built with
        // the debuggable flag.
        WebView.setWebContentsDebuggingEnabled(
                (inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initWebView(view);
        Log.v(fragmentTag, " < onCreateView > ");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before EventBus unregisters, so no event handler should touch
        // webView once the fragment is past this point.
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录成功：关闭登录页，通知网页并同步Token
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucess(LoginSuccessEvent event) {
        if (event.success) {
            try {
                LoginFragment.closeLogin(getChildFragmentManager());
                // Logs the child fragments; the boolean it returns is not used here.
                hasSettingFragment(getChildFragmentManager());
            } catch (Exception e) {
                Log.e(fragmentTag, " <loginSucess_Error> " + e);
            }
            Log.v(fragmentTag, " <loginSucess> Send  loginCallback() To Web.");

            webView.evaluateJavascript(
                    "javascript:loginCallback()"
                    , this::onLoginCallbackJs);

            // Runs after loginCallback is sent, so the page is told of the login before the fresh
            // token is written into its storage.
            syncTokenToWeb();
        }
    }

    private void onLoginCallbackJs(String s) {
    }

    //接收Event，退出清除login Fragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logingRemove(LoginRemoveEvent event) {
        Log.v(fragmentTag, " logingRemove Event. ");
        LoginFragment.closeLogin(getChildFragmentManager());
    }

    //接收Event，重新加载webView
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadurl(PageSwitchEvent event) {
        if (event.position == 2 && !TextUtils.isEmpty(event.url)) {
            Log.e(fragmentTag, " <重新加载webView> " + event.url);
            webView.loadUrl(event.url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // When the fragment has no view, this runs onCreateView again, which re-inflates the
        // layout and re-runs initWebView.
        if (getView() == null) {
            onCreateView(getLayoutInflater(), null, null);
        }

    }

    /**
     * Factory that stores the URL under "PAGE_URL", which onCreate reads back into pageUrl.
     */
    public static CourseWebFragment newInstance(String pageUrl) {
        CourseWebFragment webFragment = new CourseWebFragment();
        Bundle data = new Bundle();
        data.putString("PAGE_URL", pageUrl);
        webFragment.setArguments(data);
        return webFragment;
    }

    /**
     * Writes the stored login token into the page, using the same token rules as loadPageUrl but
     * without loading a URL. Scripts must be enabled before the javascript: URLs below can run.
     */
    private void syncTokenToWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        ClickGuard.apply(webView);
        webSettings.setSafeBrowsingEnabled(true);
        String token = AppPreferences.getUserToken();
        int tokenTime = AppPreferences.getUserTokenTime();

        Log.d(fragmentTag, " <Token> " + (TextUtils.isEmpty(token) ? "empty" : "present"));
        Log.d(fragmentTag, " <tokenTime> " + tokenTime);
        Log.d(fragmentTag, " <tokenTimeNew_B> 是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 3.5));
        Log.d(fragmentTag, " <tokenTimeNew_B> 是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 4));

        // A member in guest state has the stored token cleared, its time set to -1, and all
        // WebStorage data for every origin deleted.
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            //游客状态
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(fragmentTag, " <Token> 游客状态，不提供Token ");
            //删除web产生的数据
            WebStorage webStorage = WebStorage.getInstance();
            webStorage.deleteAllData();
        }

        // An empty token or a time of -1 means no usable login, so nothing is refreshed or written
        // to the page.
        if (!TextUtils.isEmpty(token) && tokenTime != -1) {
            //Token超时，重新获取
            if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) {//Token超时，向服务器获取Token
                if (PageNameUtils.isTokenOlderThan(tokenTime, 4)) {
                    Log.e("pageOneFragment", " <重新获取Token> ");
                    EventBus.getDefault().post(new TokenRefreshRequest());
                } else {
                    //置换Token
                    Log.e("pageOneFragment", " <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));
                }
            } else {
                Log.v("pageOneFragment", " <Token有效> ");
            }
            Log.v(fragmentTag, " <Token> " + (TextUtils.isEmpty(token) ? "empty" : "present"));
            Log.v(fragmentTag, " <Token_Time> " + tokenTime);
            Log.v(fragmentTag, " <Token_Status> " + AppPreferences.getTokenStatus());

            // The token is written to the page only when the stored token status is 1; any other
            // status leaves the page's storage alone.
            if (AppPreferences.getTokenStatus() == 1) {

                // Each javascript: URL runs the script in the currently loaded page, so the values
                // land in that page origin's localStorage and sessionStorage.
                webView.loadUrl("javascript:localStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:localStorage.setItem('token_time', '" + tokenTime + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token_time', '" + tokenTime + "');");
            }
        }
    }

    /**
     * Sets up the WebView and starts loading url, then checks the stored token like syncTokenToWeb
     * does. When the token status is 1, it also installs a client that writes the token again once
     * the page finishes loading.
     */
    private void loadPageUrl(String url) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        ClickGuard.apply(webView);
        webSettings.setSafeBrowsingEnabled(true);
        // The load begins before the token checks, so the javascript: writes below target whatever
        // page is current at that moment.
        webView.loadUrl(url);
        String token = AppPreferences.getUserToken();

        int tokenTime = AppPreferences.getUserTokenTime();

        Log.d(fragmentTag, " <Token> " + (TextUtils.isEmpty(token) ? "empty" : "present"));
        Log.d(fragmentTag, " <tokenTime> " + tokenTime);
        Log.d(fragmentTag, " <tokenTimeNew_B> 是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 3.5));
        Log.d(fragmentTag, " <tokenTimeNew_B> 是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 4));

        if (BaseApplication.instance.getMember().isTypeTwo()) {
            //游客状态
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(fragmentTag, " <Token> 游客状态，不提供Token ");
            //删除web产生的数据
            WebStorage webStorage = WebStorage.getInstance();
            webStorage.deleteAllData();
        }

        if (!TextUtils.isEmpty(token) && tokenTime != -1) {
            //Token超时，重新获取
            if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) {//Token超时，向服务器获取Token
                if (PageNameUtils.isTokenOlderThan(tokenTime, 4)) {
                    Log.e(fragmentTag, " <重新获取Token> ");
                    EventBus.getDefault().post(new TokenRefreshRequest());
                } else {
                    //置换Token
                    Log.e(fragmentTag, " <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));

                }
            } else {
                Log.v(fragmentTag, " <Token有效> ");
            }
            Log.v(fragmentTag, " <Token> " + (TextUtils.isEmpty(token) ? "empty" : "present"));
            Log.v(fragmentTag, " <Token_Time> " + tokenTime);
            Log.v(fragmentTag, " <Token_Status> " + AppPreferences.getTokenStatus());

            if (AppPreferences.getTokenStatus() == 1) {

                webView.loadUrl("javascript:localStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:localStorage.setItem('token_time', '" + tokenTime + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token_time', '" + tokenTime + "');");

                // This client writes the token after each page load. When this method is called
                // from initWebView, the client set there right afterward replaces it, and that one
                // also writes the token in its own onPageFinished.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        String setupToken = "window.localStorage.setItem('token','" + token + "');";
                        String setupTime = "window.localStorage.setItem('token_time','" + tokenTime + "');";
                        String javascript = "javascript:(funcation({ var localStorage = window.localStorage;localStorage.setItem('token','" + token + "')localStorage.setItem('token_time','" + tokenTime + "')}))()";
                        // On KitKat and later the two setItem calls run through
                        // evaluateJavascript. Older versions load a javascript: URL and then
                        // reload the page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断当前系统版本
                            view.evaluateJavascript(setupToken + setupTime, null);
                        } else {
                            view.loadUrl(javascript);
                            view.reload();
                        }

                    }
                });
            }
        }
    }

    /**
     * Finds and configures the WebView, starts loading pageUrl, and then installs the chrome
     * client, the caching WebViewClient, the settings and the JavaScript bridge. The page load
     * starts before these are in place, and each later setting replaces the one set earlier.
     */
    private void initWebView(View view) {

        webView = view.findViewById(R.id.home_webview);

        WebViewUtils.configureWebView(webView);

        WebViewUtils.enableCacheAndStorage(webView);
        loadPageUrl(pageUrl);
        webView.setWebChromeClient(new WebChromeClient());
        // Root folder for cached static files. A resource's host and path are appended to it to
        // get its local file.
        String localResDir = getContext().getExternalFilesDir(null).getPath() + "/book/webApp/web/localWebRes/";
        webView.setWebViewClient(new WebViewClient() {
            // WebView calls this off the UI thread for every request. A malformed URL falls back
            // to the default handling.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                String url = String.valueOf(webResourceRequest.getUrl());
                Log.i(fragmentTag, "***" + url);
                String htmlName = null;
                try {
                    URL pageUrl = new URL(url);
                    // Turns a URL with host "a.b" and path "/js/app.js" into "a.b/js/app.js",
                    // which serves as both the cache key and the relative file path.
                    htmlName = pageUrl.getHost() + pageUrl.getPath();
                } catch (MalformedURLException e) {
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                Log.i(fragmentTag, "***（截取后） == " + htmlName);
                if (PageNameUtils.isStaticResource(url)) {
                    String filePath = localResDir + htmlName;
                    Log.e(fragmentTag, " 资源文件路径 " + filePath);
                    File file = new File(filePath);
                    // A static resource already on disk is served from the file. Otherwise its
                    // folders are created and it is downloaded to that file, while this request
                    // still goes to the network through the default handling.
                    if (file.exists()) {
                        Log.e(fragmentTag, " 从本地读取 " + htmlName);
                        return PageNameUtils.buildLocalResponse(file, url);
                    } else {
                        file.getParentFile().mkdirs();
                        Log.e(fragmentTag, " 从网络读取 " + htmlName);
                        PageNameUtils.downloadResource(file, url);
                    }
                }
                return super.shouldInterceptRequest(CourseWebFragment.this.webView, url);
            }

            // After each page load, stores the status bar height in localStorage. On KitKat and
            // later it also writes the token when the status is 1, the token is non-empty and its
            // time is not -1.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String setupHeight = "window.localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "');";
                String javascript = "javascript:(funcation({ var localStorage = window.localStorage;localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "')}))()";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断当前系统版本
                    view.evaluateJavascript(setupHeight, null);
                    String token = AppPreferences.getUserToken();
                    int tokenTime = AppPreferences.getUserTokenTime();
                    if (AppPreferences.getTokenStatus() == 1 && !TextUtils.isEmpty(token) && tokenTime != -1) {
                        view.evaluateJavascript("window.localStorage.setItem('token','" + token + "');window.localStorage.setItem('token_time','" + tokenTime + "');", null);
                    }
                } else {
                    view.loadUrl(javascript);
                    view.reload();
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        ClickGuard.apply(webView);
        webSettings.setSafeBrowsingEnabled(true);
        // LOAD_NO_CACHE makes the WebView fetch from the network rather than its own HTTP cache;
        // the local file cache in shouldInterceptRequest works separately from this.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setAppCacheEnabled(true);
        String userAgentString = webSettings.getUserAgentString();
        // Appends a fixed suffix to the default user agent so servers can tell requests from this
        // app.
        String newUserAgent = userAgentString + "/2.150.3";
        webSettings.setUserAgentString(newUserAgent);
        // Exposed to the page as the JavaScript object CourseWebInterface. WebView calls these
        // methods on a background thread, so any UI work is posted to the UI thread.
        webView.addJavascriptInterface(new JsBridge() {

            /**
             * 控制APP的底部导航栏显示和隐藏
             */
            @Override
            @JavascriptInterface
            public void controlTabBar(String data) {
                super.controlTabBar(data);

                Log.v(fragmentTag, " ==================<controlTabBar> =================");
                Log.d(fragmentTag, " Data==" + data);
                // Marks tab 2 as current, the same position that reloadurl responds to.
                webAppMianActivity.currentPosition = 2;
                String barHidden = null;
                // An empty string skips parsing and leaves barHidden null, so neither branch runs.
                if (!data.isEmpty()) {
                    JSONObject dataJson = JSON.parseObject(data);

                    barHidden = dataJson.getString("barHidden");
                }
                // The "true" value calls host.onPageChanged(-1) after 500 ms and "false" calls
                // host.onRefresh() after 400 ms; any other value does nothing.
                if (!TextUtils.isEmpty(barHidden) && barHidden.equals(trueText)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    host.onPageChanged(-1);

                                }
                            });
                        }
                    }, 500);

                } else if (!TextUtils.isEmpty(barHidden) && barHidden.equals(falseText)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    host.onRefresh();
                                }
                            });
                        }
                    }, 400);
                }
            }

            /**
             * 打开自带webView
             */
            @JavascriptInterface
            public void openWebView(String data) {
                Log.v(fragmentTag, " ==================<openWebView> =================" + data);
                webAppMianActivity.currentPosition = 2;
                // Parses the JSON on the UI thread and opens the "url" field in WebPageActivity
                // under the "FRAG_ENROLL" tag. Empty data opens nothing.
                if (!TextUtils.isEmpty(data)) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject dataJson = JSON.parseObject(data);

                                String url = dataJson.getString("url");
                                String navHidden = dataJson.getString("navHidden");

                                WebPageActivity.open(getContext(), url, "FRAG_ENROLL");
                            }
                    });
                }
            }

            /**
             * 关闭自带webView，返回上一页
             */
            @JavascriptInterface
            public void closeWebPage() {
                Log.v(fragmentTag, " ==================<closeWebPage> =================");
                webAppMianActivity.currentPosition = 2;

                // The back navigation and the host callback both touch views, so both run on the
                // UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                        host.onLoginSuccess();
                    }
                });
            }

            /**
             * 获取IP信息
             */
            @Override
            @JavascriptInterface
            public void getIpInfo(String data) {
                super.getIpInfo(data);

                Log.v(fragmentTag, " ===================getIpInfo ======= ");
                Log.v(fragmentTag, " Data==" + data);

                // The raw data is saved before the sticky post. The sticky event is also delivered
                // to subscribers that register after it is posted.
                AppPreferences.setUserBookPrefs(data);
                EventBus.getDefault().postSticky(new IpInfoEvent(data));
            }

            /**
             * 在APP中打开登录界面
             */
            @JavascriptInterface
            public void login() {
                Log.v(fragmentTag, " ==================<login> =================");
                // Both fragment managers are scanned only to log their fragments; the results are
                // not used.
                hasSettingFragment(getChildFragmentManager());

                Log.v(fragmentTag, " ==================<getFragmentManager> =================");
                hasSettingFragment(getParentFragmentManager());

                try {
                    // Records tab 2 as the tab that opened the login, then shows the login
                    // fragment inside this fragment's child manager.
                    webAppMianActivity.lastTabPosition = 2;
                    LoginFragment.showLogin(getChildFragmentManager(), false);
                } catch (Exception e) {
                    Log.e(fragmentTag, " <login error> " + e);
                }
            }

            /**
             * 切换APP底部导航栏的选项卡
             */
            @Override
            @JavascriptInterface
            public void selectedTabbar(String data) {
                super.selectedTabbar(data);

                Log.v(fragmentTag, " ==================<selectedTabbar> =================" + data);


                try {
                    // The raw JSON goes unparsed to JumpToPageEvent, leaving its handling to
                    // subscribers of that event.
                    if (!TextUtils.isEmpty(data)) {
                        Log.d(fragmentTag, " <selectedTabbar>  获取数据成功 ");
                        EventBus.getDefault().post(new JumpToPageEvent(data));

                    } else {
                        Log.d(fragmentTag, " <selectedTabbar> data为空");
                    }

                } catch (Exception e) {
                    Log.d(fragmentTag, " <selectedTabbar> 异常" + e);
                }
            }

            /**
             * 唤起支付调取自有支付弹窗页面
             */
            @Override
            @JavascriptInterface
            public void buyWisdomVip(String data) {
                super.buyWisdomVip(data);

                Log.v(fragmentTag, " ==================<buyWisdomVip> =================");

                // The data must carry series_id and company_id, because fastjson's getInteger
                // returns an Integer that is unboxed to int here.
                if(!data.isEmpty()) {
                    JSONObject dataJson = JSON.parseObject(data);

                    int series_id = dataJson.getInteger("series_id");
                    String series_identifier = dataJson.getString("series_identifier");
                    int company_id = dataJson.getInteger("company_id");
                    String company_idf = dataJson.getString("company_idf");
                    //向服务器请求，相应套餐信息

                    buyVip(series_id, series_identifier, company_id, company_idf);
                }
                else {
                    Log.e(fragmentTag, " <Params Error> 个人中心 --->: Data is empty. ");
                }
            }

            /**
             * 唤起支付调取自有支付弹窗页面
             */
            @Override
            @JavascriptInterface
            public void buyEssayMarkingVip(String data) {
                super.buyEssayMarkingVip(data);

                Log.e(fragmentTag, " <Params Error>: buyEssayMarkingVip. ");
                // Takes the same four fields as buyWisdomVip and follows the same purchase path.
                if(!data.isEmpty()) {
                    JSONObject dataJson = JSON.parseObject(data);

                    int series_id = dataJson.getInteger("series_id");
                    String series_identifier = dataJson.getString("series_identifier");
                    int company_id = dataJson.getInteger("company_id");
                    String company_idf = dataJson.getString("company_idf");
                    //向服务器请求，相应套餐信息
                    buyVip(series_id, series_identifier, company_id, company_idf);
                }
                else {
                    Log.e(fragmentTag, " <Params Error>: Data is empty. ");
                }
            }

        }, "CourseWebInterface");
    }

    /**
     * Logs every fragment in manager and reports whether one tagged "FRAG_SETTING" is present. Any
     * exception is logged and the method returns false.
     */
    private boolean hasSettingFragment(FragmentManager manager) {
        boolean isHas = false;
        try {
            List<Fragment> fragmentList = manager.getFragments();

            for (Fragment fragment : fragmentList) {
                Log.i(fragmentTag, "<getAppAllFragment> name==" + fragment.getClass().getName() + " tag== " + fragment.getTag());
                if (fragment.getTag() == "FRAG_SETTING") {
                    isHas = true;
                }
            }

        } catch (Exception e) {
            Log.e(fragmentTag, "<getAppAllFragment_Error> " + e);
        }
        return isHas;
    }

    //购买VIP
    private void buyVip(int series_id, String series_identifier, int company_id, String company_idf) {
        try {
            // The two-argument result handler gets either the response pair or the error. Checked
            // exceptions from building the request are rethrown unchecked.
            UserApi.requestSeriesInfoObservable(false, series_id, series_identifier, company_id, company_idf).subscribe(this::onPayOrderResult);
        }catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    //支付弹窗
    private void onPayOrderResult(Pair<String, Map<String, String>> pair, final Throwable throwable) {
        // The pay popup opens only when the cached response parses to an entity that has a series;
        // a failed request is only logged.
        if (pair != null) {
            SeriesRef entity = ResponseParser.parseCachedResponse(pair);
            if (entity != null && entity.series != null) {
                Log.v(fragmentTag, " ==================<拉起支付弹窗> =================");
                showPayPopup(entity.series);
            }
        }
        if (throwable != null) {
            AppLogger.logException(throwable);
        }
    }

    private void showPayPopup(Series series) {
        // The popup is requested first, and then the series id is stored so a later payment event
        // can pass it to the page's buyCallback.
        host.onPayRequested(series, null);
        payResultCode = series.id;
    }

}
