/*
 * Builds the bookshelf header. bindBooks rebuilds the row of book views from scratch, each at a
 * four-column width and with this holder as its click listener. onClick reads the tapped view's
 * tag as a Book and hands it to the header listener, so taps made before setHeaderListener are
 * ignored.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import java.util.List;

import app.bookmeta.Book;
import app.ui.adapter.BookShelfAdapter;
import resource.ResourceResolver;

/**
 * Bookshelf header: the background cover and the books being learnt, side by side; a tap on one
 * goes to the header listener.
 */
public class LearnItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface HeaderListener {
        void onLearnItemClick(Book book);
    }

    private final ImageView cover;
    private final LinearLayout container;
    private HeaderListener headerListener;

    public LearnItemViewHolder(View itemView, BookShelfAdapter adapter) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_bg);
        container = itemView.findViewById(R.id.container);
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void bindBooks(List<Book> books) {
        // Clearing first stops repeated binds from stacking duplicate book views.
        container.removeAllViews();
        // The width is the resolver's four-column item width, worked out again from the view's
        // resources on each bind.
        int width = new ResourceResolver(itemView.getResources()).getItemWidth(4);
        for (Book b : books) {
            container.addView(ChannelItemHolder.makeBookView(container, b, width, this));
        }
    }

    /** Shows the shelf's header picture; fromUser marks one the user picked. */
    public void setCover(Bitmap bitmap, boolean fromUser) {
        // A null bitmap leaves the current picture in place rather than clearing it.
        if (bitmap != null) {
            cover.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (headerListener != null) {
            // Expects each book view's tag to be its Book; this is how the tapped view maps back
            // to a book.
            headerListener.onLearnItemClick((Book) v.getTag());
        }
    }
}
