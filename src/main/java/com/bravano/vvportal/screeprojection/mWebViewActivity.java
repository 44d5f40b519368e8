/*
 * A help screen that loads the configured help URL in a WebView under a fixed header title. Links
 * followed inside the page open in the same WebView. The system back key walks the page history
 * first, and then takes two presses within two seconds to leave. The header back button closes the
 * screen at once.
 */
package com.bravano.vvportal.screeprojection;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;

public class mWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;

    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.titleView = (TextView) findViewById(R.id.txt_title);
        this.webView = (WebView) findViewById(R.id.webview);

        this.backButton.setOnClickListener(this);

        // 加载需要显示的网页
        String url = BaseApplication.instance.appConfig.helpUrl;
        webView.loadUrl(url);
        // 设置Web视图
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is ignored, and the header always shows the fixed label.
                mWebViewActivity.this.titleView.setText("帮助");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app; the settings are reapplied on each such
                // navigation.
                view.loadUrl(url);
                WebSettings webSettings = mWebViewActivity.this.webView.getSettings();
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setDisplayZoomControls(false);// 隐藏缩放控件
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            long currentTime = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press only shows the toast. Presses at
            // 10000 ms and then 11500 ms are 1500 apart and finish; a second press at 12500 ms
            // instead is 2500 apart and shows the toast again.
            if (currentTime - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Skips both the WebView history and the double-press check.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
