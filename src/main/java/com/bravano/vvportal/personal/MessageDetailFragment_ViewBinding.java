/*
 * Binds and releases the views of MessageDetailFragment for ButterKnife. The constructor looks up
 * each of the twelve view fields by id in the inflated layout, checks that it exists and has the
 * expected class, and stores it on the fragment. unbind clears the stored target first and then
 * nulls every one of those fields, so the fragment drops its view references. A second call
 * throws, because the target is already gone.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import butterknife.internal.Utils;

public class MessageDetailFragment_ViewBinding implements Unbinder {
    private MessageDetailFragment target;

    public MessageDetailFragment_ViewBinding(MessageDetailFragment target, View source) {
        this.target = target;

        // The quoted field name appears in the error raised when a view is missing or has another
        // type.
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_message_detail, "field 'pft'", PopupFragmentTitle.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_title, "field 'tvTitle'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_date, "field 'tvDate'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_content, "field 'tvContent'", TextView.class);
        target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_msg_detail_content, "field 'viewContent'", ConstraintLayout.class);
        target.iv_content_cover_bg = Utils.findRequiredViewAsType(source, R.id.iv_msg_accessory_cover_bg, "field 'iv_content_cover_bg'", ImageView.class);
        target.iv_content_cover = Utils.findRequiredViewAsType(source, R.id.iv_msg_accessory_cover, "field 'iv_content_cover'", ImageView.class);
        target.tv_content_title = Utils.findRequiredViewAsType(source, R.id.tv_msg_accessory_titile, "field 'tv_content_title'", TextView.class);
        target.tv_content_author = Utils.findRequiredViewAsType(source, R.id.tv_msg_accessory_author, "field 'tv_content_author'", TextView.class);
        target.tv_content_coin_str = Utils.findRequiredViewAsType(source, R.id.tv_msg_accessory_icon,"field 'tv_content_coin_str'",TextView.class);
        target.ivContentBtn = Utils.findRequiredViewAsType(source, R.id.iv_msg_init_btn, "field 'ivContentBtn'", ImageView.class);
        target.tvContentBtn = Utils.findRequiredViewAsType(source, R.id.tv_msg_init, "field 'tvContentBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageDetailFragment target = this.target;
        // Clearing target before the fields means any later call fails here instead of nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.tvTitle = null;
        target.tvDate = null;
        target.tvContent = null;
        target.viewContent = null;
        target.iv_content_cover_bg = null;
        target.iv_content_cover = null;
        target.tv_content_title = null;
        target.tv_content_author = null;
        target.tv_content_coin_str = null;
        target.ivContentBtn = null;
        target.tvContentBtn = null;
    }
}
