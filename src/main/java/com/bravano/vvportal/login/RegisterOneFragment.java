/*
 * Shows the outcome of each registration request in one text view, reacting only to EventBus posts
 * received between onStart and onStop; posts made while the fragment is stopped never reach it.
 * Every reply handler reads an ApiResult, counts code 1 as success and otherwise writes the
 * server's message through showContent, or an empty string when no result came. Success ends
 * differently per request: a sent code or an unbinding gets a fixed line, a bound phone closes the
 * fragment, and a verified code is passed on as a RegisterOneSuccessEvent.
 */
package com.bravano.vvportal.login;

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
import event.GetCodeEvent;
import event.UnbindPnEvent;
import event.VerifyCodeEvent;
import loginevent.BindMailEvent;
import loginevent.BindPhoneEvent;
import loginevent.BindPhoneResponseEvent;
import loginevent.RegisterOneSuccessEvent;

/**
 * Registration step one (phone or mail): asks for the code, checks it and binds the account; each server reply is shown.
 */
public class RegisterOneFragment extends BaseFragment {
    protected TextView titleView;
    /**
     * Null until onCreateView runs, which is why showContent checks it before writing.
     */
    protected TextView contentView;

    public static RegisterOneFragment newInstance() {
        return new RegisterOneFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_one, container, false);
        titleView = root.findViewById(R.id.tv_register_one_title);
        titleView.setText("注册");
        contentView = root.findViewById(R.id.tv_register_one_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a second register call from throwing, since EventBus rejects a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops replies from updating or closing a fragment that
        // is leaving the screen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMailEvent(BindMailEvent event) {
        // The event's contents are not read; only the fixed label is shown.
        showContent("绑定邮箱");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUnbindPnEvent(UnbindPnEvent event) {
        ApiResult result = event.target;
        // A missing result counts as failure: code 0 with message "x" shows "x", while a null
        // result clears the text.
        if (result != null && result.code == 1) {
            showContent("已解绑");
        } else {
            showContent(result == null ? "" : result.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindPhEvent(BindPhoneEvent event) {
        showContent("绑定手机");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCodeResponse(GetCodeEvent event) {
        ApiResult result = event.target;
        if (result != null && result.code == 1) {
            showContent("验证码已发送");
        } else {
            showContent(result == null ? "" : result.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPNResponse(BindPhoneResponseEvent event) {
        ApiResult result = event.target;
        if (result != null && result.code == 1) {
            // On success the content is left as it was and the page closes instead.
            closeFragment();
        } else {
            showContent(result == null ? "" : result.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyResponse(VerifyCodeEvent event) {
        ApiResult result = event.target;
        if (result != null && result.code == 1) {
            // The fragment stays open; what follows a verified code is left to subscribers of this
            // event.
            EventBus.getDefault().post(new RegisterOneSuccessEvent());
        } else {
            showContent(result == null ? "" : result.message);
        }
    }
}
