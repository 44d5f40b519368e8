/*
 * Shows the member page and refills its content line whenever a ChildCheck event arrives on
 * EventBus between onStart and onStop. The handler only checks whether BaseApplication holds a
 * signed-in member: with none it shows the not-signed-in text, with one it clears the line; the
 * event's own data is not read.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.app.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ChildCheck;
import com.bravano.vvportal.BaseApplication;

/**
 * Shows the member's VIP state; refreshed on ChildCheck.
 */
public class CheckVipFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static CheckVipFragment newInstance() {
        return new CheckVipFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_check_vip, container, false);
        titleView = root.findViewById(R.id.tv_check_vip_title);
        titleView.setText("会员");
        contentView = root.findViewById(R.id.tv_check_vip_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering twice would make EventBus throw, so repeated starts are guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // Null before onCreateView, so calls made that early are dropped.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCheckVipInfo(ChildCheck event) {
        // Runs on the main thread (ThreadMode.MAIN), so the TextView may be set directly.
        showContent(BaseApplication.instance.getMember() == null ? "未登录" : "");
    }
}
