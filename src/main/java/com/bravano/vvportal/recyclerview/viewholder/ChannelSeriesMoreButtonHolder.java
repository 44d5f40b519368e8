/*
 * Shows a channel title. A tap anywhere in the row posts a FlaggedRef on the default EventBus,
 * carrying the channel and the isColumn flag, for whichever subscriber handles it.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Channel;
import app.model5.FlaggedRef;

/**
 * Special-column channel (types 19, 20, 21): a title button that opens the column's full list
 * (posted as a FlaggedRef, as the other channel "more" buttons do).
 */
public class ChannelSeriesMoreButtonHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final boolean isSpace;
    private final boolean isColumn;

    public ChannelSeriesMoreButtonHolder(View itemView, Activity activity, boolean isSpace, boolean isColumn) {
        super(itemView);
        this.isSpace = isSpace;
        this.isColumn = isColumn;
        title = itemView.findViewById(R.id.cmn_title);
    }

    public void bind(int position, Channel channel) {
        title.setText(channel.title);
        // The listener is set on the whole item view and captures the channel from the latest
        // bind, so a recycled row always posts its current channel.
        itemView.setOnClickListener(v -> EventBus.getDefault().post(new FlaggedRef(channel, isColumn)));
    }
}
