/*
 * Shows the current multimedia lesson's cover, track name, next-track label and optional rich-text
 * page, and updates each of them from EventBus events. onCreateView inflates and binds the layout,
 * adds a web view into the bound container, registers with the default EventBus and only then asks
 * the host MultimediaActivity to sync and refresh. Because registration comes before those calls,
 * any event they post reaches this fragment. Handlers touch views, so they depend on the
 * registration window from onCreateView to onDestroyView.
 */
package com.bravano.vvportal.multimedia.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.NestedScrollWebView2;
import com.bravano.vvportal.multimedia.MultimediaActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookview.WebViewUtils;

import app.util.TextFormatUtils;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

import menu.LessonItem;

import mediaevent.CourseNameEvent;
import mediaevent.CoverChangeEvent;
import mediaevent.RichUrlChangeEvent;

public class MultimediaMainFragment extends BaseFragment {
    /**
     * Holds the web view created in setupWebView and is shown or collapsed per lesson in
     * onChangeRichUrl.
     */
    @BindView(R.id.container_web_multimedia_intro)
    ViewGroup containerWeb;

    private Unbinder unbinder;

    private TextView trackNameView, nextTrackView;
    private ImageView coverView;

    /**
     * Cast from getActivity() at attach, so any other host activity fails with ClassCastException;
     * it is null after onDetach.
     */
    private MultimediaActivity activity;
    private NestedScrollWebView2 webView;

    /**
     * These views are looked up by hand rather than through the binding, so unbind does not clear
     * them.
     */
    private void bindViews(View view) {
        trackNameView = view.findViewById(R.id.tv_multimedia_track_name);
        nextTrackView = view.findViewById(R.id.tv_multimedia_next_track);
        coverView = view.findViewById(R.id.iv_multimedia_cover);
    }

    public static MultimediaMainFragment newInstance(boolean clone) {
        Bundle args = new Bundle();
        args.putBoolean("1", clone);

        MultimediaMainFragment fragment = new MultimediaMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments(Bundle savedInstanceState) {
    }

    /**
     * A new web view is made each time the view is built, at full width with wrap-content height,
     * so its height follows the loaded page inside the scrolling layout.
     */
    private void setupWebView() {
        webView = new NestedScrollWebView2(getActivity());
        webView.setVerticalScrollBarEnabled(false);

        containerWeb.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WebViewUtils.configureWebView(webView);
    }

    /**
     * Setting a plain WebViewClient keeps link navigation inside this web view instead of handing
     * it to an outside browser.
     */
    private void loadRichText(String url) {
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (MultimediaActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getBoolean("1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multimedia_main, container, false);
        unbinder = ButterKnife.bind(this, v);

        readArguments(savedInstanceState);

        bindViews(v);

        setupWebView();

        EventBus.getDefault().register(this);
        activity.syncPlaybackState();
        activity.refreshPlayerUi();

        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeCover(CoverChangeEvent event) {
        Bitmap bitmap = event.bitmap;
        if (bitmap != null) {
            if (coverView != null) coverView.setImageBitmap(bitmap);
        } else {
            if (coverView != null) coverView.setImageResource(R.mipmap.bg_course_multimedia);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRichUrl(RichUrlChangeEvent event) {
        LessonItem lesson = event.lesson;
        // The activity refreshes its content first. A lesson with rich text shows the container
        // and loads that lesson's page from the configured webHost; otherwise GONE collapses the
        // container so it takes no space.
        activity.refreshContent();
        if (lesson.hasRichText()) {
            containerWeb.setVisibility(View.VISIBLE);
            String url = BaseApplication.instance.appConfig.webHost
                    + "/app/sv/lessonRichText/1573440322?lessonId=" + lesson.lessonId;
            loadRichText(url);
        } else {
            containerWeb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCourseName(CourseNameEvent event) {
        String courseName = event.courseName;
        String trackName = event.trackName;
        String nextTrackName = event.nextTrackName;

        if (TextUtils.isEmpty(nextTrackName)) {
            TextFormatUtils.setTextIfValid(nextTrackView, getString(R.string.sts_17004));
        } else {
            String nextTrackStr = String.format(getString(R.string.sts_17010), nextTrackName);
            TextFormatUtils.setTextIfValid(nextTrackView, nextTrackStr);
        }

        TextFormatUtils.setTextIfValid(trackNameView, trackName);
    }
}
