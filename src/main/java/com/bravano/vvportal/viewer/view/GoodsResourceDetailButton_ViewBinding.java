package com.bravano.vvportal.viewer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import viewbind.ViewFinder;

public class GoodsResourceDetailButton_ViewBinding implements Unbinder {

    private GoodsResourceDetailButton target;

    public GoodsResourceDetailButton_ViewBinding(GoodsResourceDetailButton target, View source) {
        this.target = target;

        target.title = ViewFinder.findRequiredViewAsType(source, R.ViewIds.tv_goods_btn, "field 'title'", TextView.class);
        // printbtn is looked up as optional, so it may be null when the layout lacks that view;
        // check before use.
        target.printbtn = ViewFinder.findOptionalViewAsType(source, R.ViewIds.iv_goods_print, "field 'printbtn'", TextView.class);
        target.icon = ViewFinder.findRequiredViewAsType(source, R.ViewIds.iv_goods_btn, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        GoodsResourceDetailButton target = this.target;
        // unbind may be called once only; a second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a failure partway still counts as unbound.
        this.target = null;

        target.title = null;
        target.printbtn = null;
        target.icon = null;
    }
}
