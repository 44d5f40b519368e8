/*
 * Splash screen that decides whether the user must accept the agreement before the app continues.
 * On first use it waits one second, then shows a dialog with a WebView page and OK and Quit
 * buttons. After acceptance, AppPreferences.isKeyAps() is true, so later launches start
 * WelcomeActivity from onCreate at once. A QuitEvent on EventBus finishes the screen. onDestroy
 * drops the pending splash message, unregisters from EventBus and dismisses the dialog.
 */
package com.bravano.vvportal.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.coorchice.library.SuperTextView;
import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.AgreementActivity;

import app.config.ServerConfig;
import app.bookview.WebViewUtils;
import lesson.JsBridge;
import network.UserApi;
import app.prefs.AppPreferences;
import ui.AgreementDialog;
import app.util.ClickGuard;

import appevent.QuitEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

/**
 * 程序启动界面
 */
public class WelcomeActivityBeforInit extends Activity {

    private ImageView welcomeImage;

    /**
     * Kept as a field so onDestroy can dismiss a dialog that is still showing.
     */
    private AgreementDialog agreementDialog;

    /**
     * Handles message 0, which onCreate posts with a one-second delay. The preference is checked
     * again when the message arrives. If it is still false, the dialog is shown; otherwise the
     * same acceptance steps as the OK button run, except the onAgreementAccepted call.
     */
    private Handler splashHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                if (AppPreferences.isKeyAps() == false){
                    showAgreementDialog(DIALOG_SHOW);
                }else {
                    //直接进入app
                    BaseApplication.agreementAccepted = true;
                    AppPreferences.setKeyAps(true);
                    // The Application's onCreate is run again after agreementAccepted and the
                    // preference are set, so its startup work sees the accepted state.
                    getApplication().onCreate();
                    Intent intent =new Intent(WelcomeActivityBeforInit.this,WelcomeActivity.class);
                    startActivity(intent);
                }
            }
        };
    };

    private static final int DIALOG_SHOW = 1;

    /**
     * Builds the dialog view and puts a WebView into its container. OK records acceptance and
     * opens WelcomeActivity; Quit finishes this activity. The type argument is not read.
     */
    private void showAgreementDialog(int type){
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.fragment_agree_privacy, null);

        SuperTextView btnOk = dialogLayout.findViewById(R.id.tv_ap_ok);
        SuperTextView btnQuit = dialogLayout.findViewById(R.id.tv_ap_quit);
        FrameLayout containerWeb = dialogLayout.findViewById(R.id.container_web_view_ap);

        WebView webView = new WebView(this);
        WebViewUtils.configureWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }
        });
        // Script in the loaded page reaches these two methods through the name
        // "CourseWebInterface". Only methods marked @JavascriptInterface are exposed to it.
        webView.addJavascriptInterface(new JsBridge() {
            @JavascriptInterface
            public void onShowAgreement() { openAgreementPage(1); }
            @JavascriptInterface
            public void onShowPrivacy() {
                openAgreementPage(2);
            }
        }, "CourseWebInterface");
        webView.loadUrl("https://app.portal.example/app/sv/provision/1573440322/9");
        Log.e("Pader", "ShowDialog:  网络链接状态：" + UserApi.isNetworkConnected());
        // -1, -1 are MATCH_PARENT for width and height, so the page fills the container.
        containerWeb.addView(webView, -1, -1);

        // Order matters: the flag and preference are set first, then onAgreementAccepted, then the
        // Application's onCreate, and last the next screen is started.
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseApplication.agreementAccepted = true;

                AppPreferences.setKeyAps(true);
                BaseApplication.instance.onAgreementAccepted();
                getApplication().onCreate();
                Intent intent = new Intent(WelcomeActivityBeforInit.this, WelcomeActivity.class);
                startActivity(intent);

            }
        });

        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity also leads onDestroy to dismiss the dialog.
                finish();
            }
        });
        agreementDialog = new AgreementDialog(this,0, 0,dialogLayout, R.style.DialogTheme);
        agreementDialog.show();
    }

    /**
     * Type 1 opens the agreement page and type 2 opens the privacy page, each in AgreementActivity
     * with "url" and "type" String extras. Any other value does nothing. Exceptions from
     * startActivity are caught: the first branch drops them, the second logs them.
     */
    private void openAgreementPage(int type){
        if(type==1){
            Intent intent = new Intent(this, AgreementActivity.class);
            try {
                String typet=String.valueOf(1);
                String url="https://app.portal.example/app/pv/index/1573440322/2/1/";
                intent.putExtra("url",url);
                intent.putExtra("type",typet);
                startActivity(intent);
            }catch (Exception e){

            }

        }else if(type==2){
            try {
                Intent intent = new Intent(this, AgreementActivity.class);
                String typet=String.valueOf(2);
                String url="https://app.portal.example/app/pv/index/1573440322/2/2/";
                intent.putExtra("url",url);
                intent.putExtra("type",typet);
                startActivity(intent);
            }catch (Exception e){
                Log.i("权限", "showAgreementPrivacy: "+e);
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QuitEvent(QuitEvent event){
        // 关闭App
        finish();
        // onDestroy checks isRegistered before unregistering, so unregistering here first does not
        // lead to a second unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher brings an existing task forward, this instance closes at once so the
        // splash does not cover the running app. It returns before registering on EventBus, which
        // is why onDestroy checks isRegistered.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);

        EventBus.getDefault().register(this);

        welcomeImage = (ImageView)findViewById(R.id.iv_wel);

        // On the stage server the image is centred without scaling, on a white background.
        if (ServerConfig.isStage()) {
            welcomeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            welcomeImage.setBackgroundColor(Color.WHITE);
        }

        ClickGuard.guard(welcomeImage);
        // 进入主页面
        if (AppPreferences.isKeyAps() == false){
            splashHandler.sendEmptyMessageDelayed(0, 1000);// 延迟1秒
        }else {
            // The agreement was already accepted, so there is no delay and no dialog.
            startActivity(new Intent(this, WelcomeActivity.class));
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onDestroy() {
        // Drops a queued message 0 so the dialog cannot be shown after the activity is gone.
        splashHandler.removeMessages(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissing here keeps the dialog's window from outliving its activity.
        if(agreementDialog!=null && agreementDialog.isShowing()){
            agreementDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
