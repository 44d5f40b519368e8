/*
 * Binds an organisation header row: the channel title goes to the name view and a single image
 * goes to the banner view.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Channel;
import app.image.ImageLoaderUtils;

/**
 * Organisation head (channel type 36): the organisation's banner image and name.
 */
public class BannerOrgHeadHolder extends RecyclerView.ViewHolder {
    private final ImageView banner;
    private final TextView name;

    public BannerOrgHeadHolder(View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(Channel channel) {
        name.setText(channel.title);
        // The channel's bannerUrl is used whenever it is non-null; otherwise the channel's general
        // cover URL is loaded into the banner.
        ImageLoaderUtils.loadImageAuto(itemView, banner, channel.bannerUrl != null ? channel.bannerUrl : channel.getCoverUrl());
    }
}
