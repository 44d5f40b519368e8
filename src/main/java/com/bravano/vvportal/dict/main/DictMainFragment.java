package com.bravano.vvportal.dict.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dict.DictManager;
import courseevent.DictHighlightEvent;
import dictevent.DictInitFailEvent;
import dictevent.FavChangeEvent;

/**
 * The dictionary's main page (DictActivity hosts it): word count, recent words; tells when the dictionary could not be set up.
 */
public class DictMainFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static DictMainFragment newInstance() {
        return new DictMainFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        titleView = new TextView(requireContext());
        titleView.setText("词典");
        root.addView(titleView);
        contentView = new TextView(requireContext());
        root.addView(contentView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavChange(FavChangeEvent event) {
        showContent(DictManager.getInstance().getRecentWords().size() + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDictInitFail(DictInitFailEvent event) {
        showContent("词典初始化失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlight(DictHighlightEvent event) {
        if (titleView != null) titleView.setSelected(true);
    }
}
