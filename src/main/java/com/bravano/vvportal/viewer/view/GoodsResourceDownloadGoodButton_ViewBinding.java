/*
 * Binds the single required title TextView of the download button from the source view and clears
 * it on unbind, which throws if called a second time.
 */
package com.bravano.vvportal.viewer.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class GoodsResourceDownloadGoodButton_ViewBinding implements Unbinder {

    private GoodsResourceDownloadGoodButton target;

    public GoodsResourceDownloadGoodButton_ViewBinding(GoodsResourceDownloadGoodButton target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_res_dow_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        GoodsResourceDownloadGoodButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
