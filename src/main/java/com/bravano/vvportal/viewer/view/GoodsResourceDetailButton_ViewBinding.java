/*
 * Fills the button's view fields by id lookup in the source view and clears them on unbind. The
 * title and icon are required, while the print view is optional and may be left null.
 */
package com.bravano.vvportal.viewer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class GoodsResourceDetailButton_ViewBinding implements Unbinder {

    private GoodsResourceDetailButton target;

    public GoodsResourceDetailButton_ViewBinding(GoodsResourceDetailButton target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.tv_goods_btn, "field 'title'", TextView.class);
        target.printbtn = Utils.findOptionalViewAsType(source, R.id.iv_goods_print, "field 'printbtn'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_goods_btn, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        GoodsResourceDetailButton target = this.target;
        // Because target is nulled before the fields are cleared, a second unbind throws here
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.printbtn = null;
        target.icon = null;
    }
}
