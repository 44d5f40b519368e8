/*
 * Shows one book's cover and name, sizing the cover from the constructor's width and height when a
 * width is given. The listener is set separately and read only at tap time, so it may be supplied
 * after bind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Book;
import app.image.ImageLoaderUtils;
import lesson.ContentCallback;

/**
 * A book of the "more books" list: cover sized by the adapter and name; a tap goes to the listener.
 */
public class MoreBookHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private ContentCallback listener;

    public MoreBookHolder(View itemView, int bookWidth, int bookHeight) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
        // A non-positive width keeps the layout's own size; the height is applied only together
        // with a positive width.
        if (bookWidth > 0) {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = bookWidth;
            lp.height = bookHeight;
            cover.setLayoutParams(lp);
        }
    }

    public void setListener(ContentCallback listener) {
        this.listener = listener;
    }

    public void bind(int position, Book book) {
        name.setText(book.name);
        // Loads the cover URL derived from the book and passes book.type along to the loader.
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        itemView.setOnClickListener(v -> {
            // Read at tap time, so a listener set after bind still receives the tap.
            if (listener != null) {
                listener.onBookClick(book);
            }
        });
    }
}
