/*
 * Wires the title bar's return action to closeFragment and makes the root view consume every touch
 * it receives. Bindings are made in onCreateView and released in onDestroy.
 */
package com.bravano.vvportal.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import userevent.UserCancelClickEvent;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

/**
 * Shows account and security options; the user-cancel button posts a UserCancelClickEvent.
 */
public class AccountSafeFragment extends BaseFragment {

    @BindView(R.id.pft_account_and_safe)
    PopupFragmentTitle pft;

    private Unbinder unbinder;

    public static AccountSafeFragment newInstance() {
        return new AccountSafeFragment();
    }

    private void setupTitle() {
        pft.setPTFReturnCallback(this::closeFragment);
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_safe, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupTitle();

        // consumeTouchEvent always returns true, so touches that no child handles stop at this
        // root instead of reaching views behind the fragment.
        view.setOnTouchListener((view1, motionEvent) -> consumeTouchEvent(view1, motionEvent));

        return view;
    }

    private static boolean consumeTouchEvent(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick(R.id.btn_account_safe_user_cancel)
    public void onUserCancelClick() {
        EventBus.getDefault().post(new UserCancelClickEvent());
    }
}
