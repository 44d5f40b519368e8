/*
 * Shows the first web item of a series in a WebView titled with the series name, or shows only the
 * channel title when there is no series. newInstance sets channel and series directly on the
 * instance, while isBack comes from the arguments. Back goes to backListener only when isBack is
 * set and a listener exists. The EventBus subscription spans onCreate to onDestroy, and an IntBox
 * event reloads the page.
 */
package com.bravano.vvportal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.domainname.portal.R;
import com.bravano.vvportal.datasource.bean.CmnItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Channel;
import app.model5.IntBox;
import app.bookmeta.Series;
import base.BaseFragment;
import lesson.AgreementListener;
import lesson.ChannelNavigator;

/**
 * An inner-link page of a series: the series' first web item shown in a web view under the series
 * title. With isBack the return button goes back through the listener, else the page just closes.
 */
public class WebUrlDetailFragment extends BaseFragment {

    /**
     * Held as plain fields, not in the arguments, so newInstance is the only way they get set.
     */
    private Channel channel;
    private Series series;
    private boolean isBack;
    private AgreementListener backListener;
    private ChannelNavigator jumpCallback;
    private WebView webView;

    public static WebUrlDetailFragment newInstance(Channel channel, Series series, boolean isBack) {
        Bundle args = new Bundle();
        args.putBoolean("1", isBack);
        WebUrlDetailFragment fragment = new WebUrlDetailFragment();
        fragment.setArguments(args);
        fragment.channel = channel;
        fragment.series = series;
        return fragment;
    }

    public void setCallbacks(AgreementListener backListener, ChannelNavigator jumpCallback) {
        this.backListener = backListener;
        this.jumpCallback = jumpCallback;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // isBack is read here rather than in onCreate; it matters only from the first back tap
        // onward.
        if (getArguments() != null) isBack = getArguments().getBoolean("1");
        View root = inflater.inflate(R.layout.fragment_web_url_detail, container, false);

        PopupFragmentTitle pft = root.findViewById(R.id.web_url_detail_title);
        pft.setPTFReturnCallback(this::onBackClick);

        webView = root.findViewById(R.id.web_url_detail_web);
        // JavaScript is enabled for the loaded page, and the default WebViewClient makes links
        // open inside this WebView instead of being handed to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        if (series != null) {
            pft.setTitle(series.name);
            // Only webUrls.get(0) is shown. A null or empty list, or an item without a url, leaves
            // the web view blank, and the channel title is used only when series is null.
            if (series.webUrls != null && !series.webUrls.isEmpty()) {
                CmnItem item = series.webUrls.get(0);
                if (item.url != null) webView.loadUrl(item.url);
            }
        } else if (channel != null) {
            pft.setTitle(channel.title);
        }
        return root;
    }

    /**
     * Both conditions are needed: with isBack off, or with no listener set, the page simply
     * closes.
     */
    private void onBackClick() {
        if (isBack && backListener != null) {
            backListener.onBackRequested();
        } else {
            closeFragment();
        }
    }

    /**
     * The subscription outlives the view, which is why onNewsPraise checks webView for null before
     * the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any IntBox event reloads the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsPraise(IntBox e) {
        if (webView != null) webView.reload();
    }

    /**
     * Frees the WebView's resources along with the view; the fragment's EventBus subscription is
     * removed separately in onDestroy.
     */
    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
