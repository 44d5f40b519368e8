/*
 * Shows either a web page in a WebView built at runtime or a PDF downloaded to the external cache,
 * chosen by the intent extras that the static start methods set. onCreate reads the extras, builds
 * the WebView in initWebView, then posts loadPage so loading starts after the view is attached.
 * Web pages call native code through the JsBridge registered as CourseWebInterface to buy VIP
 * series, open other screens, save images and download files. Payment and login results arrive as
 * EventBus events and are passed back to the page, and file-chooser callbacks are held until
 * onActivityResult answers or resets them.
 */
package com.bravano.vvportal.browser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.domainname.portal.R;
import com.joanzapata.pdfview.PDFView;
import com.kongzue.dialogx.DialogX;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.personal.OrderListFragment;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.webapp.activity.WebPageActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.FileDownloader;
import app.core.MessageDialog;
import app.bookview.AppTypes;
import app.bookview.AppInitializer;
import app.bookview.PermissionHelper;
import app.bookview.TipDialogs;
import app.bookview.WebViewUtils;
import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.bookmeta.SeriesRef;
import lesson.JsBridge;
import app.log.AppLogger;
import app.model.BooleanValue;
import app.model.SwitchMainPageEvent;
import app.model.WebPageLoginEvent;
import network.UserApi;
import app.parse.ResponseParser;
import com.yanzhenjie.permission.RequestExecutor;
import app.prefs.AppPreferences;
import style.DialogStyle;
import app.webcache.LoginSuccessEvent;
import app.webcache.ReplaceTokenTask;
import app.webcache.TokenRefreshRequest;
import app.webcache.PageNameUtils;
import app.util.ClickGuard;
import app.util.TextFormatUtils;
import com.kongzue.dialogx.dialogs.WaitDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class PureWebActivity extends BaseActivity {

    /**
     * Read from KEY_TAG. onCreate calls equals on it, so every start method must supply a tag.
     */
    private String pageTag;
    /**
     * isElectronic moves web downloads to the public Download folder. isPdf sends loadPage down
     * the PDF branch instead of the WebView.
     */
    private boolean isElectronic = false, isPdf = false;
    /**
     * The page URL, or the PDF URL. For a PDF, the text after its last '/' is also the cache file
     * name.
     */
    private String dataUrl;

    /**
     * Explanation dialog shown while the WRITE_EXTERNAL_STORAGE request with code 1001 is pending.
     * onRequestPermissionsResult dismisses it.
     */
    private MessageDialog permissionDialog = null;

    private static String TAG = PureWebActivity.class.getSimpleName();

    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.container)
    ViewGroup container;

    /**
     * Single-URI chooser callback from openFileChooser. Used only when filePathCallback is null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Created in initWebView. destroyWebView sets it back to null.
     */
    private WebView webView;
    /**
     * Multi-URI chooser callback from onShowFileChooser. onActivityResult answers it, or
     * resetFileCallbacks answers it with null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Set only by startWithToken. It makes loadPage set the token status to 1, which turns on
     * token injection.
     */
    private boolean needToken;

    /**
     * True only for the FRAG_STUDY_POINT tag. It gates the bridge's onSwitchMainPage and
     * onWebPageLogin.
     */
    private boolean isStudyPointPage;

    /**
     * A data URL such as "data:image/png;base64,AAAA". SaveImageTask keeps the part after the
     * comma, "AAAA", and decodes it as base64.
     */
    private String downloadSource;

    @BindView(R.id.popup_title)
    PopupFragmentTitle pft;
    @BindView(R.id.progress_bar)
    RoundRectProgressBar rrpb;


    /**
     * Title shown above the PDF. setupTitle uses an empty string when it is null or empty.
     */
    private String pdfName;

    /**
     * Static, so all instances share it. It stays -1 until handleOrder stores a series id, which
     * the success buy callback then reports to the page.
     */
    private static int lastOrderId = -1;

    /**
     * Closes the storage explanation dialog, if one was shown, before opening the system picker.
     */
    private void onFilePermissionGranted(MessageDialog inputDialog, List<String> list) {
        if (inputDialog != null)
            inputDialog.dismiss();
        openFilePicker();
    }

    /**
     * Closes the explanation dialog and tells the user file access was refused.
     */
    private void onFilePermissionDenied(MessageDialog inputDialog, List<String> list) {
        if (inputDialog != null)
            inputDialog.dismiss();
        showToast(R.string.sd_deny_file);
    }

    /**
     * Becomes true once a navigation has type 2, 3 or 4 and is never reset. After that, links
     * without user_id are rewritten by vipLinkClient.
     */
    private boolean isVipTypePage;

    /**
     * Touches views, so it must run on the UI thread, which setupTitleOnUi ensures. The back arrow
     * goes through onBackPressed so the WebView teardown there still happens.
     */
    private void setupTitle() {
        pft.setVisibility(View.VISIBLE);
        pft.setTitle(!TextUtils.isEmpty(pdfName) ? pdfName : "");
        pft.setPTFReturnCallback(() -> onBackPressed());
    }

    /**
     * Moves rendering to the UI thread. renderPdf works out the file path from dataUrl again.
     */
    private void showPdf(File file) {
        runOnUiThread(() -> renderPdf());
    }

    /**
     * For PDFs, a cached file is shown at once; otherwise a wait dialog covers the download, and
     * downloadPdf calls showPdfFlow when it succeeds. Web pages loaded without token and with
     * AppTypes.isEnabledFlag false get a plain loadUrl and return early. Token pages and
     * flag-enabled pages go through loadUrlWithToken.
     */
    private void loadPage() {
        if (isPdf) {
            if (!isCachedLocally()) {
                WaitDialog.show("");

                downloadPdf(dataUrl);
            } else {
                showPdfFlow(null);
            }
        } else {
            if (needToken) {
                // Status 1 is what makes loadUrlWithToken write the token into page storage and
                // install the onPageFinished injector.
                AppPreferences.setTokenStatus(1);
                WebViewUtils.configureWebView(webView);
                WebViewUtils.enableCacheAndStorage(webView);
            } else if (!AppTypes.isEnabledFlag()) {
                webView.loadUrl(dataUrl);
                Log.e("Pader(WebView)", "loadUrl: " + dataUrl);
                webView.requestFocus();
                return;
            }

            loadUrlWithToken(dataUrl);
        }
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 444);
        BaseApplication.instance.isChoosingFile = true;
    }

    /**
     * Shows the explanation dialog only when read or write storage is missing, then asks
     * PermissionHelper for storage. Its three callbacks are the rationale, granted and denied
     * handlers. Exceptions are only printed, so nothing is opened in that case.
     */
    private void requestFilePermission() {
        MessageDialog unRemindMessageDialog = null;
        try {
            int permissionCheck_w = ContextCompat.checkSelfPermission(PureWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheck_r = ContextCompat.checkSelfPermission(PureWebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Both checks compare with 0, which is PERMISSION_GRANTED. The non-short-circuit |
            // always evaluates both, and the result matches ||.
            if (permissionCheck_w != 0 | permissionCheck_r != 0) {
                unRemindMessageDialog = TipDialogs.showTip(this, "存储权限获取目的", "调取存储中作文图片进行内容识别");
            }
            // Lambdas need an effectively final variable, so the possibly-null dialog is copied
            // here.
            MessageDialog finalUnRemindMessageDialog = unRemindMessageDialog;
            PermissionHelper.requestStorage(this, (context, list, inputCallback) -> requestFileAccess(context, list, inputCallback), list -> onFilePermissionGranted(finalUnRemindMessageDialog, list), list -> onFilePermissionDenied(finalUnRemindMessageDialog, list));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rationale step: passes the sd_request_file message and the library's executor to the base
     * class's requestPermission.
     */
    private void requestFileAccess(Context context, List list, RequestExecutor callback) {
        requestPermission(R.string.sd_request_file, context, list, callback);
    }

    /**
     * Launches this screen in PDF mode. pdfName becomes the title bar text.
     */
    public static void startPdf(Context context, String dataUrl, String tag, String pdfName) {
        Intent intent = new Intent(context, PureWebActivity.class);
        intent.putExtra("KEY_DATA", dataUrl);
        intent.putExtra("KEY_TAG", tag);
        intent.putExtra("KEY_IS_PDF", true);
        intent.putExtra("KEY_PDF_NAME", pdfName);
        context.startActivity(intent);
    }

    /**
     * Asks the media scanner to index the saved file so gallery apps can list it. The completion
     * result is ignored.
     */
    private void scanMediaFile(String photo) {
        MediaScannerConnection.scanFile(this, new String[]{photo}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * 0 means granted. Without write permission, the request goes out with code 1001 and
     * onRequestPermissionsResult starts the save once it is granted; otherwise the save starts at
     * once.
     */
    private void checkPermissionAndSaveImage() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            permissionDialog = TipDialogs.showTip(this, "存储权限获取目的", "保存测评结果到本地存储");
            ActivityCompat.requestPermissions(PureWebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * Decodes downloadSource off the main thread into <external storage>/Download/<current
     * millis>.jpg. onPostExecute toasts the returned message, either the saved path or the failure
     * text.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String resultMsg = "";
            String storePath = null;
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    storePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
                }

                File appDir = new File(storePath + "/Download");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }

                // The name comes from the current time in milliseconds, so each save normally gets
                // a new file. The .jpg extension is used whatever image type the data URL holds.
                String fileName = new Date().getTime() + ".jpg";
                File file = new File(storePath + "/Download/" + fileName);

                // A string without a comma throws here. The catch below turns that into a failure
                // message.
                String base64_str = downloadSource.split(",")[1];

                byte[] bytes_from_base64_str = Base64.getDecoder().decode(base64_str);

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bytes_from_base64_str);
                fileOutputStream.close();

                scanMediaFile(file.getAbsolutePath());
                resultMsg = "图片已保存至：" + file.getAbsolutePath();

                AppLogger.logVvp("【证书保存路径】" + file.getAbsolutePath());

            } catch (Exception e) {
                AppLogger.logVvp("【证书保存失败】" + e.getLocalizedMessage());
                resultMsg = "保存失败！" + e.getLocalizedMessage();
            }
            return resultMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records which bridge method started the last purchase. checkVipPayResultEvent uses it to
     * choose between buyCallback and buycallback and their argument lists.
     */
    private boolean isWisdomVip = false;

    /**
     * Holds the client installed in initWebView. The token-injecting client that may replace it
     * forwards shouldOverrideUrlLoading here, so VIP link rewriting keeps working.
     */
    private WebViewClient vipLinkClient;

    /**
     * Enables JavaScript and DOM storage, starts loading, then judges the stored token by age.
     * Older than 4 hours posts TokenRefreshRequest. Between 3.5 and 4 hours posts
     * ReplaceTokenTask; for example, a 3.7-hour token is replaced. A younger token is kept. A
     * tokenTime of -1 skips both the age check and the injection. With no token, a refresh is
     * requested only when haveIddass is 1.
     */
    private void loadUrlWithToken(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        ClickGuard.applyToWebView(webView);
        webView.getSettings().setSafeBrowsingEnabled(true);
        webView.loadUrl(url);
        String token = AppPreferences.getUserToken();
        int tokenTime = AppPreferences.getUserTokenTime();
        // Only whether a token exists is logged; its value is masked.
        Log.d(TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "***"));
        Log.d(TAG, " <tokenTime> " + tokenTime);
        Log.d(TAG, " <tokenTimeNew_B> 是否超过3.5小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 3.5));
        Log.d(TAG, " <tokenTimeNew_B> 是否超过4小时 " + PageNameUtils.isTokenOlderThan(tokenTime, 4));
        if (!TextUtils.isEmpty(token)) {
            if (tokenTime != -1) {
                // 超过3.5小时：超过4小时重新获取，否则置换
                if (PageNameUtils.isTokenOlderThan(tokenTime, 3.5)) {
                    if (PageNameUtils.isTokenOlderThan(tokenTime, 4)) {
                        // 重新获取【并替换网页】
                        Log.e(TAG, " <重新获取Token> ");
                        EventBus.getDefault().post(new TokenRefreshRequest());
                    } else {
                        // 替换【网页】
                        Log.e(TAG, " <置换Token> ");
                        EventBus.getDefault().post(new ReplaceTokenTask(token));
                    }
                } else {
                    Log.v(TAG, " <Token有效> ");
                }
                Log.v(TAG, " <Token> " + (TextUtils.isEmpty(token) ? "" : "***"));
                Log.v(TAG, " <Token_Time> " + tokenTime);
                Log.v(TAG, " <Token_Status> " + AppPreferences.getTokenStatus());
                // 进行置换（添加新的Token）
                if (AppPreferences.getTokenStatus() == 1) {
                    final String planId = BaseApplication.instance.appInfo.planId;
                    webView.loadUrl("javascript:localStorage.setItem('token_" + planId + "'," + " ' " + token + "');");
                    webView.loadUrl("javascript:localStorage.setItem('token_time_" + planId + "','" + tokenTime + "');");
                    webView.loadUrl("javascript:sessionStorage.setItem('token_" + planId + "'," + " '" + token + "');");
                    webView.loadUrl("javascript:sessionStorage.setItem('token_time_" + planId + "','" + tokenTime + "');");
                    // Installing this client makes it the active one, which is why URL overriding
                    // is forwarded to vipLinkClient.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return vipLinkClient != null && vipLinkClient.shouldOverrideUrlLoading(view, url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // 根据API级别形式 JS 代码
                            String javascriptCode1 = "window.localStorage.setItem('" + "token_" + planId + "','" + token + "');";
                            String javascriptCode2 = "window.localStorage.setItem('" + "token_time_" + planId + "','" + tokenTime + "');";
                            String javascriptCode = "javascript:(" +
                                    "funcation({ " +
                                    "var localStorage = window.localStorage;" +
                                    "localStorage.setItem('" + "token_" + planId + "','" + token + "')" +
                                    "localStorage.setItem('" + "token_time_" + planId + "','" + tokenTime + "')" +
                                    "}))()";
                            // From KITKAT onward both setItem statements are run in one
                            // evaluateJavascript call. Older versions load a javascript: URL and
                            // then reload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                view.evaluateJavascript(javascriptCode1 + javascriptCode2, null);
                            } else {
                                view.loadUrl(javascriptCode);
                                view.reload();
                            }
                        }
                    });
                }
            }
        } else {
            // 没有Token：重新获取
            Log.e(TAG, " <重新获取Token> ");
            Log.e(TAG, " <Have_iddass 1:有 0:无>  values== " + BaseApplication.instance.appInfo.haveIddass);
            // haveIddass is 1 when the app info has iddass. Without it, no refresh is requested
            // and the page loads without a token.
            if (BaseApplication.instance.appInfo.haveIddass == 1) {
                EventBus.getDefault().post(new TokenRefreshRequest());
            }
        }
    }

    /**
     * Builds the WebView with the application context and adds it to container. It then attaches
     * the long-press saver, the JsBridge, the URL-rewriting client and the chrome client for
     * progress and file choosing.
     */
    private void initWebView() {
        webView = new WebView(BaseApplication.instance);
        Log.e(TAG, " 开启 webView 调试模式 ");
        // Remote debugging is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // -1 for width and height is MATCH_PARENT, so the WebView fills the container.
        container.addView(webView, -1, -1);
        WebViewUtils.configureWebView(webView);
        WebViewUtils.enableCacheAndStorage(webView);
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits are handled. A regular image URL is downloaded as a file, while
                // a data: URL is saved through SaveImageTask, asking for write permission first.
                // Returning true consumes the press; other hit types return false and keep the
                // default behaviour.
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String imageUrl = result.getExtra();
                    if (imageUrl != null && !imageUrl.startsWith("data:")) {
                        downloadWebResource(imageUrl);
                        return true;
                    }
                    downloadSource = imageUrl;
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                        ActivityCompat.requestPermissions(PureWebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    } else {
                        new SaveImageTask().execute();
                    }
                    return true;
                }
                return false;
            }
        });

        // The page reaches these methods as window.CourseWebInterface. They run on a WebView
        // background thread rather than the UI thread, which is why view and navigation work is
        // wrapped in runOnUiThread.
        webView.addJavascriptInterface(new JsBridge() {

            @Override
            @JavascriptInterface
            public void buyEssayMarkingVip(String dataStr) {
                super.buyEssayMarkingVip(dataStr);

                isWisdomVip = false;

                if (!dataStr.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(dataStr);
                    // 获取 JSON中的数据
                    int series_id = jsonObject.getInteger("series_id");
                    String series_identifier = jsonObject.getString("series_identifier");
                    int company_id = jsonObject.getInteger("company_id");
                    String company_idf = jsonObject.getString("company_idf");
                    buyVip(series_id, series_identifier, company_id, company_idf);
                } else {
                    Log.e("作文批改", " <Params Error> 个人中心 --->: Data is empty. ");
                }
            }

            @Override
            @JavascriptInterface
            public void buyWisdomVip(String dataStr) {
                super.buyWisdomVip(dataStr);
                // Marks a wisdom purchase, so the result later goes to buyCallback along with the
                // order id.
                isWisdomVip = true;
                Log.v(TAG, " ==================<buyWisdomVip> =================");
                if (!dataStr.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(dataStr);
                    // 获取 JSON中的数据
                    int series_id = jsonObject.getInteger("series_id");
                    String series_identifier = jsonObject.getString("series_identifier");
                    int company_id = jsonObject.getInteger("company_id");
                    String company_idf = jsonObject.getString("company_idf");
                    buyVip(series_id, series_identifier, company_id, company_idf);
                } else {
                    Log.e(TAG, " <Params Error> 个人中心 --->: Data is empty. ");
                }
            }

            @JavascriptInterface
            public void closeWebPage() {
                Log.e(TAG, " closeWebPage ");
                // 销毁自定义webView
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            Log.e(TAG, " <destroy WebView> ");
                            webView.destroy();
                        }
                    }
                });
                // 关闭该页面
                PureWebActivity.this.finish();
            }

            @JavascriptInterface
            public void onSwitchMainPage() {
                if (isStudyPointPage) {
                    finish();
                    EventBus.getDefault().post(new SwitchMainPageEvent());
                }
            }

            @JavascriptInterface
            public void onWebPageLogin() {
                if (isStudyPointPage) {
                    finish();
                    EventBus.getDefault().post(new WebPageLoginEvent());
                }
            }

            @Override
            @JavascriptInterface
            public void openSeriesDetail(String dataStr) {
                super.openSeriesDetail(dataStr);
                if (!dataStr.isEmpty()) {
                    JSONObject jsonObject = JSON.parseObject(dataStr);
                    int series_id = jsonObject.getInteger("series_id");
                    String series_identifier = jsonObject.getString("series_identifier");
                    int company_id = jsonObject.getInteger("company_id");
                    String company_idf = jsonObject.getString("company_idf");
                    String title = jsonObject.getString("title");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openSeriesDetailPage(title, series_id, series_identifier, company_id, company_idf);
                        }
                    });
                }

            }

            @JavascriptInterface
            public void openWebView(String params) {
                Log.v(TAG, " ==================<openWebView> =================" + params);
                // 供前端网页跳转网页
                webAppMianActivity.currentPosition = 4;
                if (!TextUtils.isEmpty(params)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = JSON.parseObject(params);
                            String url = jsonObject.getString("url");
                            jsonObject.getString("navHidden");
                            WebPageActivity.open(PureWebActivity.this, url, "FRAG_ENROLL");
                        }
                    });
                }
            }

            @JavascriptInterface
            public void webDownloadBaseImg(String data) {
                Log.v(TAG, " ==================<webDownloadBaseImg> =================" + data);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String url = jsonObject.getString("url");
                    String base64_str = url.replace("data:image/png;base64,", "");
                    Log.v(TAG, " replace Image Base64_str== " + base64_str);
                    downloadSource = url;
                    // 原生剔除base64 的头部标识，将base64信息生成图片并保存本地
                    checkPermissionAndSaveImage();
                }
            }

            @JavascriptInterface
            public void webDownloadResource(String data) {
                Log.v(TAG, " ==================<webDownloadResource> =================" + data);
                // 下载资源
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String url = jsonObject.getString("url");
                    downloadWebResource(url);
                }
            }
        }, "CourseWebInterface");

        // Navigations whose type query parameter is 2, 3 or 4 mark the session as a VIP page and
        // load normally. Afterwards, a link such as page?x=1 without user_id becomes
        // page?x=1&user_id=<member id>&system=2, is signed by TextFormatUtils.signUrl and loaded,
        // and true cancels the original navigation. Parse errors are logged and the navigation
        // continues.
        webView.setWebViewClient(vipLinkClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uriObj = Uri.parse(url);
                    Log.e(TAG, "url== " + url);
                    String type = uriObj.getQueryParameter("type");
                    String user_id = uriObj.getQueryParameter("user_id");

                    if (type != null && (type.equals("2") || type.equals("3") || type.equals("4"))) {
                        // 当前为vip 包页面
                        isVipTypePage = true;
                    } else if (isVipTypePage && user_id == null) {
                        // 之前已经为 vip 包页面了，需要添加user_id 续接在超链接后面
                        String tokenStr = "user_id=" + BaseApplication.instance.getMember().id + "&" + "system=2";
                        String currentUrl = url;
                        if (currentUrl.contains("?")) {
                            currentUrl += "&" + tokenStr;
                        } else {
                            currentUrl += ("?" + tokenStr);
                        }
                        String encodedURL = TextFormatUtils.signUrl(currentUrl);
                        webView.loadUrl(encodedURL);
                        return true;
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
                return false;
            }
        });

        // Sends load progress to the rounded progress bar. It also keeps chooser callbacks until a
        // permission check and picker supply a result.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                WebViewUtils.updateProgressBar(progress, rrpb);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> arg1, FileChooserParams arg2) {
                filePathCallback = arg1;
                requestFilePermission();
                return true;
            }

            // Not an override; it takes the single-URI form of the callback and follows the same
            // permission and picker path.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                requestFilePermission();
            }
        });
    }

    /**
     * Forwards to the base class's showSeriesDetail, with title moved to third position and null
     * as the last argument.
     */
    private void openSeriesDetailPage(String title, int series_id, String series_identifier, int company_id, String company_idf) {
        showSeriesDetail(series_id, series_identifier, title, company_id, company_idf, null);
    }

    /**
     * Plain web mode: no PDF, no electronic download folder and no forced token injection.
     */
    public static void startPage(Context context, String dataUrl, String tag) {
        Intent intent = new Intent(context, PureWebActivity.class);
        intent.putExtra("KEY_DATA", dataUrl);
        intent.putExtra("KEY_TAG", tag);
        context.startActivity(intent);
    }

    /**
     * Like startPage, but downloads triggered from the page go to the public Download folder when
     * storage is mounted.
     */
    public static void startElectronic(Context context, String dataUrl, String tag) {
        Intent intent = new Intent(context, PureWebActivity.class);
        intent.putExtra("KEY_DATA", dataUrl);
        intent.putExtra("KEY_TAG", tag);
        intent.putExtra("KEY_IS_ELECTRONIC", true);
        context.startActivity(intent);
    }

    /**
     * Like startPage, but loadPage sets the token status to 1, so the stored token is written into
     * the page's storage.
     */
    public static void startWithToken(Context context, String dataUrl, String tag) {
        Intent intent = new Intent(context, PureWebActivity.class);
        intent.putExtra("KEY_DATA", dataUrl);
        intent.putExtra("KEY_TAG", tag);
        intent.putExtra("KEY_IS_NEED_TOKEN", true);
        context.startActivity(intent);
    }

    /**
     * Opens payment with an empty second argument. The series id is kept as lastOrderId so a later
     * success callback can pass it to the page.
     */
    private void handleOrder(final Series it) {
        openPayment(it, "");
        lastOrderId = it.id;
    }

    /**
     * Sends null to any pending chooser callback, which tells the WebView the choice was
     * cancelled, and then clears it so it is not answered twice.
     */
    private void resetFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }

        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * Base-class hooks this screen does not need to react to.
     */
    @Override
    protected void onHookEmpty() {
    }

    @Override
    public void onReadyEmpty() {

    }

    @Override
    public void onStateEmpty() {

    }

    @Override
    public void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled) {
    }

    @Override
    public void onPageEvent(String action, int seriesId) {

    }

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean success) {
    }

    /**
     * Books chosen through base-class events are opened by the base class's openBook.
     */
    @Override
    public void handleEvent(Book book) {
        openBook(book);
    }

    /**
     * Sets the field to null after destroying the WebView, so later calls such as a second
     * onDestroy find nothing to destroy.
     */
    private void destroyWebView() {
        if (webView != null) {
            WebViewUtils.detachAndDestroyWebView(webView);
            webView = null;
        }
    }

    /**
     * Receivers for the page's evaluateJavascript return values. They take no action.
     */
    private static void notifyPaid(String it) {
    }

    private static void notifyFailed(String it) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVipPayResultEvent(BooleanValue success) {
        Log.e("作文批改", "<checkVipPayResultEvent> PayResult 66666 ");
        try {
            if (isWisdomVip) {
                if (success.value) {
                    Log.e("pageoneFragment", "<checkVipPayResultEvent> 支付成功");
                    // 通知前端支付成功
                    webView.evaluateJavascript(" javascript:buyCallback(" + true + "," + 0 + "," + lastOrderId + ")", value -> notifyWisdomPaid(value));
                } else {
                    Log.e(TAG, "<checkVipPayResultEvent> 支付失败");
                    // 通知前端支付失败(留用)
                    webView.evaluateJavascript("javascript:buyCallback(" + false + "," + 0 + "," + 0 + ")", value -> notifyWisdomFailed(value));
                }
            } else {
                if (success.value) {
                    // 通知前端支付成功
                    webView.evaluateJavascript(" javascript:buycallback(" + true + "," + 0 + "," + lastOrderId + ")", value -> notifyPaid(value));
                } else {
                    // 通知前端支付失败(留用)
                    webView.evaluateJavascript("javascript:buycallback(" + false + "," + 0 + ")", value -> notifyFailed(value));
                }
            }
        } catch (Exception e) {
            Log.e("作文批改", "<checkVipPayResultEvent> PayResult Error" + e);
        }
    }

    private static void notifyWisdomPaid(String it) {

    }

    private static void notifyWisdomFailed(String it) {

    }


    /**
     * 用户购买vip向后台发起请求
     */
    private void buyVip(int series_id, String series_idf, int company_id, String company_idf) {
        // 去支付(发起支付)
        try {
            // Requests the series info and passes the result or error to onBuyVipResult. Encoding
            // or JSON errors while building the request are rethrown unchecked.
            UserApi.requestSeriesInfoObservable(false, series_id, series_idf, company_id, company_idf)
                    .subscribe((pair, e) -> onBuyVipResult(pair, e));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Result and error are checked separately. A parsed SeriesRef that has a series starts the
     * order, and any error is logged.
     */
    private void onBuyVipResult(Pair pair, Throwable e) {
        if (pair != null) {
            SeriesRef ref = ResponseParser.parseCachedResponse(pair);
            if (ref != null && ref.series != null) handleOrder(ref.series);
        }

        if (e != null) AppLogger.logException(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSucess(LoginSuccessEvent event) {
        //登录成功执行方法
        if (event.success) {
            loadUrlWithToken(dataUrl);
        }
    }

    /**
     * Electronic pages save into <external storage>/Download/, or the app's external files
     * Download folder when storage is not mounted. Other pages use <app external
     * files>/webRes/download/<member id>/<current millis>. The downloader callbacks only log the
     * outcome.
     */
    private void downloadWebResource(String url) {
        String downLoadWebRes_path = null;
        try {
            if (isElectronic) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downLoadWebRes_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
                } else {
                    downLoadWebRes_path = getApplicationContext().getExternalFilesDir(null).getPath() + "/Download/";
                }
            } else {
                //路径是 /Android/data/package/files/webRes/download/userId/时间戳
                downLoadWebRes_path = getApplicationContext().getExternalFilesDir(null).getPath() + "/webRes/download/" + BaseApplication.instance.getMember().id + "/" + System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("PureWebActivity", "downLoadWebRes Path== " + downLoadWebRes_path);
        Toast.makeText(this, "文件保存路径：文件管理器/Download(下载)", Toast.LENGTH_SHORT).show();

        FileDownloader.getInstance().download(url, downLoadWebRes_path, new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess() {
                Log.d("PureWebActivity", "onDownloadSuccess ");
            }

            @Override
            public void onFailure() {
                Log.d("PureWebActivity", "onDownloadFailed ");
                AppLogger.logVvp("webRes DownloadFailde" + url);
            }
        });
    }

    @Override
    public void onFragmentBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (!isBackConsumed()) {
                super.onBackPressed();
                onBackStackPopped();
            }
        }
        EventBus.getDefault().post(new OrderListFragment.CloseAgreementEvent());
    }

    @Override
    public void onFragmentBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (!isBackConsumed()) {
                super.onBackPressed();
                onBackStackPopped();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri result;
            switch (requestCode) {
                case 444:
                    if (null != data) {
                        result = data.getData();
                        if (filePathCallback != null) {
                            // When both callback forms are set, the multi-URI callback takes
                            // precedence.
                            filePathCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            uploadMessage.onReceiveValue(result);
                        }
                    } else {
                        resetFileCallbacks();
                    }
                    break;
                case 188:
                    // 图片选择结果回调
                    result = null;
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (!selectList.isEmpty()) {
                        LocalMedia media = selectList.get(0);
                        result = Uri.fromFile(new File(media.getPath()));

                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            if (uploadMessage == null)
                                return;
                            uploadMessage.onReceiveValue(result);
                        }
                    } else {
                        resetFileCallbacks();
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            resetFileCallbacks();
        }
    }

    @Override
    public void onBackPressed() {
        // 回收 webView
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    webView.destroy();
                }
            }
        });
        super.onBackPressed();
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        return null;
    }

    @Override
    protected void configureContentView() {
        containerId = R.id.serise_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_pure_web);
        ClickGuard.apply(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        dataUrl = intent.getStringExtra("KEY_DATA");
        pageTag = intent.getStringExtra("KEY_TAG");
        needToken = intent.getBooleanExtra("KEY_IS_NEED_TOKEN", false);
        isPdf = intent.getBooleanExtra("KEY_IS_PDF", false);
        pdfName = intent.getStringExtra("KEY_PDF_NAME");
        isElectronic = intent.getBooleanExtra("KEY_IS_ELECTRONIC", false);
        if (pageTag.equals("FRAG_STUDY_POINT")) {
            isStudyPointPage = true;
            AppInitializer.startAppInit(null, null);
        } else if (pageTag.equals("FRAG_STUDY_REPORT")) {

        } else if (pageTag.equals("FRAG_FEEDBACK")) {

        }
        initWebView();
        webView.post(new Runnable() {
            @Override
            public void run() {
                loadPage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 动态申请存储权限
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，可以保存图片
                new SaveImageTask().execute();
            } else {
                Toast.makeText(this, "没有存储权限，无法保存文件。", Toast.LENGTH_SHORT).show();
            }
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
        }
    }

    /**
     * Uses the same name rule as renderPdf and downloadPdf, so the three must stay in step. For
     * example, ".../docs/guide.pdf" maps to <external cache>/guide.pdf. Any exception returns
     * false, which leads to a fresh download.
     */
    private boolean isCachedLocally() {
        boolean result = false;
        try {
            String savePath = getApplicationContext().getExternalCacheDir().getCanonicalPath();
            String fileName = dataUrl.substring(dataUrl.lastIndexOf("/") + 1);
            File cacheFile = new File(savePath, fileName);
            result = cacheFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rebuilds the cache path from dataUrl and loads it with the minimap hidden. The wait dialog
     * is dismissed even when pdfView is null; an IOException is rethrown unchecked.
     */
    private void renderPdf() {
        if (pdfView != null) {
            try {
                String savePath = getApplicationContext().getExternalCacheDir().getCanonicalPath();
                String fileName = dataUrl.substring(dataUrl.lastIndexOf("/") + 1);
                File file = new File(savePath, fileName);
                pdfView.fromFile(file)
                        .showMinimap(false)
                        .load();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            pdfView.setVisibility(View.VISIBLE);
        }
        WaitDialog.dismiss();
    }

    /**
     * Downloads asynchronously, so onResponse runs on an OkHttp worker thread. A non-2xx response
     * is thrown into the catch below. The body is copied in 2048-byte chunks into the cache file
     * whose name isCachedLocally expects.
     */
    public void downloadPdf(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;
                //存储下载文件目录
                try {
                    String savePath = getApplicationContext().getExternalCacheDir().getCanonicalPath();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    response.body().contentLength();
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    file = new File(savePath, fileName);
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    AppLogger.debug("PureWebActivity", " downloading success. ");
                    AppLogger.debug("PureWebActivity", " savePath== " + savePath);
                    showPdfFlow(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Deleting the partial file keeps isCachedLocally from treating a broken
                    // download as cached next time. The screen then closes through onBackPressed.
                    if (file != null) {
                        file.delete();
                    }
                    AppLogger.debug("PureWebActivity", " downloading fail. ");
                    onBackPressed();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {

                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    WaitDialog.dismiss();
                    Toast.makeText(PureWebActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void setupTitleOnUi() {
        runOnUiThread(() -> setupTitle());
    }

    /**
     * Sets DialogX's global style, shows a wait dialog with a white_deep background and sets the
     * title on the UI thread. It then renders the PDF, and renderPdf closes the dialog.
     */
    private void showPdfFlow(File file) {
        DialogX.globalStyle = new DialogStyle();

        WaitDialog.show("")
                .setBackgroundColor(getResources().getColor(R.color.white_deep))
                .show();

        setupTitleOnUi();

        showPdf(file);
    }

}
