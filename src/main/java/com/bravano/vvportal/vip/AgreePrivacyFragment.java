/*
 * Text-page fragment that sets a fixed title and leaves the content empty until showContent fills
 * it. It listens on the event bus only while it is started. It closes itself through
 * BaseFragment.closeFragment when OrderListFragment's CloseAgreementEvent arrives.
 */
package com.bravano.vvportal.vip;

import com.domainname.portal.R;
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

import com.bravano.vvportal.personal.OrderListFragment;

/**
 * The VIP privacy agreement page; it closes when the agreement it shows is closed.
 */
public class AgreePrivacyFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static AgreePrivacyFragment newInstance() {
        return new AgreePrivacyFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text_page, container, false);
        titleView = root.findViewById(R.id.tv_text_page_title);
        titleView.setText("隐私协议");
        contentView = root.findViewById(R.id.tv_text_page_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Because the fragment unregisters on stop, a close event posted while the page is stopped
        // does not reach it.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // Does nothing before onCreateView has bound the content view.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(OrderListFragment.CloseAgreementEvent event) {
        closeFragment();
    }
}
