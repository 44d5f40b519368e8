/*
 * Binds one category entry of a channel as an image tile. A tap asks the ChannelDataLoader to load
 * more for the channel, keyed by the entry's id.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.CartItem;
import app.bookmeta.Channel;
import app.image.ImageLoaderUtils;
import lesson.ChannelDataLoader;
import resource.ResourceResolver;

/**
 * A category of a category channel shown as an image tile with its name; a tap loads that
 * category's books into the channel.
 */
public class CategoryImageHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final ChannelDataLoader loader;

    public CategoryImageHolder(View itemView, ResourceResolver resolver, ChannelDataLoader loader) {
        super(itemView);
        this.loader = loader;
        cover = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(int position, CartItem item, Channel channel) {
        // The name is preferred, and the title is shown only when the name is null.
        name.setText(item.name != null ? item.name : item.title);
        ImageLoaderUtils.loadImageAuto(itemView, cover, item.cover);
        itemView.setOnClickListener(v -> {
            if (loader != null) {
                // The channel and item captured at bind are used here, so a tap always refers to
                // the tile as it was last bound.
                loader.loadMore(channel, item.id);
            }
        });
    }
}
