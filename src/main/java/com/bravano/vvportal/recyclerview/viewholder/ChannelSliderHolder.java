/*
 * Shows a channel title over a horizontal list of the channel's books, in normal left-to-right
 * order. The constructor builds the BannerSliderAdapter once, with coverLoader as its click
 * listener, and sets the layout. bind only replaces the items.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.ui.adapter.BannerSliderAdapter;
import lesson.ActionCallback;
import lesson.AdapterHelper;
import resource.ResourceResolver;

/**
 * Slider channel (type 4): the books of the first series in a horizontal list.
 */
public class ChannelSliderHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final BannerSliderAdapter adapter;
    private final ActionCallback clickListener;

    public ChannelSliderHolder(View itemView, ResourceResolver resourceResolver, AdapterHelper coverLoader, ActionCallback clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        title = itemView.findViewById(R.id.cmn_title);
        RecyclerView rv = itemView.findViewById(R.id.rv_img);
        adapter = new BannerSliderAdapter(itemView.getContext(), resourceResolver);
        adapter.setClickListener(coverLoader);
        rv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
    }

    public void bind(Channel channel) {
        title.setText(channel.title);
        // Gets the books through ChannelItemHolder.booksOf and copies them into a new list, so the
        // adapter never holds the channel's own list.
        adapter.setItems(new ArrayList<Book>(ChannelItemHolder.booksOf(channel)), false);
    }
}
