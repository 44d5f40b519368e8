/*
 * Shows one web page in a WebView inside a fragment and connects the page's JavaScript to native
 * screens, payment and login. onCreateView inflates the layout and calls initWebView. initWebView
 * installs a caching client (kept in homeClient), adds a JavaScript interface named
 * "CourseWebInterface", then calls loadUrlWithToken to load pageUrl and write the stored token
 * into page storage. Native results return through EventBus subscribers registered in onCreate,
 * and each answers by evaluating JavaScript in the same WebView. A purchase runs from a bridge
 * call to buyVip, then onVipPayResponse, then startPay, whose static payType is later passed back
 * to the page by checkVipPayResultEvent.
 */
package app.webapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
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
import app.webcache.PageSwitchEvent;
import app.webcache.JumpToPageEvent;
import app.webcache.TokenRefreshRequest;
import app.webcache.LoginSuccessEvent;
import app.webcache.LoginRemoveEvent;
import app.webcache.IpInfoEvent;
import app.webcache.ReplaceTokenTask;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

import app.model.BooleanValue;

public class WebAppHomeFragment extends Fragment {

    /**
     * Set in initWebView from the inflated layout; onPause, onResume, onDestroy and the event
     * handlers use it directly, so they assume onCreateView has already run.
     */
    private WebView webView;
    /**
     * The attached context cast to WebAppCallback in onAttach; if the cast fails the exception is
     * swallowed and this stays null.
     */
    private WebAppCallback host;

    /**
     * 解析
     */
    private static String trueValue = "true";
    /**
     * Together with trueValue, the exact strings controlTabBar compares the page's "barHidden"
     * value against; any other value matches neither branch.
     */
    private static String falseValue = "false";
    /**
     * 调试
     */
    private static String TAG = "pageThreeFragment";
    /**
     * 支付
     */
    private static int payType = -1;

    /**
     * Read from the "PAGE_URL" argument in onCreate; null when the fragment was created without
     * arguments, in which case isPageOrigin always returns false.
     */
    private String pageUrl;
    /**
     * Kept so the token clients installed later in syncTokenToWeb and loadUrlWithToken can
     * delegate to it and keep its file caching and status-bar injection.
     */
    private WebViewClient homeClient;

    private boolean isPageOrigin(String url) {
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        return TextUtils.equals(target.getScheme(), page.getScheme())
                && TextUtils.equals(target.getHost(), page.getHost())
                && target.getPort() == page.getPort();
    }

    /**
     * 开始支付
     * @param seriesBeans
     */
    private void startPay(Series seriesBeans) {
        // The series goes to the host before its id is stored; payType is static, so it is shared
        // across instances and keeps the last requested id until checkVipPayResultEvent sends it
        // to the page.
        host.onPayRequested(seriesBeans, null);
        payType = seriesBeans.id;
    }

