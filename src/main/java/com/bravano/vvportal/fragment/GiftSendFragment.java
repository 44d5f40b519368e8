/*
 * Shows a non-cancelable, full-screen dialog about a coin gift in one of two modes, chosen by the
 * isSend argument. Send mode shows the configured coin name and coin count; the other mode shows
 * one message built from the gift count and the coin name. show creates the dialog only when no
 * fragment with FRAGMENT_TAG exists, and it stores the listener and gift count on the instance.
 * The two action buttons notify the listener and then remove the dialog. The mode is kept in the
 * fragment arguments, but the listener and gift count are plain fields.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.datasource.bean.AppConfig;

import app.util.DialogSizer;
import app.util.FragmentWorker;
import callback.GiftSendListener;
import base.BaseDialogFragment;

/**
 *
 * 赠送提示弹窗
 */
public class GiftSendFragment extends BaseDialogFragment {

    @BindView(R.id.cg_ob)
    Group cg_ob;
    @BindView(R.id.tv_content_send_ob)
    TextView tv_content_tips;
    @BindView(R.id.cg_send)
    Group cg_send;
    @BindView(R.id.tv_gitt_number)
    TextView tv_send_tips;
    @BindView(R.id.tv_gitt_number_num)
    TextView tv_send_tips_coin_num;

    private Unbinder unbinder;

    /**
     * Read from the KEY_IS_SEND argument in onCreate; true makes the send group visible, false the
     * other group.
     */
    private boolean isSend;
    private GiftSendListener listener;
    private String giftCount;

    private static final String KEY_IS_SEND = "KEY_IS_SEND";
    /**
     * Both show and dismissFragment use this tag to find the single instance.
     */
    public static final String FRAGMENT_TAG = "FRAG_CLASSROOM_CHOOSE";

    public GiftSendFragment() {
    }

    /**
     * The fragment is removed in a fade transaction committed with state loss allowed, so this
     * works even after the manager has saved its state. It does nothing when no fragment carries
     * the tag.
     */
    public static void dismissFragment(FragmentManager fm) {

        GiftSendFragment fragment = (GiftSendFragment) fm.findFragmentByTag(FRAGMENT_TAG);

        if (fragment != null) {
            FragmentWorker.fadeTransaction(fm).remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Exactly one of the two groups is made visible, after the labels have been filled.
     */
    private void refreshViews() {
        updateTips();

        if (isSend) {
            cg_ob.setVisibility(View.GONE);
            cg_send.setVisibility(View.VISIBLE);
        } else {
            cg_ob.setVisibility(View.VISIBLE);
            cg_send.setVisibility(View.GONE);
        }
    }

    private static GiftSendFragment newInstance(boolean isSend) {
        GiftSendFragment fragment = new GiftSendFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_SEND, isSend);
        fragment.setArguments(args);
        return fragment;
    }

    private void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    private void setListener(GiftSendListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.bt_close)
    public void closeClick() {
        dismissFragment(getParentFragmentManager());
    }

    /**
     * giftCount is concatenated as given, so a null count shows as the text "null". In send mode
     * the coin name and the coinNum from AppConfig go into two separate labels.
     */
    private void updateTips() {
        AppConfig appConfig = BaseApplication.instance.appConfig;
        String coinName = appConfig.coinName;
        int coinNum = appConfig.coinNum;
        String tips;
        TextView view;
        if (isSend) {
            tips = coinName + " ";
            tv_send_tips.setText(tips);
            tips = String.valueOf(coinNum);
            view = tv_send_tips_coin_num ;


        } else {
            tips = "赠送" + giftCount + "个";
            tips += coinName + "已到账";
            view = tv_content_tips;
        }
        view.setText(tips);
    }

    /**
     * If a dialog with this tag already exists, the call does nothing, and the new listener and
     * gift count are dropped.
     */
    public static void show(FragmentManager fm, boolean isSend, GiftSendListener listener, String giftCount) {
        GiftSendFragment frag = (GiftSendFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (frag == null) {
            frag = GiftSendFragment.newInstance(isSend);
            frag.setListener(listener);
            frag.setGiftCount(giftCount);
            frag.show(fm, FRAGMENT_TAG);
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        HostActivity activity = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_fragment_theme_full_screen);
        // getArguments must be non-null here, which holds for instances made through newInstance.
        isSend = getArguments().getBoolean(KEY_IS_SEND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the dialog non-cancelable, so it can only be dismissed through its three buttons.
        DialogSizer.setFragmentDialogCancelable(this, false);
        View view = inflater.inflate(R.layout.fragment_gift_send, container, false);
        unbinder = ButterKnife.bind(this, view);
        // refreshViews runs after binding because it writes to the bound views.
        refreshViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields and click listeners before the base class
        // destroys the view.
        unbinder.unbind();
        super.onDestroyView();
    }
    @OnClick(R.id.tv_give)                   // 重新编辑
    public void onEditClick()             {
        // Skips the callback if no listener was set, as with a fragment restored by the system
        // rather than created through show.
        if (listener != null) {
            listener.onEdit();
        }
        dismissFragment(getParentFragmentManager());
    }
    @OnClick(R.id.tv_give_ob)              // 返回赠送界面
    public void onGiveCoinSaveClick()   {
        if (listener != null) {
            listener.onGiveCoinSave();
        }
        dismissFragment(getParentFragmentManager());
    }
}
