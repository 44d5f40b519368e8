/*
 * Binds a three-column, two-row grid of covers and decides whether the channel title opens the
 * full section. After the parent fills the grid, bind counts the channel's books. It wires the
 * title tap only when a click listener exists and the books overflow the six visible slots.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import lesson.ActionCallback;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import lesson.ChannelDataLoader;
import resource.ResourceResolver;

/**
 * Normal small covers (channel types 2, 3, 16): three a row, two rows. When the series holds more
 * books than fit, a tap on the title opens the whole section through the click listener.
 */
public class ChannelNormalSmallItemHolder extends ChannelItemHolder {
    protected final ChannelDataLoader dataLoader;
    protected final ActionCallback clickListener;

    public ChannelNormalSmallItemHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
                                        BookSetView sharedConfig, ChannelDataLoader dataLoader, ActionCallback clickListener,
                                        int channelId, boolean largeLayout) {
        // The fixed 3 and 2 are the columns and rows that bind later multiplies to get the visible
        // capacity.
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, channelId, largeLayout, 3, 2);
        this.dataLoader = dataLoader;
        this.clickListener = clickListener;
    }

    @Override
    public void bind(int position, Channel channel, int groupId) {
        super.bind(position, channel, groupId);
        List<Book> books = booksOf(channel);
        if (title != null) {
            // With 3 columns and 2 rows, 7 or more books make the title clickable; 6 or fewer
            // clear it.
            if (clickListener != null && books.size() > columns * rows) {
                // Passes the first series' ids and company ids, 0, the channel title and the
                // channel itself.
                Series s = channel.seriesList.get(0);
                title.setOnClickListener(v -> clickListener.onContentAction(s.id, s.identifier, s.companyId, s.companyIdentifier, 0, channel.title, channel));
            } else {
                // Holders are recycled, so the listener must be cleared; otherwise a title wired
                // for an earlier, larger channel would stay clickable.
                title.setOnClickListener(null);
            }
        }
    }
}