    /**
     * 获取单书信息
     */
    private void buyVip(int id, String idf, int companyId, String companyIdf) {
        // The request's result and error both arrive at onVipPayResponse. Checked encoding and
        // JSON exceptions raised while building the request are rethrown unchecked to the bridge
        // method that called buyVip.
        try {
            UserApi.requestSeriesInfoObservable(false, id, idf, companyId, companyIdf)
                       .subscribe(this::onVipPayResponse);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks every fragment in fm, logging its class and tag, and sets the flag when a tag matches
     * the literal. Any exception during the walk is logged and the flag gathered so far is
     * returned.
     */
    private boolean hasSettingFragment(FragmentManager fm) {
        boolean hasFragment = false;
        try {
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment fragment :
                    fragmentList) {
                Log.i(TAG, "<getAppAllFragment> name==" + fragment.getClass().getName() + " tag== " + fragment.getTag());
                if (fragment.getTag() == "FRAG_SETTING") {
                    hasFragment = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "<getAppAllFragment_Error> " + ex);
        }

        return hasFragment;
    }

    /**
     * Receivers for the values returned by the buyCallback evaluations in checkVipPayResultEvent;
     * the returned value is not used.
     */
    private static void onPaySuccessJs(String o) {
    }
    private static void onPayFailJs(String o) {
    }

    /**
     * Payment starts only when the pair parses into a SeriesRef that has a series. The throwable
     * is checked separately, so an error is logged even when a pair was also delivered.
     */
    private void onVipPayResponse(Pair pair, Throwable throwable) {
        if (pair != null) {
            SeriesRef seriesRef = ResponseParser.parseCachedResponse(pair);
            if (seriesRef != null) {
                if (seriesRef.series != null) {
                    Log.v(TAG," ==================<拉起支付弹窗> =================");
                    startPay(seriesRef.series);
                }
            }
        }
        if (throwable != null) {
            AppLogger.logException(throwable);
        }
    }

    private static void onLoginJs(String o) {
    }

    /**
     * Stores the URL under "PAGE_URL", the key onCreate reads back into pageUrl. Fragment
     * arguments are restored by the framework when the fragment is recreated.
     */
    public static WebAppHomeFragment newInstance(String url)
    {
        WebAppHomeFragment frag  = new WebAppHomeFragment();
        Bundle                   args = new Bundle();
        args.putString("PAGE_URL", url);
        frag.setArguments(args);
        return frag;
    }

    /**
     * 同步Token到Web
     */
    private void syncTokenToWeb(){
        // Applies the same settings as loadUrlWithToken but loads nothing. It pushes the current
        // token into whatever page is showing and is called from loginSucess after a login.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);// 启用 localStorage
        webSettings.setJavaScriptEnabled(true);// 启用JavaScript
        ClickGuard.apply(webView);
        webSettings.setSafeBrowsingEnabled(true);

        final String token = AppPreferences.getUserToken();
        final int tokenTime = AppPreferences.getUserTokenTime();

        Log.d(TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "******"));
        Log.d(TAG, " <tokenTime> " + tokenTime);
        Log.d(TAG, " <tokenTimeNew_B> 是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 3.5));
        Log.d(TAG, " <tokenTimeNew_B> 是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 4));

        // When the member reports isTypeTwo, the stored token is cleared, its time is set to the
        // -1 sentinel, and all WebStorage data is deleted.
        if (BaseApplication.instance.getMember().isTypeTwo()){
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(TAG, " <Token> 游客状态，不提供Token ");
            // 清除 WebView 的所有缓存
            WebStorage.getInstance().deleteAllData();
        }


        // Runs only with a non-empty token and a time other than -1. The age checks choose one
        // event; the log text gives the unit as hours. For example, a token 3.75 old passes the
        // 3.5 check and fails the 4 check, so a ReplaceTokenTask is posted. A token 5 old posts
        // TokenRefreshRequest, and one 2 old posts nothing.
        if (!TextUtils.isEmpty(token) && tokenTime != -1) {
            if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) {
                //Token即将过期
                if (PageNameUtils.isTokenOlderThan(tokenTime, 4)) {
                    //Token已经过期,需要更新Token
                    Log.e("pageOneFragment", " <重新获取Token> ");
                    EventBus.getDefault().post(new TokenRefreshRequest());
                } else {
                    //Token未过期,直接置换Token
                    Log.e("pageOneFragment", " <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));
                }
            } else {
                Log.v("pageOneFragment", " <Token有效> ");
            }

            Log.v(TAG, " <Token> ******");
            Log.v(TAG, " <Token_Time> " + tokenTime);
            Log.v(TAG, " <Token_Status> " + AppPreferences.getTokenStatus());

            // Token status 1 is required before the token reaches the page. The four javascript:
            // URLs write token and time into both localStorage and sessionStorage of the page
            // currently loaded.
            if (AppPreferences.getTokenStatus() == 1) {

                // 1.使用 javascript: 方案
                webView.loadUrl("javascript:localStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:localStorage.setItem('token_time', '" + tokenTime + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token_time', '" + tokenTime + "');");

                // Replaces homeClient as the active client. Each callback first delegates to
                // homeClient, so interception and status-bar injection keep working. After every
                // finished page the token is written again, but only for pages on pageUrl's
                // origin.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return homeClient.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        homeClient.onPageFinished(view, url);
                        if (!isPageOrigin(url)) {
                            return;
                        }
                        String setItemJs1 = "window.localStorage.setItem('token','" + token + "');";
                        String setItemJs2 = "window.localStorage.setItem('token_time','" + tokenTime + "');";

                        String jsIifeFormat = "javascript:(funcation({ var localStorage = window.localStorage;localStorage.setItem('token','" + token + "')" + "localStorage.setItem('token_time','" + tokenTime + "')" + "}))()";
                        // On KITKAT and later both setItem statements run in a single
                        // evaluateJavascript call. Older versions load the javascript: URL and
                        // then reload the page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            view.evaluateJavascript(setItemJs1 + setItemJs2, null);
                        } else {
                            view.loadUrl(jsIifeFormat);
                            view.reload();//reload to make js effect
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载页面并同步Token
     * @param url
     */
    private void loadUrlWithToken(String url) {
        // Same token handling as syncTokenToWeb, except that the URL load is requested first, so
        // the javascript: writes and the replacement client follow it.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);// 启用 localStorage
        webSettings.setJavaScriptEnabled(true);// 启用JavaScript
        ClickGuard.apply(webView);
        webSettings.setSafeBrowsingEnabled(true);
        this.webView.loadUrl(url);


        final String token = AppPreferences.getUserToken();
        final int tokenTime = AppPreferences.getUserTokenTime();
        Log.d(TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "******"));
        Log.d(TAG, " <tokenTime> " + tokenTime);
        Log.d(TAG, " <tokenTimeNew_B> 是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 3.5));
        Log.d(TAG, " <tokenTimeNew_B> 是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 4));

        // Guest clearing matches syncTokenToWeb; token and tokenTime were read before it, and the
        // code below uses those local copies.
        if (BaseApplication.instance.getMember().isTypeTwo()){
            AppPreferences.setUserToken(null);
            AppPreferences.setUserTokenTime(-1);
            Log.d(TAG, " <Token> 游客状态，不提供Token ");
            // 清除 WebView 的所有缓存
            WebStorage.getInstance().deleteAllData();
        }


        // Same age rule as in syncTokenToWeb: older than 4 posts a refresh, between 3.5 and 4
        // posts a replacement, and a younger token posts nothing.
        if (!TextUtils.isEmpty(token) && tokenTime != -1) {
            if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) {
                //Token即将过期
                if (PageNameUtils.isTokenOlderThan(tokenTime, 4)) {
                    //Token已经过期,需要更新Token
                    Log.e(TAG, " <重新获取Token> ");
                    EventBus.getDefault().post(new TokenRefreshRequest());
                } else {
                    //Token未过期,直接置换Token
                    Log.e(TAG, " <置换Token> ");
                    EventBus.getDefault().post(new ReplaceTokenTask(token));
                }
            } else {
                Log.v(TAG, " <Token有效> ");
            }

            Log.v(TAG, " <Token> ******");
            Log.v(TAG, " <Token_Time> " + tokenTime);
            Log.v(TAG, " <Token_Status> " + AppPreferences.getTokenStatus());

            if (AppPreferences.getTokenStatus() == 1) {

                // 1.使用 javascript: 方案
                webView.loadUrl("javascript:localStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:localStorage.setItem('token_time', '" + tokenTime + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token', '" + token + "');");
                webView.loadUrl("javascript:sessionStorage.setItem('token_time', '" + tokenTime + "');");

                // As in syncTokenToWeb, this client delegates to homeClient and rewrites the token
                // after each same-origin page finishes.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return homeClient.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        homeClient.onPageFinished(view, url);
                        if (!isPageOrigin(url)) {
                            return;
                        }
                        String setItemJs1 = "window.localStorage.setItem('token','" + token + "');";
                        String setItemJs2 = "window.localStorage.setItem('token_time','" + tokenTime + "');";

                        String jsIifeFormat = "javascript:(funcation({ var localStorage = window.localStorage;localStorage.setItem('token','" + token + "')" + "localStorage.setItem('token_time','" + tokenTime + "')" + "}))()";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            view.evaluateJavascript(setItemJs1 + setItemJs2, null);
                        } else {
                            view.loadUrl(jsIifeFormat);
                            view.reload();//reload to make js effect
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets up the WebView in a fixed order: clients, settings, user agent and JavaScript
     * interface, and only then the load. The interface must be added before loadUrlWithToken so
     * the loaded page can see it.
     */
    private void initWebView(View v)
    {
        webView = v.findViewById(R.id.home_webview);
        WebViewUtils.configureWebView(webView);
        WebViewUtils.enableCacheAndStorage(webView);
        // Root of the on-disk copy of static web resources under the app's external files
        // directory; the interceptor below builds file paths from it.
        String basePath = getContext().getExternalFilesDir(null).getPath();
        String localWebFileName = "/book/webApp/web/localWebRes/";
        String basePath1 = basePath + localWebFileName;
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(homeClient = new WebViewClient(){

            /**
             *  跳转页加载完成后需要注入JavaScript
             *
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Writes the status-bar height into localStorage under 'StatusBarHeight' after
                // every finished page, on any origin.
                super.onPageFinished(view, url);
                String setItemJs1 = "window.localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "');";
                String jsIifeFormat = "javascript:(funcation({ var localStorage = window.localStorage;localStorage.setItem('StatusBarHeight','" + PageNameUtils.getStatusBarHeight(getContext()) + "')" + "}))()";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(setItemJs1, null);
                } else {
                    view.loadUrl(jsIifeFormat);
                    view.reload();//reload to make js effect
                }
            }

            /**
             * 本地已缓存的资源直接返回，否则下载到本地缓存目录
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = String.valueOf(request.getUrl());
                Log.i(TAG, "***" + url);
                String fileName = "";
                try {
                    URL fileURL = new URL(url);
                    fileName = fileURL.getHost() + fileURL.getPath();
                } catch (MalformedURLException e) {
                    return super.shouldInterceptRequest(view, request);
                }
                Log.i(TAG, "***（截取后） == " + fileName);
                // Only URLs that PageNameUtils.isStaticResource accepts use the disk copy. An
                // existing file is served from disk. Otherwise parent folders are created,
                // downloadResource is called, and the request still goes to the network for this
                // load.
                if (PageNameUtils.isStaticResource(url)) {
                    String path = basePath1 + fileName;
                    Log.e(TAG, " 资源文件路径 " + path);

                    File webFile = new File(path);
                    if (webFile.exists()){
                        Log.e(TAG, " 从本地读取 " + fileName);
                        return PageNameUtils.buildLocalResponse(webFile, url);
                    } else {
                        webFile.getParentFile().mkdirs();
                        Log.e(TAG, " 从网络读取 " + fileName);
                        PageNameUtils.downloadResource(webFile, url);
                    }
                }
                return super.shouldInterceptRequest(webView, url);
            }
        });

        // LOAD_NO_CACHE turns off the WebView's HTTP cache, so any reuse of static files comes
        // from the files served by the interceptor above.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);// 启用 localStorage
        webSettings.setJavaScriptEnabled(true);// 启用JavaScript
        ClickGuard.apply(webView);
        webSettings.setSafeBrowsingEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);

        // Keeps the default agent string and appends a fixed suffix. For example, "...Mobile
        // Safari/537.36" becomes "...Mobile Safari/537.36/2.150.3".
        String userAgent = webSettings.getUserAgentString();
        userAgent = userAgent + "/2.150.3";
        webSettings.setUserAgentString(userAgent);

        /**
         * 与Js交互的桥梁
         */
        webView.addJavascriptInterface(new JsBridge() {

            /**
             * 购买批改会员
             *     参数：
             *     {
             *         "series_id": NUMBER,
             *         "series_identifier": STRING,
             *         "company_id": NUMBER,
             *         "company_idf": STRING
             *     }
             * @param data
             */
            @JavascriptInterface
            @Override
            public void buyEssayMarkingVip(String data) {
                // fastjson's getIntValue returns 0 for a missing number and getString returns null
                // for a missing string. Those defaults pass straight into buyVip, which starts the
                // series-info request.
                super.buyEssayMarkingVip(data);
                Log.e(TAG, " <Params Error>: buyEssayMarkingVip. ");
                if (!data.isEmpty()) {
                    JSONObject json = JSON.parseObject(data);
                    int seriesId = json.getIntValue("series_id");
                    String seriesIdf = json.getString("series_identifier");
                    int companyId = json.getIntValue("company_id");
                    String companyIdf = json.getString("company_idf");
                    buyVip(seriesId, seriesIdf, companyId, companyIdf);
                } else {
                    Log.e(TAG, " <Params Error>: Data is empty. ");
                }
            }

            /**
             * 购买智慧会员，参数同 buyEssayMarkingVip
             * @param data
             */
            @JavascriptInterface
            @Override
            public void buyWisdomVip(String data) {
                // Same parsing and call as buyEssayMarkingVip. Both end in buyVip, so the later
                // buyCallback reports the same way for either purchase.
                super.buyWisdomVip(data);
                Log.v(TAG, " ==================<buyWisdomVip> =================");
                if (!data.isEmpty()) {
                    JSONObject json = JSON.parseObject(data);
                    int seriesId = json.getIntValue("series_id");
                    String seriesIdf = json.getString("series_identifier");
                    int companyId = json.getIntValue("company_id");
                    String companyIdf = json.getString("company_idf");
                    buyVip(seriesId, seriesIdf, companyId, companyIdf);
                } else {
                    Log.e(TAG, " <Params Error> 个人中心 --->: Data is empty. ");
                }
            }

            /**
             * 控制底部Tab栏显示/隐藏
             *     参数：
             *     {
             *         "barHidden": "true"  // must be STRING, true:隐藏，false:显示
             *     }
             * @param data
             */
            @JavascriptInterface
            @Override
            public void controlTabBar(String data) {
                super.controlTabBar(data);
                Log.v(TAG, " ==================<controlTabBar> =================");
                Log.d(TAG, " Data==" + data);
                // Marks position 3 in the activity's shared static before parsing, the same value
                // reloadurl checks on PageSwitchEvent.
                webAppMianActivity.currentPosition = 3;
                String barHidden;
                if (!data.isEmpty()) {
                    barHidden = JSON.parseObject(data).getString("barHidden");
                } else {
                    barHidden = null;
                }
                // "true" calls host.onPageChanged(-1) after 500 ms, and "false" calls
                // host.onRefresh() after 400 ms. An empty or missing value matches neither. The
                // delayed runnable switches to the main thread through ThreadUtils before touching
                // the host.
                if (!TextUtils.isEmpty(barHidden) && barHidden.equals(trueValue)) {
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
                    }, 500L);
                } else if (!TextUtils.isEmpty(barHidden) && barHidden.equals(falseValue)) {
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
                    }, 400L);
                }
            }

            /**
             * 获取IP地址 -- 个人中心
             *     参数：
             *     {
             *         "provider": "203.0.113.87",
             *         "ip": "",
             *         "continent": "Europe",
             *         "continentCode": "EU",
             *         "country": "Finland",
             *         "country_iso": "FI",
             *         "city": "",
             *         "currency": "EUR",
             *         "currencySymbol": "€",
             *         "latitude": "62.2397",
             *         "longitude": "25.7296",
             *     }
             * @param ipInfo
             */
            @JavascriptInterface
            @Override
            public void getIpInfo(String ipInfo) {
                super.getIpInfo(ipInfo);
                Log.v(TAG, " ===================getIpInfo ======= ");
                Log.v(TAG, " Data==" + ipInfo);

                // Stores the raw string unparsed, then posts it as a sticky event, so subscribers
                // that register later still receive the latest value.
                AppPreferences.setUserBookPrefs(ipInfo);
                EventBus.getDefault().postSticky(new IpInfoEvent(ipInfo));
            }


            /**
             * 退出时转到指定界面
             *     参数：
             *     {
             *         "barHidden": "true",  // must be STRING, 隐藏底部Tab栏 true:隐藏，false:显示
             *         "identifier": "FRAG_HOME_PAGE",  // must be STRING， 切换底部Tab栏， FRAG_HOME_PAGE:首页，FRAG_INTENSIVE_READING:精读，FRAG_ENROLL:我的
             *     }
             *
             * @param data
             */
            @JavascriptInterface
            @Override
            public void selectedTabbar(String data) {
                super.selectedTabbar(data);
                Log.v(TAG, " ==================<selectedTabbar> =================" + data);
                try {
                    if (!TextUtils.isEmpty(data)) {
                        Log.d(TAG, " <selectedTabbar>  获取数据成功 ");
                        // Passes the raw JSON string on in JumpToPageEvent without parsing it
                        // here. Any exception while posting is logged rather than returned to the
                        // page.
                        EventBus.getDefault().post(new JumpToPageEvent(data));
                    }else {
                        Log.d(TAG, " <selectedTabbar> data为空");
                    }
                } catch (Exception e){
                    Log.d(TAG, " <selectedTabbar> 异常" + e);
                }
            }

            /**
             * 关闭Web页，返回APP
             */
            @JavascriptInterface
            public void closeWebPage() {
                Log.v(TAG, " ==================<closeWebPage> =================");

                webAppMianActivity.currentPosition = 3;
                // JavaScript interface methods are called on a WebView background thread, so
                // navigation and host calls are moved to the main thread. The WebView steps back
                // one history entry, then the host is told about a login success.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                        host.onLoginSuccess();
                    }
                });
            }

            /**
             * 根据URL打开书籍列表，课程点等。
             *   参数：
             * 	{
             *     "url": String,  // 页面地址
             *     "navHidden": "true"  // optional, must be STRING, 隐藏首页的导航栏 true:隐藏，false:显示
             *   }
             */
            @JavascriptInterface
            public void openWebView(String data) {
                Log.v(TAG, " ==================<openWebView> =================" + data);
                webAppMianActivity.currentPosition = 3;
                if (!TextUtils.isEmpty(data)) {
                    // Parsing and opening happen on the main thread. Only the "url" field reaches
                    // WebPageActivity.open, which always gets "FRAG_ENROLL" as its tag. An empty
                    // string does nothing.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = JSON.parseObject(data);
                            String url = json.getString("url");
                            String navHidden = json.getString("navHidden");

                            WebPageActivity.open(getContext(), url, "FRAG_ENROLL");
                        }
                    });
                }
            }

            @JavascriptInterface
            public void login() {
                Log.v(TAG, " ==================<login> =================");
                // Both fragment managers are scanned only for logging. Then the last tab position
                // is recorded and the login fragment is shown in this fragment's child manager;
                // any failure is logged.
                boolean bl1 = hasSettingFragment(getChildFragmentManager());
                Log.v(TAG, " ==================<getFragmentManager> =================");
                boolean bl2 = hasSettingFragment(getParentFragmentManager());
                try{
                    webAppMianActivity.lastTabPosition = 3;
                    LoginFragment.showLogin(getChildFragmentManager(),false);
                }catch (Exception ex){
                    Log.e(TAG, " <login error> " + ex);
                }
            }
        }, "CourseWebInterface");
        // Loading happens last, after the clients and the interface are in place.
        loadUrlWithToken(pageUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the hosting activity to implement WebAppCallback for payment, tab and
        // login callbacks.
        try {
            host = (WebAppCallback) context;
        }
        catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers stay active for the
        // whole fragment lifetime, even while its view is gone.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        pageUrl =  (args != null) ? args.getString("PAGE_URL") : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVipPayResultEvent(BooleanValue booleanValue) {
        try {
            if (booleanValue.value) {
                Log.e(TAG, "<checkVipPayResultEvent> 支付成功");
                webView.evaluateJavascript(" javascript:buyCallback(true,0,"+payType+")", abCd -> onPaySuccessJs(abCd));
            } else {
                Log.e(TAG, "<checkVipPayResultEvent> 支付失败");
                webView.evaluateJavascript("javascript:buyCallback(false,0,0)", abCd -> onPayFailJs(abCd));
            }
        } catch (Exception ex)
        {
            Log.e(TAG, "<checkVipPayResultEvent> PayResult Error" + ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because initWebView looks up the WebView inside it. Remote
        // content debugging is turned on only when the app's flags include FLAG_DEBUGGABLE.
        View v = inflater.inflate(R.layout.layout_webapp_home, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initWebView(v);
        Log.v(TAG, " < onCreateView > ");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before unregistering, so no event handler runs after onDestroy
        // returns.
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucess(LoginSuccessEvent event) {
        // On success the login fragment is removed from the child manager. Then the page's
        // loginCallback is evaluated, and syncTokenToWeb writes the stored token into the page.
        if (event.success) {
            try{
                LoginFragment.removeLogin(getChildFragmentManager());
                hasSettingFragment(getChildFragmentManager());
            }catch (Exception ex){
                Log.e(TAG, " <loginSucess_Error> " + ex);
            }

            Log.v(TAG, " <loginSucess> Send  loginCallback() To Web.");
            webView.evaluateJavascript("javascript:loginCallback()", s -> onLoginJs(s));
            syncTokenToWeb();

        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logingRemove(LoginRemoveEvent event) {
        Log.v(TAG,  " logingRemove Event. ");
        // Removes the login fragment from the child manager, the same one login() shows it in.
        LoginFragment.removeLogin(getChildFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses this WebView along with the fragment; onResume resumes it.
        webView.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadurl(PageSwitchEvent event) {
        // Acts only for position 3 with a non-empty URL. The URL loads through whichever client is
        // active, without the token-age checks of loadUrlWithToken.
        if (event.position == 3 && !TextUtils.isEmpty(event.url)) {
            Log.e(TAG, " <重新加载webView> " + event.url);
            webView.loadUrl(event.url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // When the fragment has no view, onCreateView is called directly. That inflates a new
        // layout, rebuilds the WebView through initWebView and loads pageUrl again.
        if (getView() == null) {
            onCreateView(getLayoutInflater(), null, null);
        }
    }
}
