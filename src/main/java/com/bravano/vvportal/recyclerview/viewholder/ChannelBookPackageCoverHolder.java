/*
 * Binds a book package channel as a cover image with its title, and passes the channel to the
 * PackageListener given at construction when tapped. bind loads the channel's general cover URL,
 * and the click lambda captures the channel of that bind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Channel;
import app.image.ImageLoaderUtils;
import lesson.BookSetView;
import resource.ResourceResolver;

/**
 * Cover of a book package inside a book set (view mode 0): its image and name; a tap goes to the
 * package listener.
 */
public class ChannelBookPackageCoverHolder extends RecyclerView.ViewHolder {
    public interface PackageListener {
        void onPackageClick(Channel channel);
    }

    private final ImageView cover;
    private final TextView name;
    private final PackageListener listener;

    public ChannelBookPackageCoverHolder(View itemView, BookSetView sharedConfig, ResourceResolver resourceResolver, PackageListener listener) {
        super(itemView);
        this.listener = listener;
        cover = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(Channel channel) {
        name.setText(channel.title);
        ImageLoaderUtils.loadImageAuto(itemView, cover, channel.getCoverUrl());
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                // A null listener makes taps do nothing. The channel passed on is the one captured
                // at bind, not a field, so recycling cannot mix up channels.
                listener.onPackageClick(channel);
            }
        });
    }
}
