/*
 * Connects seven view fields of BannerColumnCourseItemHolder to views found by id, and routes taps
 * on the row root to onItemCourseClick. The click goes through ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat taps. unbind clears every field and removes
 * the listener, and throws if called twice.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BannerColumnCourseItemHolder_ViewBinding implements Unbinder {
    private BannerColumnCourseItemHolder holder;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View rootItem;

    public BannerColumnCourseItemHolder_ViewBinding(final BannerColumnCourseItemHolder holder, View source) {
        this.holder = holder;

        holder.ivCoverVip = Utils.findRequiredViewAsType(source, R.id.iv_course_item_vip, "field 'ivCoverVip'", NetworkImageView.class);
        holder.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_item_course, "field 'ivCover'", ImageView.class);
        holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_course_name, "field 'tvName'", TextView.class);
        holder.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_item_course_author, "field 'tvAuthor'", TextView.class);
        holder.tvCurPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_course_cur_price, "field 'tvCurPrice'", TextView.class);
        holder.tvOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_course_ori_price, "field 'tvOriPrice'", TextView.class);
        holder.bl = Utils.findRequiredView(source, R.id.bl_course_item, "field 'bl'");

        // The description string names the target method, so a missing root view gives an error
        // that identifies this binding.
        rootItem = Utils.findRequiredView(source, R.id.root_item_course, "method 'onItemCourseClick'");
        rootItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                holder.onItemCourseClick();
            }
        });
    }

    @Override
    public void unbind() {
        BannerColumnCourseItemHolder holder = this.holder;
        // holder becomes null after the first unbind, so a repeated call throws here.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.ivCoverVip = null;
        holder.ivCover = null;
        holder.tvName = null;
        holder.tvAuthor = null;
        holder.tvCurPrice = null;
        holder.tvOriPrice = null;
        holder.bl = null;

        // Removing the listener drops the anonymous class, which still holds the holder reference.
        rootItem.setOnClickListener(null);
        rootItem = null;
    }
}
