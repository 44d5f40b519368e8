/*
 * Hosts a WebView page whose JavaScript talks to the app through a bridge object, and keeps the
 * page's login token in step with the app. The pageUrl comes from newInstance arguments, is read
 * in onCreate, and is loaded by initWebView during onCreateView. Static resources are cached as
 * files under the app's external files directory, and the token is written into the page's
 * localStorage and sessionStorage. Login, tab switches and payment results reach the fragment as
 * EventBus events and go back to the page through evaluateJavascript. Page actions reach the host
 * activity through WebAppCallback or become EventBus posts.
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
import com.domainname.app.R;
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

import app.webcache.PageNameUtils;
import app.webcache.LoginRemoveEvent;
import app.webcache.JumpToPageEvent;
import app.webcache.TokenRefreshRequest;
import app.webcache.LoginSuccessEvent;
import app.webcache.IpInfoEvent;
import app.webcache.PageSwitchEvent;
import app.webcache.ReplaceTokenTask;

import app.model.BooleanValue;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WebAppFragment extends Fragment {

    /**
     * Compared against the page's barHidden value in controlTabBar; any other value is ignored.
     */
    private static String TRUE_TEXT = "true";
    private static String FALSE_TEXT = "false";
    /**
     * Host activity that receives tab-bar, login and payment requests; set in onAttach.
     */
    private WebAppCallback activity;
    private String pageUrl;
    private WebView webView;
    /**
     * Main client kept in a field so the token-injecting clients installed later can delegate
     * caching and the status bar write to it.
     */
    private WebViewClient mainClient;
    private static String TAG = "pageFourFragment";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host context does not implement WebAppCallback, the cast failure is swallowed and
        // activity stays null.
        try {
            activity = (WebAppCallback) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the @Subscribe handlers below to receive events; onDestroy
        // removes it.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        if (null != args) {
            // URL put there by newInstance; stays null when the fragment was created without
            // arguments.
            pageUrl = args.getString("PAGE_URL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_webapp_home, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        //允许调试内核
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        initWebView(view);
        Log.v(TAG, " < onCreateView > ");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before unregistering, so it is released even though event
        // delivery stops last.
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // When the fragment has no view, onCreateView runs again, which inflates a new layout and
        // reruns initWebView, replacing webView and mainClient.
        if (null == getView()) {
            onCreateView(getLayoutInflater(), null, null);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucess(final LoginSuccessEvent event) {
        // Runs only on a successful login. It hides the login screen, tells the page through
        // loginCallback, then pushes the fresh token into the current page with loadWebWithToken.
        if (event.success) {

            // Fragment manager errors are only logged, so the page callback and token injection
            // below still run.
            try {
                LoginFragment.hideLoginFragment(getParentFragmentManager());
                hasSettingFragment(getParentFragmentManager());

            } catch (Exception e) {
                Log.e(TAG, " <loginSucess_Error> " + e);
            }
            Log.v(TAG, " <loginSucess> Send  loginCallback() To Web.");
            webView.evaluateJavascript("javascript:loginCallback()", WebAppFragment::onLoginCallback);


            loadWebWithToken();
        }

    }

    /**
     * Empty result handler for loginCallback; the value returned by the page is ignored.
     */
    private static void onLoginCallback(String s) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logingRemove(LoginRemoveEvent event) {
        Log.v(TAG, " logingRemove Event. ");

        // Only hides the login fragment; no token or page state is touched.
        LoginFragment.hideLoginFragment(getParentFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadurl(PageSwitchEvent event) {
        // Reacts only to switches aimed at position 4 that carry a URL; other tabs and empty URLs
        // leave the page as it is.
        if (event.position == 4 && !TextUtils.isEmpty(event.url)) {
            Log.e(TAG, " <重新加载webView> " + event.url);
            webView.loadUrl(event.url);
        }
    }


    /**
     * Builds the WebView in a set order: look it up, apply the shared settings, install the
     * caching client, set the JavaScript settings, register the bridge, then load pageUrl with the
     * token.
     */
    private void initWebView(View view) {

        webView = view.findViewById(R.id.home_webview);

        //设置
        WebViewUtils.configureWebView(webView);
        WebViewUtils.enableCacheAndStorage(webView);

        webView.setWebChromeClient(new WebChromeClient());
        // Root folder for cached static resources; each file path below it is the resource's host
        // followed by its URL path.
        String localResDir = getContext().getExternalFilesDir(null).getPath() + "/book" + "/webApp" + "/web" + "/localWebRes/";
        webView.setWebViewClient(mainClient = new android.webkit.WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page gets StatusBarHeight in localStorage, so the page can lay
                // itself out below the system bar.
                String command = "window.localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "');";
                String sessionTokenShell = "javascript:(funcation({ " + "var localStorage = window.localStorage;" + "localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "')" + "}))()";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // API 19及以上使用evaluateJavascript
                    view.evaluateJavascript(command, null);


                } else {
                    view.loadUrl(sessionTokenShell);
                    view.reload();
                }

            }

            //拦截资源请求：本地已有的资源从本地读取
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                //获取url
                String ajaxUrl = String.valueOf(request.getUrl());
                // Called for every request the page makes, not only for static files.
                Log.i(TAG, "***" + ajaxUrl);
                //获取资源的主机与路径，作缓存文件名
                URL urlPath = null;
                try {
                    urlPath = new URL(ajaxUrl);
                } catch (MalformedURLException e) {
                    // A URL that java.net.URL cannot parse is not cached and gets default
                    // handling.
                    return super.shouldInterceptRequest(view, request);
                }

                // Host plus path, without query or fragment. For example, host h with path
                // /a/b.png becomes h/a/b.png, and every query string on that path maps to the same
                // file.
                String selectUrl = urlPath.getHost() + urlPath.getPath();
                Log.i(TAG, "***（截取后）" + " == " + selectUrl);
                // Only requests that PageNameUtils classes as static resources use the local
                // folder; all others go straight to default handling.
                if (PageNameUtils.isStaticResource(ajaxUrl)) {

                    String id = selectUrl;
                    String imgPath = localResDir + id;
                    Log.e(TAG, " 资源文件路径 " + imgPath);

                    File imgFile = new File(imgPath);
                    // A file already on disk is served by PageNameUtils.buildLocalResponse, and no
                    // network request is made for it.
                    if (imgFile.exists()) {
                        //有本地资源加载本地
                        Log.e(TAG, " 从本地读取 " + id);
                        return PageNameUtils.buildLocalResponse(imgFile, ajaxUrl);

                    } else {
                        //无本地资源则下载到本地
                        File dirs = new File(imgFile.getParent());
                        // Parent folders are created first so the download has somewhere to write.
                        dirs.mkdirs();
                        Log.e(TAG, " 从网络读取 " + id);
                        // The file is fetched for later requests, and this request still falls
                        // through to default handling below.
                        PageNameUtils.downloadResource(imgFile, ajaxUrl);



                    }
                }
                // Anything not served from a local file gets the WebView's default handling.
                return super.shouldInterceptRequest(webView, ajaxUrl);
            }

        });


        // DOM storage must be on for the localStorage and sessionStorage writes below to work.
        // JavaScript must be on for the bridge and evaluateJavascript.
        final WebSettings webSettings = webView.getSettings();
        //设置WebView对DOMStorage 的支持。
        //Tip: 设置h5 LocalStorage本地存储
        webSettings.setDomStorageEnabled(true);

        //Tip：WebView 是否支持 JavaScript。 true is support Javascript。
        webSettings.setJavaScriptEnabled(true);

        ClickGuard.guard(webView);

        webSettings.setSafeBrowsingEnabled(true);


        // The WebView's HTTP cache is bypassed, so static files are reused only through the local
        // folder in the client above.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        // 开启 Application H5 Caches 功能
        webSettings.setAppCacheEnabled(true);

        //自定义UA
        String userAgent = webSettings.getUserAgentString();
        // Appends a fixed suffix to the default user agent, which lets the server or page tell
        // requests from this app.
        webSettings.setUserAgentString(userAgent + "/2.150.3");

        // 添加提供给js调用的对象CourseWebInterface
        webView.addJavascriptInterface(new JsBridge() {

            // Bridge methods are called from the page as CourseWebInterface.name(...), on a
            // WebView thread rather than the main thread; view and host work is therefore posted
            // to the UI thread.
            @JavascriptInterface
            public void login() {
                Log.v(TAG, " ==================<login> =================");
                // Only logs the fragments in both managers; the returned flag is not used here.
                hasSettingFragment(getParentFragmentManager());
                Log.v(TAG, " ==================<getFragmentManager> =================");
                hasSettingFragment(getChildFragmentManager());

                try {
                    // Records tab 4 as the last tab before the login screen opens, and a failure
                    // is only logged.
                    webAppMianActivity.lastTabPosition = 4;
                    LoginFragment.showLoginFragment(getParentFragmentManager(), false);
                } catch (Exception e) {
                    Log.e(TAG, " <login error> " + e);
                }
            }

            @Override
            @JavascriptInterface
            public void controlTabBar(String data) {
                super.controlTabBar(data);
                Log.v(TAG, " ==================<controlTabBar> =================");
                Log.d(TAG, " Data==" + data);
                // The data is JSON with a barHidden field. The string "true" calls
                // onPageChanged(-1) after 500 ms and "false" calls onRefresh after 400 ms. Empty
                // data returns at once, and a missing field does nothing.
                webAppMianActivity.currentPosition = 4;
                //判断是否为空
                String isVisibleTabBar = null;
                if (!data.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    isVisibleTabBar = jsonObject.getString("barHidden");
                } else {
                    return;
                }
                if (!TextUtils.isEmpty(isVisibleTabBar)) {
                    //隐藏
                    if (isVisibleTabBar.equals(TRUE_TEXT)) {
                        // The delayed task then hops to the UI thread, because activity callbacks
                        // touch views.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.onPageChanged(-1);
                                    }
                                });
                            }
                        }, 500);
                        //显示
                    } else if (isVisibleTabBar.equals(FALSE_TEXT)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.onRefresh();
                                    }
                                });
                            }
                        }, 400);
                    }
                }

            }

            @JavascriptInterface
            public void closeWebPage() {
                //返回上一页
                Log.v(TAG, " ==================<closeWebPage> =================");
                webAppMianActivity.currentPosition = 4;
                // goBack and the host callback must run on the UI thread, since WebView methods
                // cannot be called from the bridge thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                        activity.onLoginSuccess();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void buyEssayMarkingVip(String data) {
                // The data must be JSON with series_id, series_identifier, company_id and
                // company_idf. Missing integers read as 0, and the values go to buyVip.
                super.buyEssayMarkingVip(data);
                Log.e(TAG, " <Params Error>: buyEssayMarkingVip. ");
                if (!data.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    int seriesId = jsonObject.getIntValue("series_id");
                    String seriesIdentifier = jsonObject.getString("series_identifier");
                    int companyId = jsonObject.getIntValue("company_id");
                    String companyIdentifier = jsonObject.getString("company_idf");

                    buyVip(seriesId, seriesIdentifier, companyId, companyIdentifier);

                } else {
                    Log.e(TAG, " <Params Error>: " + "Data is empty. ");
                }

            }

            @Override
            @JavascriptInterface
            public void buyWisdomVip(String data) {
                // Same parsing and purchase flow as buyEssayMarkingVip; only the log text differs.
                super.buyWisdomVip(data);
                Log.v(TAG, " ==================<buyWisdomVip> =================");

                if (!data.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    int seriesId = jsonObject.getIntValue("series_id");
                    String seriesIdentifier = jsonObject.getString("series_identifier");
                    int companyId = jsonObject.getIntValue("company_id");
                    String companyIdentifier = jsonObject.getString("company_idf");

                    buyVip(seriesId, seriesIdentifier, companyId, companyIdentifier);

                } else {
                    Log.e(TAG, " <Params Error>" + " 个人中心 --->: Data is empty. ");
                }

            }

            @JavascriptInterface
            public void openWebView(String data) {
                Log.v(TAG, " ==================<openWebView> =================" + data);
                // Parsing happens inside the UI task. Only the url field decides what opens: it is
                // shown in a new WebPageActivity tagged FRAG_ENROLL.
                webAppMianActivity.currentPosition = 4;
                if (!TextUtils.isEmpty(data)) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = JSON.parseObject(data);
                            String url = jsonObject.getString("url");
                            String navHidden = jsonObject.getString("navHidden");
                            /* 跳转到其他的WebView页面*/
                            WebPageActivity.open(getContext(), url, "FRAG_ENROLL");
                        }
                    });


                }

            }


            @Override
            @JavascriptInterface
            public void getIpInfo(String data) {
                // The raw JSON is saved to preferences and posted as a sticky event, so
                // subscribers that register later still receive the latest value.
                super.getIpInfo(data);

                Log.v(TAG, " ===================getIpInfo ======= ");
                Log.v(TAG, " Data==" + data);
                AppPreferences.setUserBookPrefs(data);
                EventBus.getDefault().postSticky(new IpInfoEvent(data));

            }


            @Override
            @JavascriptInterface
            public void selectedTabbar(String data) {
                // The raw data goes out unparsed in a JumpToPageEvent; any exception while posting
                // is logged and swallowed.
                super.selectedTabbar(data);
                Log.v(TAG, " ==================<selectedTabbar> =================" + data);

                try {
                    if (!TextUtils.isEmpty(data)) {
                        Log.d(TAG, " <selectedTabbar> " + " 获取数据成功 ");
                        EventBus.getDefault().post(new JumpToPageEvent(data));
                    } else {
                        Log.d(TAG, " <selectedTabbar>" + " data为空");
                    }
                } catch (Exception e) {
                    Log.d(TAG, " <selectedTabbar> " + "异常" + e);
                }

            }

        }, "CourseWebInterface");
        // Runs last, once the client and bridge are in place, so the first page load is already
        // intercepted and can reach the bridge.
        loadUrlWithToken(pageUrl);
    }

    /**
     * Loads url, then checks the stored token's age, asks for a refresh when needed, and injects
     * the token into the page. Unlike loadWebWithToken it starts a page load.
     */
    private void loadUrlWithToken(String url) {
        final WebSettings settings = webView.getSettings();

        //Tip: ️️设置WebView对DOMStorage 的支持。
        //Tip: ✅设置h5 LocalStorage本地存储
        settings.setDomStorageEnabled(true);

        //Tip：WebView 是否支持 JavaScript。 true is support Javascript。
        settings.setJavaScriptEnabled(true);

        ClickGuard.guard(webView);

        settings.setSafeBrowsingEnabled(true);


        //加载URL
        webView.loadUrl(url);

        String token = AppPreferences.getUserToken();
        int tokenTime = AppPreferences.getUserTokenTime();

        // The token is printed only when it is empty; any non-empty token is logged as ***.
        Log.d(TAG, " <Token> " + (TextUtils.isEmpty(token) ? token : "***"));
        Log.d(TAG, " <tokenTime> " + tokenTime);
        Log.d(TAG, " <tokenTimeNew_B> " + "是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 3.5));
        Log.d(TAG, " <tokenTimeNew_B> " + "是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 4));

        //游客模式
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            //清除本地token且不设置token的有效时间
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(TAG, " <Token> " + "游客状态，不提供Token ");
            //不提供token清除网页缓存
            WebStorage.getInstance().deleteAllData();
        }

        // An empty token or a time of -1 means there is no token, so the page gets nothing.
        if (TextUtils.isEmpty(token) || tokenTime == -1) {
            //token无效
            //若无效，不提供
        } else {
            //超过3.5小时置换token，超过4小时重新获取token
            if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) {
                //进一步判断，是否token接近重新登录
                if (PageNameUtils.isTokenOlderThan(tokenTime, 4)) {
                    //相当于重新登录，重新获取token
                    Log.e(TAG, " <重新获取Token> ");

                    //获取最新的token的方法
                    EventBus.getDefault().post(new TokenRefreshRequest());

                } else {
                    Log.e(TAG, " <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));

                }

            } else {
                Log.v(TAG, " <Token有效> ");
            }
            Log.v(TAG, " <Token> " + (TextUtils.isEmpty(token) ? token : "***"));
            Log.v(TAG, " <Token_Time> " + tokenTime);
            Log.v(TAG, " <Token_Status> " + AppPreferences.getTokenStatus());

            //Tip: ️每次打开Web都要重置token
            if (AppPreferences.getTokenStatus() == 1) {
                //通过loadUrl加载JS
                String token_t = "localStorage.setItem('token', '" + token + "');";
                String token_g = "javascript:" + token_t;
                webView.loadUrl(token_g);

                String token_time_t = "localStorage.setItem('token_time', '" + tokenTime + "');";
                String token_time_g = "javascript:" + token_time_t;
                webView.loadUrl(token_time_g);

                String session_token = "sessionStorage.setItem('token', '" + token + "');";
                String session_token_g = "javascript:" + session_token;
                webView.loadUrl(session_token_g);

                String session_token_time = "sessionStorage.setItem('token_time', '" + tokenTime + "');";
                String session_token_time_g = "javascript:" + session_token_time;
                webView.loadUrl(session_token_time_g);

                // Replaces the main client. Interception and the status bar write are delegated to
                // mainClient, so local caching keeps working, and the token is written again after
                // every finished page.
                webView.setWebViewClient(new android.webkit.WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return mainClient.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Delegating first keeps the StatusBarHeight write on every page before
                        // the token values are added.
                        mainClient.onPageFinished(view, url);
                        // 在onPageFinished()中注入JavaScript代码,赋予登录标识
                        String value = "window.localStorage.setItem('token','" + token + "');";
                        String value2 = "window.localStorage.setItem('token_time','" + tokenTime + "');";

                        String sessionTokenShell = "javascript:(funcation({ " + "var localStorage = window.localStorage;" + "localStorage.setItem('token','" + token + "')" + "localStorage.setItem('token_time','" + tokenTime + "')" + "}))()";

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // API 19及以上使用evaluateJavascript
                            view.evaluateJavascript(value + value2, null);


                        } else {
                            view.loadUrl(sessionTokenShell);
                            view.reload();
                        }
                    }

                });

            }
        }

    }

    /**
     * Same token age checks and injection as loadUrlWithToken, but with no new page load. After
     * login this pushes the token into the page already shown.
     */
    private void loadWebWithToken() {
        final WebSettings settings = webView.getSettings();

        //Tip: ️️设置WebView对DOMStorage 的支持。
        //Tip: ✅设置h5 LocalStorage本地存储
        settings.setDomStorageEnabled(true);

        //Tip：WebView 是否支持 JavaScript。 true is support Javascript。
        settings.setJavaScriptEnabled(true);

        ClickGuard.guard(webView);

        settings.setSafeBrowsingEnabled(true);

        String token = AppPreferences.getUserToken();
        int tokenTime = AppPreferences.getUserTokenTime();

        Log.d(TAG, " <Token> " + (TextUtils.isEmpty(token) ? token : "***"));
        Log.d(TAG, " <tokenTime> " + tokenTime);
        Log.d(TAG, " <tokenTimeNew_B> " + "是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 3.5));
        Log.d(TAG, " <tokenTimeNew_B> " + "是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 4));

        //游客模式
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            //清除本地token且不设置token的有效时间
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(TAG, " <Token> " + "游客状态，不提供Token ");
            //不提供token清除网页缓存
            WebStorage.getInstance().deleteAllData();
        }

        // No token, or time -1, means nothing is injected and the page stays as it is.
        if (TextUtils.isEmpty(token) || tokenTime == -1) {
            //token无效
            //若无效，不提供
        } else {
            //Tip: ️超过3.5小时置换token, 超过4小时重新获取token


            if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) {
                //进一步判断，是否token接近重新登录
                if (PageNameUtils.isTokenOlderThan(tokenTime, 4)) {
                    //相当于重新登录，重新获取token
                    Log.e("pageOneFragment", " <重新获取Token> ");

                    //获取最新的token的方法
                    EventBus.getDefault().post(new TokenRefreshRequest());

                } else {
                    Log.e("pageOneFragment", " <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));

                }

            } else {
                Log.v("pageOneFragment", " <Token有效> ");
            }
            Log.v(TAG, " <Token> " + (TextUtils.isEmpty(token) ? token : "***"));
            Log.v(TAG, " <Token_Time> " + tokenTime);
            Log.v(TAG, " <Token_Status> " + AppPreferences.getTokenStatus());


            //Tip: ️每次打开Web都要重置token
            if (AppPreferences.getTokenStatus() == 1) {
                //通过loadUrl加载JS
                String token_t = "localStorage.setItem('token', '" + token + "');";
                String token_g = "javascript:" + token_t;
                webView.loadUrl(token_g);

                String token_time_t = "localStorage.setItem('token_time', '" + tokenTime + "');";
                String token_time_g = "javascript:" + token_time_t;
                webView.loadUrl(token_time_g);

                String session_token = "sessionStorage.setItem('token', '" + token + "');";
                String session_token_g = "javascript:" + session_token;
                webView.loadUrl(session_token_g);

                String session_token_time = "sessionStorage.setItem('token_time', '" + tokenTime + "');";
                String session_token_time_g = "javascript:" + session_token_time;
                webView.loadUrl(session_token_time_g);

                // The same delegating client as in loadUrlWithToken; each call installs a new one
                // in place of the current client.
                webView.setWebViewClient(new android.webkit.WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return mainClient.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mainClient.onPageFinished(view, url);
                        // 在onPageFinished()中注入JavaScript代码,赋予登录标识
                        String value = "window.localStorage.setItem('token','" + token + "');";
                        String value2 = "window.localStorage.setItem('token_time','" + tokenTime + "');";

                        String sessionTokenShell = "javascript:(funcation({ " + "var localStorage = window.localStorage;" + "localStorage.setItem('token','" + token + "')" + "localStorage.setItem('token_time','" + tokenTime + "')" + "}))()";

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // API 19及以上使用evaluateJavascript
                            view.evaluateJavascript(value + value2, null);


                        } else {
                            view.loadUrl(sessionTokenShell);
                            view.reload();
                        }
                    }

                });

            }
        }


    }

    /**
     * Empty result handlers for buyCallback; the values returned by the page are ignored.
     */
    private static void onPayCallbackFalse(String s) {
    }

    private static void onPayCallbackTrue(String s) {
    }

    /**
     * Receives the payment outcome as a BooleanValue. Success reports buyCallback(true, 0,
     * payResultCode), where the code is the id of the series last sent to payment; failure always
     * reports buyCallback(false, 0, 0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVipPayResultEvent(BooleanValue result) {
        try {
            if (result.value) {
                Log.e(TAG, "<checkVipPayResultEvent>" + " 支付成功");
                //通知网页支付结果
                webView.evaluateJavascript(" javascript:buyCallback(true,0,"+payResultCode+")", WebAppFragment::onPayCallbackTrue);

            } else {
                Log.e(TAG, "<checkVipPayResultEvent>" + " 支付失败");
                webView.evaluateJavascript("javascript:"+"buyCallback(false,0,0)", WebAppFragment::onPayCallbackFalse);

            }
        } catch (Exception e) {
            Log.e(TAG, "<checkVipPayResultEvent> PayResult Error" + e);
        }

    }

    /**
     * Fetches the series details for the purchase. The checked exceptions from building the
     * request are rethrown unchecked, and onPayResult receives the response or the error.
     */
    private void buyVip(int seriesId, String seriesIdentifier, int companyId, String companyIdentifier) {
        try {
            UserApi.requestSeriesInfoObservable(false, seriesId, seriesIdentifier, companyId, companyIdentifier).subscribe(this::onPayResult);

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only a parsed response with a non-null series opens payment. An error is handed to
     * AppLogger, and a null pair with no error does nothing.
     */
    private void onPayResult(Pair pair, Throwable t) {
        if (pair != null) {
            SeriesRef ref = ResponseParser.parseCachedResponse(pair);
            if (ref != null && ref.series != null) {
                Log.v(TAG, " ==================<拉起支付弹窗> =================");

                showPayDialog(ref.series);
            }
        }
        if (t != null) {
            AppLogger.logException(t);
        }
    }
    /**
     * Static, so it is shared by all instances and holds the id from the most recent payment
     * request until another one replaces it.
     */
    private static int payResultCode= -1;
    /**
     * Asks the host to show payment for the series, then stores its id so checkVipPayResultEvent
     * can report it back to the page.
     */
    private void showPayDialog(Series book) {
        activity.onPayRequested(book, null);
        payResultCode = book.id;

    }

    /**
     * Logs the class and tag of every fragment in the manager. It returns true if any is tagged
     * FRAG_SETTING, and returns whatever was found before an exception.
     */
    private boolean hasSettingFragment(FragmentManager fragmentManager) {
        boolean hasSettingFragment = false;
        try {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                String name = fragment.getClass().getName();
                String tag = fragment.getTag();
                Log.i(TAG, "<getAppAllFragment> " + "name==" + name + " tag== " + tag);
                if ("FRAG_SETTING".equals(tag)) {

                    hasSettingFragment=true;
                }
            }


        } catch (Exception e) {
            Log.e(TAG, "<getAppAllFragment_Error> " + e);
        }
        return hasSettingFragment;

    }

    /**
     * The URL is stored under PAGE_URL, the key onCreate reads, so the page survives fragment
     * re-creation by the framework.
     */
    public static WebAppFragment newInstance(String url) {
        WebAppFragment fragment = new WebAppFragment();
        Bundle args = new Bundle();
        args.putString("PAGE_URL", url);
        fragment.setArguments(args);
        return fragment;
    }
}
