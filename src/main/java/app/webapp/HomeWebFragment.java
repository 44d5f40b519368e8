/*
 * Shows one web page in a fragment and links it to the app: static files the page requests are
 * kept in a local folder, a JavaScript bridge named CourseWebInterface takes calls from the page,
 * and EventBus events carry results back into it. onCreate registers with the default EventBus and
 * reads the page URL, and onCreateView builds the WebView through initWebView, which ends by
 * calling loadUrlWithToken. A purchase starts with a bridge call that goes through buyVip and
 * onBuyVipResult to showPayPopup. showPayPopup stores the series id in the static pendingOrderId,
 * and checkVipPayResultEvent later passes that id to the page's buyCallback. The two token methods
 * check the stored token's age, may post refresh or replace events, and can swap in a wrapper
 * WebViewClient that delegates to cachingClient. onDestroy destroys the WebView and unregisters
 * from EventBus.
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

import network.UserApi;
import app.parse.ResponseParser;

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

import app.webcache.IpInfoEvent;
import app.webcache.JumpToPageEvent;
import app.webcache.LoginSuccessEvent;
import app.webcache.PageSwitchEvent;
import app.webcache.PageNameUtils;
import app.webcache.ReplaceTokenTask;
import app.webcache.TokenRefreshRequest;

import app.model.BooleanValue;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravano.vvportal.webapp.activity.WebAppBaseActivity;
import app.util.FragmentWorker;

public class HomeWebFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of this fragment. It is -1 until
     * showPayPopup stores a series id, and the success branch of checkVipPayResultEvent reads it
     * back. For example, after a popup for series 42 the page receives buyCallback(true,0,42).
     */
    private static int pendingOrderId = -1;
    private static String LOG_TAG = "pageOneFragment";
    /**
     * controlTabBar compares the page's barHidden field with TRUE_VALUE and FALSE_VALUE.
     */
    private static String TRUE_VALUE = "true";

    private static String FALSE_VALUE = "false";
    private WebView webView;
    /**
     * Kept in a field so that the wrapper clients installed by loadUrlWithToken and
     * syncTokenToWebView can pass caching and page-finished work back to it.
     */
    private WebViewClient cachingClient;
    private String pageUrl;
    /**
     * Set only when the attaching context implements WebAppCallback. Otherwise the cast exception
     * is swallowed and the field stays null, and showPayPopup, closeWebPage and controlTabBar all
     * call methods on it.
     */
    private WebAppCallback hostActivity;
    /**
     * These three empty methods are passed as the result callbacks of evaluateJavascript, so
     * whatever the page's functions return is dropped.
     */
    private static void onPaySuccessCallback(String value) {
    }

    private static void onPayFailureCallback(String value) {
    }

    private static void onLoginCallback(String value) {
    }

    /**
     * The URL is stored in the fragment arguments under "PAGE_URL", which survive fragment
     * recreation, and onCreate reads it back under the same key.
     */
    public static HomeWebFragment newInstance(String pageUrl) {
        HomeWebFragment f = new HomeWebFragment();
        Bundle args = new Bundle();
        args.putString("PAGE_URL", pageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            hostActivity = (WebAppCallback) context;

        } catch (Exception ignored) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy. The @Subscribe handlers use
        // webView, which is assigned only later, in initWebView during onCreateView.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        // With no arguments pageUrl stays null, and loadUrlWithToken passes that null straight to
        // loadUrl.
        pageUrl = (args != null) ? args.getString("PAGE_URL") : null;
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which WebView calls require. A true
     * value reports success along with pendingOrderId, a false value reports failure with zeros,
     * and any exception is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVipPayResultEvent(BooleanValue payResult) {
        try {
            if (payResult.value) {
                Log.e(LOG_TAG, "<checkVipPayResultEvent> 支付成功");
                webView.evaluateJavascript(

                        " javascript:buyCallback(true,0," + pendingOrderId + ")"
                        ,HomeWebFragment::onPaySuccessCallback);


            } else {
                    // 处理失败结果
                Log.e(LOG_TAG, "<checkVipPayResultEvent> 支付失败");
                // The failure callback always sends 0 as the id, whatever pendingOrderId holds.
                webView.evaluateJavascript(
                        "javascript:buyCallback(false,0,0)",
                        HomeWebFragment::onPayFailureCallback);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "<checkVipPayResultEvent> PayResult Error" +e);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before super.onCreateView is called, and the super result is
        // discarded, so the inflated view is what gets returned.
        View view = inflater.inflate(R.layout.layout_webapp_home, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Remote debugging of web contents is switched on only when the app's FLAG_DEBUGGABLE bit
        // is set.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        initWebView(view);

        Log.v(LOG_TAG, " < onCreateView > ");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed before this fragment leaves EventBus.
        webView.destroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only when event.success is true. It removes the login child fragment, tells the page
     * through loginCallback(), and then pushes the stored token into web storage under the keys
     * without a suffix.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucess(LoginSuccessEvent event){
        if (event.success){
            // 登录页面移除掉
            try {
                LoginFragment.hideLogin(getChildFragmentManager());
                // Called here for its logging of each child fragment's class and tag.
                hasSettingFragment(getChildFragmentManager());

            } catch (Exception e){
                Log.e(LOG_TAG, " <loginSucess_Error> " + e);
            }




          Log.v(LOG_TAG, " <loginSucess> Send  loginCallback() To Web.");
            webView.evaluateJavascript(
                    "javascript:loginCallback()",
                    HomeWebFragment::onLoginCallback);

            syncTokenToWebView();
        }
    }

    /**
     * Requests series info through UserApi, with false as the first argument. The two checked
     * exceptions are rethrown as RuntimeException, so they reach the bridge method that called
     * buyVip. The subscriber receives both a result and an error argument.
     */
    private void buyVip(int seriesId, String identifier, int enterprise_id, String enterprise_idf){
        try {
            UserApi.requestSeriesInfoObservable(
                    false,seriesId,identifier,enterprise_id,enterprise_idf).subscribe(this::onBuyVipResult);

        }catch (UnsupportedEncodingException e){
            throw new RuntimeException(e);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }



        /**
         * Both arguments are checked on their own. A result that ResponseParser turns into a
         * SeriesRef holding a series opens the pay popup, and a throwable goes to AppLogger.
         */
        private void onBuyVipResult(Pair result, Throwable throwable) {
        if (result != null) {
            SeriesRef seriesRef = ResponseParser.parseCachedResponse(result);
                if(seriesRef != null && seriesRef.series != null ){
                    Log.v(LOG_TAG, " ==================<拉起支付弹窗> =================");

                    showPayPopup(seriesRef.series);
                }
        }
        if (throwable != null) {
            AppLogger.logException(throwable);

        }
    }

    private void showPayPopup(Series series ){
        // The host activity receives the series with null as its second argument. The id is stored
        // afterwards, so checkVipPayResultEvent can report it later.
        hostActivity.onPayRequested(series,null);

        pendingOrderId = series.id;
    }

    private void initWebView(View v) {

        webView = (WebView) v.findViewById(R.id.home_webview);
        // The order matters: WebViewUtils setup runs first, then the clients are installed, then
        // the settings are applied, the bridge is added, and only last is the URL loaded, so all
        // handlers exist before the first request.
        WebViewUtils.configureWebView(webView);
        WebViewUtils.enableCacheAndStorage(webView);

        webView.setWebChromeClient(new WebChromeClient());

        // This is the root of the local resource cache, under the app's external files directory.
        // Cached files are laid out by host and path beneath it.
        String sdCardWebPageDir = getContext().getExternalFilesDir(null).getPath() + "/book/webApp/web/localWebRes/";

        webView.setWebViewClient(cachingClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After each page load the status bar height is written into localStorage under
                // 'StatusBarHeight' so page scripts can read it. From KITKAT on this uses
                // evaluateJavascript; on older versions a javascript: URL is loaded and the page
                // is reloaded.
                String  js1 = "window.localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "');" ;
                String  js = "javascript:(funcation({ var localStorage = window.localStorage;"
                        + "localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "')"
                        + "}))()";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(js1,null);
                } else {
                    view.loadUrl(js);
                    view.reload();
                }
            }

            // Serves cached web resources from local storage and downloads missing ones
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this method for every request, off the UI thread, so the code here
                // only does file checks and the download call.
                String url = String.valueOf(request.getUrl());
                String resourceFileName;

                Log.i(LOG_TAG, "***" + url);
                try {
                    URL url1 = new URL(url);
                    String filePath = url1.getPath();
                    // For example, a URL with host h and path /js/app.js maps to the cache file
                    // h/js/app.js under sdCardWebPageDir.
                    resourceFileName = url1.getHost() + filePath; // 主机与路径作缓存文件名，同名文件不相混
                } catch (MalformedURLException e) {
                    // If the URL cannot be parsed, it is left to the default handling and nothing
                    // is cached.
                    return super.shouldInterceptRequest(view, request);
                }
                Log.i(LOG_TAG, "***（截取后）" + " == " + resourceFileName);

                // Only URLs that PageNameUtils.isStaticResource accepts are served from or saved
                // to the cache; every other request goes straight to the default handling.
                if (PageNameUtils.isStaticResource(url)) {
                    String filePath = sdCardWebPageDir + resourceFileName;
                    Log.e(LOG_TAG, " 资源文件路径 " + filePath);
                    File f = new File(filePath);
                    if (f.exists()) {
                        Log.e(LOG_TAG, " 从本地读取 " + resourceFileName);
                        // On a cache hit the page receives the local file as the response, built
                        // by PageNameUtils.buildLocalResponse.
                        return PageNameUtils.buildLocalResponse(f, url);
                    } else {
                        // On a miss the parent folders are created and a download into f is
                        // started. This request still falls through to the default below, so only
                        // later requests can be served from the saved file.
                        f.getParentFile().mkdirs();
                        Log.e(LOG_TAG, " 从网络读取 " + resourceFileName);
                        PageNameUtils.downloadResource(f, url);
                    }
                }

                // Returning the default response lets the WebView load the resource from the
                // network itself.
                return super.shouldInterceptRequest(webView, url);
            }
        });

        WebSettings settings = webView.getSettings();
        // DOM storage and JavaScript must be on for the localStorage writes and for the bridge.
        // LOAD_NO_CACHE bypasses the WebView's own HTTP cache, leaving repeat loads to the file
        // cache above.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        ClickGuard.install(webView);
        settings.setSafeBrowsingEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);

        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent + "/2.150.3");

        // Only methods marked @JavascriptInterface are reachable from the page, through
        // window.CourseWebInterface. They run on a WebView background thread, which is why each
        // one that touches views or the host activity moves that work to the UI thread.
        webView.addJavascriptInterface(new JsBridge() {

            @Override
            @JavascriptInterface
            public void buyEssayMarkingVip(String data) {
                super.buyEssayMarkingVip(data);
                Log.e(LOG_TAG, " <Params Error>: buyEssayMarkingVip. ");

                // The JSON is expected to hold series_id, series_identifier, company_id and
                // company_idf; an empty string is logged and ignored.
                if(!data.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(data);

                    int seriesId = jsonObject.getInteger("series_id");
                    String identifier = jsonObject.getString("series_identifier");
                    int enterprise_id = jsonObject.getInteger("company_id");
                    String enterprise_idf  = jsonObject.getString("company_idf");

                    buyVip(seriesId,identifier,enterprise_id,enterprise_idf);

                } else {
                    Log.e(LOG_TAG, " <Params Error>: Data is empty. ");
                }

            }

            @Override
            @JavascriptInterface
            public void buyWisdomVip(String data) {
                super.buyWisdomVip(data);

                Log.v(LOG_TAG, " ==================<buyWisdomVip> =================");

                // Works the same way as buyEssayMarkingVip: the same four fields are read and the
                // same buyVip path is followed.
                if (!data.isEmpty()) {

                    JSONObject jsonObject = JSON.parseObject(data);

                    int seriesId = jsonObject.getInteger("series_id");
                    String identifier = jsonObject.getString("series_identifier");
                    int enterprise_id = jsonObject.getInteger("company_id");
                    String enterprise_idf  = jsonObject.getString("company_idf");

                    buyVip(seriesId,identifier,enterprise_id,enterprise_idf);

                } else {
                    Log.e(LOG_TAG, " <Params Error> 个人中心 --->: Data is empty. ");
                }
            }

            @JavascriptInterface
            public void closeWebPage(){
                Log.v(LOG_TAG, " ==================<closeWebPage> =================");
                // Sets the static currentPosition on webAppMianActivity to 1. On the UI thread it
                // then steps the WebView back one entry and notifies the host activity through
                // onLoginSuccess.
                webAppMianActivity.currentPosition=1;

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                        hostActivity.onLoginSuccess();

                    }
                });
            }
            @Override
            @JavascriptInterface
            public void controlTabBar(String data) {
                super.controlTabBar(data);
                webAppMianActivity.currentPosition=  1;

                Log.v(LOG_TAG, " ==================<controlTabBar> =================");

                Log.d(LOG_TAG, " Data==" + data);

                webAppMianActivity.currentPosition=1;

                // barHidden decides what happens: "true" calls onPageChanged(-1) after 500 ms,
                // "false" calls onRefresh after 400 ms, and a missing or other value does nothing.
                // Each delayed Runnable moves once more to the UI thread before calling the host
                // activity.
                String barHidden = null;

                if (!data.isEmpty()) {

                    JSONObject jsonObject = JSON.parseObject(data);

                    barHidden = jsonObject.getString("barHidden");

                }

                if (!TextUtils.isEmpty(barHidden) && barHidden.equals(TRUE_VALUE)){

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hostActivity.onPageChanged(-1);
                                }
                            });
                        }
                    },500L);
                } else if (!TextUtils.isEmpty(barHidden) && barHidden.equals(FALSE_VALUE)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hostActivity.onRefresh();
                                }
                            });
                        }
                    },400L);

                }
            }

            @Override
            @JavascriptInterface
            public void getIpInfo(String data) {
                super.getIpInfo(data);

                Log.v(LOG_TAG, " ===================getIpInfo ======= ");

                Log.v(LOG_TAG, " Data==" + data);

                // The raw data is saved to preferences, then posted as a sticky event, so a
                // subscriber that registers later still receives the most recent IpInfoEvent.
                AppPreferences.setUserBookPrefs(data);

                EventBus.getDefault().postSticky(new IpInfoEvent(data));
            }

            @JavascriptInterface
            public void login(){

                Log.v(LOG_TAG, " ==================<login> =================");
                // These two calls log the fragments held by the child and the parent fragment
                // managers, to help with debugging.
                hasSettingFragment(getChildFragmentManager());
                Log.v(LOG_TAG, " ==================<getFragmentManager> =================");
                hasSettingFragment(getFragmentManager());

                try {

                        // Sets lastTabPosition to 1, then shows LoginFragment in this fragment's
                        // child manager, where loginSucess later hides it. Any failure is only
                        // logged.
                        webAppMianActivity.lastTabPosition = 1;
                        LoginFragment.showLogin(getChildFragmentManager() ,false);

                } catch (Exception e){
                    Log.e(LOG_TAG, " <login error> " + e);
                }
            }

            @Override
            @JavascriptInterface
            public void openSeriesDetail(String data) {
                super.openSeriesDetail(data);
                // The JSON is parsed on the bridge thread, and the detail fragment is opened on
                // the UI thread inside the host's container. The host must be a
                // WebAppBaseActivity, and requireActivity throws if the fragment is detached.
                // getIntValue yields 0 for a missing key.
                JSONObject json = JSON.parseObject(data);
                WebAppBaseActivity host = (WebAppBaseActivity) requireActivity();
                host.runOnUiThread(() -> FragmentWorker.openSeriesDetail(host.getSupportFragmentManager(), json.getIntValue("series_id"),
                        json.getString("series_identifier"), json.getIntValue("company_id"), json.getString("title"),
                        json.getString("company_idf"), host.getContainerId(), null, null, null, null));
            }

            @JavascriptInterface
            public void openWebView(String data){

                Log.v(LOG_TAG, " ==================<openWebView> ================="+data);
                webAppMianActivity.currentPosition = 1;

                // For non-empty data, the "url" field is read on the UI thread and opened in
                // WebPageActivity with "FRAG_ENROLL".
                if (!TextUtils.isEmpty(data)){
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = JSON.parseObject(data);
                            String url = jsonObject.getString("url");
                            jsonObject.getString("navHidden");

                            WebPageActivity.open(getContext(),url ,"FRAG_ENROLL");
                        }
                    });



                }
            }

            @Override
            @JavascriptInterface
            public void selectedTabbar(String data) {
                super.selectedTabbar(data);
                Log.v(LOG_TAG, " ==================<selectedTabbar> ================="+data);

                try {

                    if (!TextUtils.isEmpty(data)){
                        Log.d(LOG_TAG, " <selectedTabbar>  获取数据成功 ");
                        // The raw data is posted as a non-sticky JumpToPageEvent, so only
                        // subscribers registered at that moment receive it. An empty payload is
                        // logged and dropped.
                        EventBus.getDefault().post(new JumpToPageEvent(data));



                    }else {
                        Log.d(LOG_TAG, " <selectedTabbar> data为空");
                    }

                } catch (Exception e){

                    Log.d(LOG_TAG, " <selectedTabbar> 异常"+e);

                }




            }
        }, "CourseWebInterface");
        // Loading happens last, after the clients and the bridge are in place.
        loadUrlWithToken(pageUrl);
    }

    private void loadUrlWithToken(String pageUrl) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        ClickGuard.install(webView);

        settings.setSafeBrowsingEnabled(true);

        // The page load starts before any token is written. The wrapper client installed below
        // rewrites the token each time a page finishes, so the page ends up with the values even
        // if the earlier writes hit the old document.
        webView.loadUrl(pageUrl);

        // A stored time of -1 means there is no token time; the branch below then skips all token
        // handling.
        String token = AppPreferences.getUserToken();
        int tokenTime = AppPreferences.getUserTokenTime();
        Log.d(LOG_TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "***"));
        Log.d(LOG_TAG, " <tokenTime> " + tokenTime);
        Log.d(LOG_TAG, " <tokenTimeNew_B> 是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime,3.5));
        Log.d(LOG_TAG, " <tokenTimeNew_B> 是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime,4));

        // When getMember().isTypeTwo() is true, the stored token and time are cleared and all web
        // storage is deleted. The local token and tokenTime read above keep their earlier values.
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(LOG_TAG, " <Token> 游客状态，不提供Token ");
            android.webkit.WebStorage.getInstance().deleteAllData();
        }
        // Age checks use isTokenOlderThan with 3.5 and 4. Not past 3.5 leaves the token as it is.
        // Past 3.5 but not past 4 posts ReplaceTokenTask with the current token, and past 4 posts
        // TokenRefreshRequest.
        if (!TextUtils.isEmpty(token) && tokenTime != -1) {
            if (PageNameUtils.isTokenOlderThan(tokenTime,3.5 )) {
                if (PageNameUtils.isTokenOlderThan(tokenTime,4 )) {
                    Log.e(LOG_TAG," <重新获取Token> ");
                    EventBus.getDefault().post(new TokenRefreshRequest());
                } else {
                    Log.e(LOG_TAG," <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));
                }
            } else {
                Log.v(LOG_TAG," <Token有效> ");
            }
            Log.v(LOG_TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "***"));
            Log.v(LOG_TAG, " <Token_Time> " + tokenTime);
            Log.v(LOG_TAG," <Token_Status> " + AppPreferences.getTokenStatus());


            // Storage is written only when the token status is 1. Keys carry the appKey suffix:
            // with appKey k they are token_k and token_time_k, written to both localStorage and
            // sessionStorage.
            if (AppPreferences.getTokenStatus() == 1){
                String appKey = BaseApplication.instance.appConfig.appKey;
                webView.loadUrl("javascript:localStorage.setItem('token_" + appKey + "', '" + token + "');");
                webView.loadUrl("javascript:localStorage.setItem('token_time_" + appKey + "', '" + tokenTime + "');");

                webView.loadUrl("javascript:sessionStorage.setItem('token_" + appKey + "', '" + token + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token_time_" + appKey + "', '" + tokenTime + "');");
                // This wrapper replaces cachingClient as the active client and hands both
                // callbacks to it, so caching and StatusBarHeight keep working, then rewrites the
                // suffixed token keys after each page finishes. Because it delegates straight to
                // cachingClient, installing a later wrapper replaces this one rather than chaining
                // onto it.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return cachingClient.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        cachingClient.onPageFinished(view, url);

                        String js1 = "window.localStorage.setItem('token_" + appKey + "','" + token + "');";
                        String js2 = "window.localStorage.setItem('token_time_" + appKey + "','" + tokenTime + "');";
                        String js = "javascript:(funcation({ var localStorage = window.localStorage;"
                                + "localStorage.setItem('token_" + appKey + "','" + token + "')"
                                + "localStorage.setItem('token_time_" + appKey + "','" + tokenTime + "')"
                                + "}))()";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // js1 and js2 each end with a semicolon, so joining them gives one
                            // valid script that sets both keys.
                            view.evaluateJavascript(js1 + js2, null);
                        } else {
                            view.loadUrl(js);
                            view.reload();
                        }
                    }
                });
            }
        }
    }


    /**
     * Runs the same age checks and clearing as loadUrlWithToken but loads no URL and writes
     * unsuffixed keys, 'token' and 'token_time'. Its wrapper replaces any earlier one, so later
     * page finishes write only the unsuffixed keys.
     */
    private void syncTokenToWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        ClickGuard.install(webView);

        settings.setSafeBrowsingEnabled(true);

        String token = AppPreferences.getUserToken();
        int tokenTime = AppPreferences.getUserTokenTime();
        Log.d(LOG_TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "***"));
        Log.d(LOG_TAG, " <tokenTime> " + tokenTime);
        Log.d(LOG_TAG, " <tokenTimeNew_B> 是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime,3.5));
        Log.d(LOG_TAG, " <tokenTimeNew_B> 是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime,4));

        if (BaseApplication.instance.getMember().isTypeTwo()) {
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(LOG_TAG, " <Token> 游客状态，不提供Token ");
            android.webkit.WebStorage.getInstance().deleteAllData();
        }
        if (!TextUtils.isEmpty(token) && tokenTime != -1) {
            if (PageNameUtils.isTokenOlderThan(tokenTime,3.5 )) {
                if (PageNameUtils.isTokenOlderThan(tokenTime,4 )) {
                    Log.e(LOG_TAG," <重新获取Token> ");
                    EventBus.getDefault().post(new TokenRefreshRequest());
                } else {
                    Log.e(LOG_TAG," <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));
                }
            } else {
                Log.v(LOG_TAG," <Token有效> ");
            }
            Log.v(LOG_TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "***"));
            Log.v(LOG_TAG, " <Token_Time> " + tokenTime);
            Log.v(LOG_TAG," <Token_Status> " + AppPreferences.getTokenStatus());


            if (AppPreferences.getTokenStatus() == 1){
                webView.loadUrl("javascript:localStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:localStorage.setItem('token_time', '" + tokenTime + "');");

                webView.loadUrl("javascript:sessionStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token_time', '" + tokenTime + "');");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return cachingClient.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        cachingClient.onPageFinished(view, url);

                        String js1 = "window.localStorage.setItem('token','" + token + "');";
                        String js2 = "window.localStorage.setItem('token_time','" + tokenTime + "');";
                        String js = "javascript:(funcation({ var localStorage = window.localStorage;"
                                + "localStorage.setItem('token','" + token + "')"
                                + "localStorage.setItem('token_time','" + tokenTime + "')"
                                + "}))()";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            view.evaluateJavascript(js1 + js2, null);
                        } else {
                            view.loadUrl(js);
                            view.reload();
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs the class name and tag of every fragment in fm and returns true when a tag compares
     * equal to "FRAG_SETTING" using ==. If anything throws, the error is logged and the value
     * found so far is returned.
     */
    private boolean hasSettingFragment(FragmentManager fm){
        boolean hasFlag = false;

        try {
            List<Fragment> fragmentList = fm.getFragments();

            for (Fragment fragment : fragmentList) {
                String fragmentName =  fragment.getClass().getName();
                String fragmentTag =  fragment.getTag();

                Log.i(LOG_TAG, "<getAppAllFragment> name==" + fragmentName + " tag== " + fragmentTag );

                if (fragmentTag == "FRAG_SETTING"){

                    hasFlag = true;
                }
            }
        }catch (Exception e){
            Log.e(LOG_TAG, "<getAppAllFragment_Error> " + e );
        }

        return  hasFlag;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadurl(PageSwitchEvent event){
        // Only position 1 with a non-empty URL reloads this WebView; any other position is
        // ignored.
        if(event.position == 1 && !TextUtils.isEmpty(event.url)){
            Log.e(LOG_TAG, " <重新加载webView> "+event.url);
            webView.loadUrl(event.url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView that onPause pauses, keeping its lifecycle tied to the fragment's.
        webView.onResume();
        if (getView() == null) {
            onCreateView(getLayoutInflater(), null, null);
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        webView.onPause();

    }
}
