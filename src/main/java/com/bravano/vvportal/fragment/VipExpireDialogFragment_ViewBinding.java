/*
 * Connects VipExpireDialogFragment to its inflated layout: it fills the tv_dis and iv_check fields
 * and hooks four clickable views to the fragment's handlers, with the checkbox icon and its label
 * both calling onTipsCheckClick. unbind, called from the fragment's onDestroyView, nulls the
 * fragment fields and detaches every listener so the view tree no longer refers to the fragment.
 */
package com.bravano.vvportal.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VipExpireDialogFragment_ViewBinding implements Unbinder {
    private VipExpireDialogFragment target;

    private View checkView;

    private View closeTipsView;

    private View closeButton;

    private View giveView;

    public VipExpireDialogFragment_ViewBinding(final VipExpireDialogFragment target, View source) {
        this.target = target;

        View view;
        // tv_dis has no click handler, so it is fetched and typed in one step and needs no stored
        // reference for unbind.
        target.tv_dis = Utils.findRequiredViewAsType(source, R.id.tv_vip_dis, "field 'tv_dis'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_check, "field 'iv_check' and method 'onTipsCheckClick'");
        target.iv_check = Utils.castView(view, R.id.iv_check, "field 'iv_check'", ImageView.class);
        checkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTipsCheckClick();
            }
        });
        // The label is bound only for its click, so no fragment field is set; tapping either it or
        // the icon flips the same flag.
        view = Utils.findRequiredView(source, R.id.tv_close_tips, "method 'onTipsCheckClick'");
        closeTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTipsCheckClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_close, "method 'onCloseClick'");
        closeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_give, "method 'onVipClick'");
        giveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVipClick();
            }
        });
    }

    @Override
    public void unbind() {
        VipExpireDialogFragment target = this.target;
        // A second unbind throws here instead of reaching the view fields that the first call
        // already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_dis = null;
        target.iv_check = null;

        // Listeners are removed after the fragment fields are cleared, and each view reference is
        // then dropped so this object holds nothing once done.
        checkView.setOnClickListener(null);
        checkView = null;
        closeTipsView.setOnClickListener(null);
        closeTipsView = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
        giveView.setOnClickListener(null);
        giveView = null;
    }
}
