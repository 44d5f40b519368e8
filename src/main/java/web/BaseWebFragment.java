/*
 * onCreateView inflates a WebView as the whole layout, turns on JavaScript and DOM storage, and
 * loads its content from the arguments. onDestroyView destroys the view and drops the field, so no
 * later call reaches a dead view.
 */
package web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.domainname.portal.R;

import base.BaseFragment;

/**
 * A fragment that is one web view: it opens the page at the "url" argument, or shows the HTML of
 * the "html" argument.
 */
public class BaseWebFragment extends BaseFragment {

    protected static final String ARG_URL = "url";
    protected static final String ARG_HTML = "html";

    protected WebView webView;

    /**
     * Left empty, so attaching adds no behaviour of its own.
     */
    @Override
    protected void onAttachContext(Context context) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.fragment_base_web, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString(ARG_URL);
            String html = args.getString(ARG_HTML);
            // A non-empty url wins; an empty or missing url falls back to html, and with neither
            // the view stays blank.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else if (html != null) {
                // With a null base URL, relative links in the HTML have nothing to resolve
                // against.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        // The view is destroyed before super runs; the null check covers a view that was never
        // created.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
