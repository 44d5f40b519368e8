/*
 * Shows a channel title over a four-column grid of the channel's series. The adapter and grid
 * layout are set up once, with sharedConfig as the adapter's listener. bind hands the adapter the
 * series together with the same COLS and ROWS.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Channel;
import app.ui.adapter.BannerMarketAdapter;
import lesson.BookSetView;

/**
 * Market column (channel type 48): the channel's series as a grid of four columns, two rows.
 */
public class MarketColumnHolder extends RecyclerView.ViewHolder {
    private static final int COLS = 4;
    private static final int ROWS = 2;
    private final TextView title;
    private final BannerMarketAdapter adapter;

    public MarketColumnHolder(View itemView, BookSetView sharedConfig, int channelId, Activity activity) {
        super(itemView);
        title = itemView.findViewById(R.id.cmn_title);
        RecyclerView rv = itemView.findViewById(R.id.rv_img);
        adapter = new BannerMarketAdapter(itemView.getContext());
        adapter.setListener(sharedConfig);
        // The span comes from COLS, the same constant given to the adapter in bind, so the two
        // stay in step if it changes.
        rv.setLayoutManager(new GridLayoutManager(itemView.getContext(), COLS));
        rv.setAdapter(adapter);
    }

    public void bind(Channel channel) {
        title.setText(channel.title);
        adapter.setData(channel, channel.seriesList, COLS, ROWS);
    }
}
