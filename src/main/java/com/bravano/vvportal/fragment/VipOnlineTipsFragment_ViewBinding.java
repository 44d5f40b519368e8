/*
 * Connects VipOnlineTipsFragment to its inflated layout: only iv_check becomes a fragment field,
 * and four clickable views get listeners that call onTipsCheckClick, onCloseClick or onVipClick.
 * unbind, run from the fragment's onDestroyView, clears that field, removes each listener and
 * drops each view reference; it throws if called again.
 */
package com.bravano.vvportal.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VipOnlineTipsFragment_ViewBinding implements Unbinder {
    private VipOnlineTipsFragment target;

    /**
     * Kept so unbind can remove listeners from views that, apart from iv_check, the fragment
     * itself never references.
     */
    private View checkView;

    private View closeTipsView;

    private View closeButton;

    private View giveView;

    public VipOnlineTipsFragment_ViewBinding(final VipOnlineTipsFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_check, "field 'iv_check' and method 'onTipsCheckClick'");
        target.iv_check = Utils.castView(view, R.id.iv_check, "field 'iv_check'", ImageView.class);
        checkView = view;
        // DebouncingOnClickListener drops further taps on any debounced view until the main thread
        // re-enables clicks, so a near-simultaneous second tap does not flip the flag straight
        // back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTipsCheckClick();
            }
        });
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
        VipOnlineTipsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_check = null;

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
