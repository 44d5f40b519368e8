/*
 * Shows the recommendation text delivered by BookRecommendInfoEvent, and a loading line when a
 * BooleanField with a true value arrives. It listens on the default EventBus only between onStart
 * and onStop, so anything posted while it is stopped is missed and the view keeps the last text
 * received.
 */
package com.bravano.vvportal.fragment;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.BookRecommendInfoEvent;
import appevent.BooleanField;

/**
 * A book's recommendation page: shows the recommendation text and a loading line while it loads.
 */
public class BookRecommendFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static BookRecommendFragment newInstance() {
        return new BookRecommendFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_recommend, container, false);
        titleView = root.findViewById(R.id.book_recommend_title);
        contentView = root.findViewById(R.id.book_recommend_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a repeated onStart from registering twice, which EventBus
        // does not allow.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // contentView is null until onCreateView has run, so an early call changes nothing.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bookRecommednInfoEvent(BookRecommendInfoEvent event) {
        // The recommendation replaces the loading line; a null info leaves the view empty, since
        // TextView treats null as empty text.
        showContent(event.info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Loading(BooleanField event) {
        // A false value does not clear the loading line; only a later recommendation replaces it.
        if (event.value) showContent("加载中…");
    }
}
