/*
 * Fills a news row with the item's title and summary. A tap passes the bound CmnItem to the
 * navigator's openJournal.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Channel;
import com.bravano.vvportal.datasource.bean.CmnItem;
import lesson.ChannelNavigator;

/**
 * One news line: its title and summary; a tap opens it through the navigator.
 */
public class BannerNewsItemHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final TextView summary;
    private final ChannelNavigator listener;

    public BannerNewsItemHolder(View itemView, ChannelNavigator listener) {
        super(itemView);
        // Set once in the constructor; with a null navigator, taps do nothing.
        this.listener = listener;
        title = itemView.findViewById(R.id.cmn_title);
        summary = itemView.findViewById(R.id.tv_journal_desc);
    }

    public void bind(Channel host, CmnItem item, int position) {
        title.setText(item.title);
        summary.setText(item.summary);
        // Set again on every bind, so a tap opens the item bound now.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.openJournal(item);
            }
        });
    }
}
