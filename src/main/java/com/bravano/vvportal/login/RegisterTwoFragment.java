/*
 * Closes the password step once the server accepts a request, reacting only to EventBus posts
 * received while the fragment is between onStart and onStop. Both handlers apply one rule: an
 * ApiResult with code 1 calls closeFragment, and anything else writes the server's message into
 * the content view, or an empty string for a missing result.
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
import app.holder.TargetHolderJ;
import event.ModifyPasswordEvent;

/**
 * Registration step two (password): closes once signed in or the password is set; else shows the server's message.
 */
public class RegisterTwoFragment extends BaseFragment {
    protected TextView titleView;
    /**
     * Null until onCreateView runs; showContent skips writing until then.
     */
    protected TextView contentView;

    public static RegisterTwoFragment newInstance() {
        return new RegisterTwoFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_two, container, false);
        titleView = root.findViewById(R.id.tv_register_two_title);
        titleView.setText("设置密码");
        contentView = root.findViewById(R.id.tv_register_two_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because EventBus throws when a subscriber that is still registered registers
        // again.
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

    /**
     * Any TargetHolderJ post reaches this method by its type alone, whatever request produced it,
     * so a successful one closes the page while it is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ event) {
        ApiResult result = event.target;
        if (result != null && result.code == 1) {
            closeFragment();
        } else {
            showContent(result == null ? "" : result.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePWDResponse(ModifyPasswordEvent event) {
        ApiResult result = event.target;
        // A failed change leaves the page open showing the message; a null result shows an empty
        // line.
        if (result != null && result.code == 1) {
            closeFragment();
        } else {
            showContent(result == null ? "" : result.message);
        }
    }
}
