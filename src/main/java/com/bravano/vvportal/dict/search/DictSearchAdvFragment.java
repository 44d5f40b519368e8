/*
 * Shows an advanced-search page whose title is fixed in onCreateView and whose state reacts to
 * EventBus events while it is started. LoadMoreStopEvent and SearchFinishEvent both clear the
 * loadingMore flag, and SearchFinishEvent also empties the content line. ShowAdvSearchEvent makes
 * the root view visible. Events posted before onStart or after onStop are not delivered here.
 */
package com.bravano.vvportal.dict.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dictevent.LoadMoreStopEvent;
import dictevent.SearchFinishEvent;
import dictevent.ShowAdvSearchEvent;

/**
 * Dictionary advanced search page.
 */
public class DictSearchAdvFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * Protected so other code can set it; the handlers in this class only ever clear it.
     */
    protected boolean loadingMore;

    public static DictSearchAdvFragment newInstance() {
        return new DictSearchAdvFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dict_page, container, false);
        titleView = root.findViewById(R.id.dict_page_title);
        titleView.setText(R.string.dict_search_adv_title);
        contentView = root.findViewById(R.id.dict_page_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is skipped when already in place, as EventBus rejects a second one.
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
    public void loadMoreStopEvent(LoadMoreStopEvent event) {
        loadingMore = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchFinish(SearchFinishEvent event) {
        loadingMore = false;
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAdvSearch(ShowAdvSearchEvent event) {
        // Only makes the page visible; a page hidden while stopped stays hidden until this event
        // arrives after the next onStart.
        if (getView() != null) getView().setVisibility(View.VISIBLE);
    }
}
