/*
 * Shows a channel title over a vertical list of news items taken from the channel's first series.
 * The constructor wires the NewsAdapter and a linear layout once, and bind only swaps the
 * adapter's data.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import java.util.ArrayList;

import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.ui.adapter.NewsAdapter;
import com.bravano.vvportal.datasource.bean.CmnItem;
import lesson.ChannelNavigator;
import resource.ResourceResolver;

/**
 * News channel: the news items (web links) of the first series, one a line.
 */
public class ChannelNewsHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final NewsAdapter adapter;

    public ChannelNewsHolder(View itemView, ResourceResolver resourceResolver, ChannelNavigator navigator) {
        super(itemView);
        title = itemView.findViewById(R.id.cmn_title);
        RecyclerView rv = itemView.findViewById(R.id.rv_img);
        adapter = new NewsAdapter(itemView.getContext(), resourceResolver, navigator);
        rv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        rv.setAdapter(adapter);
    }

    public void bind(int position, Channel channel) {
        title.setText(channel.title);
        // A missing or empty series list, or a series with no web URLs, gives the adapter an empty
        // list rather than null, so rows from an earlier bind are cleared.
        if (channel.seriesList != null && !channel.seriesList.isEmpty()) {
            Series s = channel.seriesList.get(0);
            // Copies the URLs into a new list, so the adapter does not hold the series' own list.
            adapter.setData(channel, s.webUrls == null ? new ArrayList<CmnItem>() : new ArrayList<>(s.webUrls));
        } else {
            adapter.setData(channel, new ArrayList<CmnItem>());
        }
    }
}
