/*
 * Fills a horizontal container with one cover view per book of the channel's first series. The
 * views are built by ChannelItemHolder.makeBookView with this holder as their click listener. A
 * tap reads the Book back from the view's tag and posts it on the event bus.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.model5.RefWrapper;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Video ad slider (channel type 39): the channel's books side by side in a horizontal strip;
 * a tap opens the book. The strip's scroll position is saved with the page under the group id.
 */
public class BannerVideoAdSliderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ChannelActionHandler bookOpener;
    private final LinearLayout container;

    public BannerVideoAdSliderHolder(View itemView, int channelId, Lifecycle lifecycle, ChannelActionHandler bookOpener, Activity activity) {
        super(itemView);
        this.bookOpener = bookOpener;
        container = itemView.findViewById(R.id.container);
    }

    public void bind(int position, Channel channel, int groupId) {
        // Views from an earlier bind are removed first, because the holder is reused for other
        // channels.
        container.removeAllViews();
        // Every cover is sized as for a two-column layout, whatever the number of books.
        int width = new ResourceResolver(itemView.getResources()).getItemWidth(2);
        for (Book b : ChannelItemHolder.booksOf(channel)) {
            container.addView(ChannelItemHolder.makeBookView(container, b, width, this));
        }
        if (bookOpener != null && groupId >= 0) {
            // This runs only with a handler and a non-negative group id, and it stores position 0
            // for that group on every bind.
            bookOpener.savePosition(0, groupId);
        }
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new RefWrapper((Book) v.getTag()));
    }
}
