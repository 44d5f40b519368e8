/*
 * Lays the channel's books out in rows of three inside container, sizing each book view for three
 * to a row. A tap posts the tapped Book, wrapped in RefWrapper, on the default EventBus. This
 * holder is the click listener for every book view.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.model5.RefWrapper;
import resource.ResourceResolver;

/**
 * Book package banner: the package title and its books three a row; a tap on a book posts it
 * (RefWrapper), as the other banner holders do.
 */
public class BannerBookPackageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView title;
    private final android.widget.LinearLayout container;

    public BannerBookPackageHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.cmn_title);
        container = itemView.findViewById(R.id.container);
    }

    public void bind(int position, Channel channel) {
        title.setText(channel.title);
        // Removes the rows from an earlier bind, because a recycled holder keeps its views.
        container.removeAllViews();
        int width = new ResourceResolver(itemView.getResources()).getItemWidth(3);
        android.widget.LinearLayout row = null;
        int i = 0;
        for (Book b : ChannelItemHolder.booksOf(channel)) {
            // A new row starts at the 1st, 4th, 7th book and so on, so 7 books give rows of 3, 3
            // and 1. The first pass always creates row, so row is never null at addView.
            if (i++ % 3 == 0) {
                row = (android.widget.LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_banner_book_package_row, container, false);
                container.addView(row);
            }
            row.addView(ChannelItemHolder.makeBookView(row, b, width, this));
        }
    }

    @Override
    public void onClick(View v) {
        // The cast needs every view that uses this listener to carry its Book as its tag.
        EventBus.getDefault().post(new RefWrapper((Book) v.getTag()));
    }
}
