/*
 * Connects BannerCourseImageHolder's title bar and row container to views found by id, and unbind
 * clears them and the holder reference. A missing required view makes the constructor throw, and a
 * second unbind throws.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.customview.ChannelTitleBar;

import butterknife.internal.Utils;

public class BannerCourseImageHolder_ViewBinding implements Unbinder {
    private BannerCourseImageHolder holder;

    public BannerCourseImageHolder_ViewBinding(BannerCourseImageHolder holder, View source) {
        this.holder = holder;

        holder.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_course_img, "field 'ctb'", ChannelTitleBar.class);
        holder.container = Utils.findRequiredViewAsType(source, R.id.container_course_img, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        BannerCourseImageHolder holder = this.holder;
        // holder is null after the first unbind, which makes a repeated call fail here.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.ctb = null;
        holder.container = null;
    }
}
