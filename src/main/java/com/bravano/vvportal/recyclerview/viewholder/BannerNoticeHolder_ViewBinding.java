/*
 * Connects BannerNoticeHolder's notice TextView to the view found by id, and unbind clears it and
 * the holder reference. A missing view makes the constructor throw, and a second unbind throws.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.Utils;

public class BannerNoticeHolder_ViewBinding implements Unbinder {
    private BannerNoticeHolder holder;

    public BannerNoticeHolder_ViewBinding(BannerNoticeHolder holder, View source) {
        this.holder = holder;

        holder.notice_txt = Utils.findRequiredViewAsType(source, R.id.notice_txt, "field 'notice_txt'", TextView.class);
    }

    @Override
    public void unbind() {
        BannerNoticeHolder holder = this.holder;
        // holder is null after the first unbind, so a repeated call fails here.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.notice_txt = null;
    }
}
