/*
 * Looks up the folder button's name text and icon by id in the source view and nulls both fields
 * again on unbind. A missing id or a wrong type makes ButterKnife throw while binding.
 */
package com.bravano.vvportal.viewer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class GoodsResourceDownloadFolderButton_ViewBinding implements Unbinder {

    private GoodsResourceDownloadFolderButton target;

    public GoodsResourceDownloadFolderButton_ViewBinding(GoodsResourceDownloadFolderButton target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'title'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_folder_btn, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        GoodsResourceDownloadFolderButton target = this.target;
        // A second unbind finds target already null and throws rather than clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.icon = null;
    }
}
