/*
 * Binds VIP_88_Fragment's seven fields to views in its layout and makes five of them call click.
 * Each clickable view is kept in its own field so that unbind can remove exactly those five
 * listeners before dropping the references. unbind nulls the fragment's fields and may run only
 * once.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;

public class VIP_88_Fragment_ViewBinding implements Unbinder {
    private VIP_88_Fragment target;

    /**
     * One holder per clicked view, needed only by unbind to detach that view's listener.
     */
    private View backgroundView;
    private View titleView;
    private View vipView;
    private View openBackgroundView;
    private View openTextView;

    public VIP_88_Fragment_ViewBinding(final VIP_88_Fragment target, View source) {
        this.target = target;

        View view;
        // The root layout is bound as a field only and gets no listener.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ConstraintLayout.class);
        // Each clickable view is found once as a View, cast for the field and reused for its
        // listener. This keeps the field and the click target the same object.
        view = Utils.findRequiredView(source, R.id.imageView, "field 'iv_bg' and method 'click'");
        target.iv_bg = Utils.castView(view, R.id.imageView, "field 'iv_bg'", ImageView.class);
        backgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'click'");
        target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
        // The date text is bound with no listener, so tapping it does not call click.
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_title_detail, "field 'tv_time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_vip, "field 'bg_vip' and method 'click'");
        target.bg_vip = Utils.castView(view, R.id.iv_vip, "field 'bg_vip'", ImageView.class);
        vipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bg_open, "field 'bg_open' and method 'click'");
        target.bg_open = Utils.castView(view, R.id.iv_bg_open, "field 'bg_open'", ImageView.class);
        openBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_open, "field 'tv_open' and method 'click'");
        target.tv_open = Utils.castView(view, R.id.tv_open, "field 'tv_open'", TextView.class);
        openTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
    }

    @Override
    public void unbind() {
        VIP_88_Fragment target = this.target;
        // target is cleared before the fields, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.iv_bg = null;
        target.tv_title = null;
        target.tv_time = null;
        target.bg_vip = null;
        target.bg_open = null;
        target.tv_open = null;

        // All five listeners set in the constructor are removed, matching the five holder fields
        // one for one.
        backgroundView.setOnClickListener(null);
        backgroundView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        vipView.setOnClickListener(null);
        vipView = null;
        openBackgroundView.setOnClickListener(null);
        openBackgroundView = null;
        openTextView.setOnClickListener(null);
        openTextView = null;
    }
}
