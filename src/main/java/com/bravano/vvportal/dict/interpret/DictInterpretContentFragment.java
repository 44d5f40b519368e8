/*
 * Shows a title and a content line, and while started listens on the EventBus for
 * ScrollToTopEvent, which returns its root view to the top-left scroll position. The subscription
 * runs from onStart to onStop, so a request posted while the page is stopped has no effect.
 */
package com.bravano.vvportal.dict.interpret;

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

import dictevent.ScrollToTopEvent;

/**
 * The content part of a word's interpretation; scrolls back to its top on request.
 */
public class DictInterpretContentFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static DictInterpretContentFragment newInstance() {
        return new DictInterpretContentFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dict_page, container, false);
        titleView = root.findViewById(R.id.dict_page_title);
        contentView = root.findViewById(R.id.dict_page_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped when already registered, since EventBus rejects a second registration of the
        // same subscriber.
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
    public void onScrollToTop(ScrollToTopEvent event) {
        // getView is null before onCreateView and after the view is destroyed; scrollTo(0, 0)
        // moves the root's content back to its origin.
        if (getView() != null) getView().scrollTo(0, 0);
    }
}
