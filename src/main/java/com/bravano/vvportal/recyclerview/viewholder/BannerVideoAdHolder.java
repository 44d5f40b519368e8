/*
 * Shows one book of a channel as a large cover with its name, and posts that book on the event bus
 * when the row is tapped. bind takes the first book of the channel's first series through
 * ChannelItemHolder.booksOf. release comes from the ItemViewHolder interface and makes the cover
 * visible again after the page has hidden it.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.image.ImageLoaderUtils;
import app.model5.RefWrapper;
import lesson.ItemViewHolder;

/**
 * Video ad (channel type 38): the cover of the channel's first book with its name; a tap opens
 * the book. When the page stops a playing video in this row, release shows the cover again.
 */
public class BannerVideoAdHolder extends RecyclerView.ViewHolder implements ItemViewHolder {
    protected final int channelId;
    protected final Activity activity;
    protected final ImageView cover;
    protected final TextView name;

    public BannerVideoAdHolder(View itemView, int channelId, Activity activity) {
        super(itemView);
        this.channelId = channelId;
        this.activity = activity;
        cover = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(int position, Channel channel) {
        // booksOf never returns null, so an empty list is the only case with no book.
        List<Book> books = ChannelItemHolder.booksOf(channel);
        if (books.isEmpty()) {
            name.setText(channel.title);
            // Clearing the listener stops a recycled row from opening the book of an earlier bind.
            itemView.setOnClickListener(null);
            return;
        }
        Book book = books.get(0);
        name.setText(book.name);
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        // The lambda captures this bind's book, so each rebind replaces what a tap opens.
        itemView.setOnClickListener(v -> EventBus.getDefault().post(new RefWrapper(book)));
    }

    @Override
    public void release() {
        cover.setVisibility(View.VISIBLE);
    }
}
