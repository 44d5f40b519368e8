/*
 * Connects BannerBox4Holder's three view fields to views found by id under the source view, and
 * unbind clears them and the holder reference. A required view that is missing or of the wrong
 * type makes the constructor throw.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.bravano.vvportal.customview.ChannelTitleBar;

import butterknife.internal.Utils;

public class BannerBox4Holder_ViewBinding implements Unbinder {
    private BannerBox4Holder holder;

    public BannerBox4Holder_ViewBinding(BannerBox4Holder holder, View source) {
        this.holder = holder;

        holder.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout_box_4, "field 'cardLayout'", RConstraintLayout.class);
        holder.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_box_4, "field 'ctb'", ChannelTitleBar.class);
        holder.container = Utils.findRequiredViewAsType(source, R.id.container_box_4, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        BannerBox4Holder holder = this.holder;
        // holder is set to null on the first unbind, so a second call ends here with an exception.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.cardLayout = null;
        holder.ctb = null;
        holder.container = null;
    }
}
