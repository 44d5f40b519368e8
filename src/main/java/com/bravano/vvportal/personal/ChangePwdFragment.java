/*
 * Shows the change-password page and waits for a ModifyPasswordEvent from EventBus, closing itself
 * through closeFragment when the server's ApiResult has code 1 and otherwise putting the server's
 * message in the content line. The subscription only lives between onStart and onStop, so answers
 * posted while the page is stopped are not seen.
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

import app.api.ApiResult;
import event.ModifyPasswordEvent;

/**
 * Change-password page; closes when the server accepts the new password, else shows its message.
 */
public class ChangePwdFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_pwd, container, false);
        titleView = root.findViewById(R.id.tv_change_pwd_title);
        titleView.setText("修改密码");
        contentView = root.findViewById(R.id.tv_change_pwd_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // contentView is null until onCreateView has run, so an earlier call does nothing.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePWDResponse(ModifyPasswordEvent event) {
        ApiResult result = event.target;
        if (result != null && result.code == 1) {
            closeFragment();
        } else {
            // A null result leaves the content line empty rather than showing an error text.
            showContent(result == null ? "" : result.message);
        }
    }
}
