/*
 * Shows one article of a column as an image row: bind sets the name, loads the cover by the book's
 * cover URL and type, and on a tap posts a RefWrapper of the book on the default EventBus.
 * Whatever subscribes to that event opens the article, so the holder keeps no listener of its own.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.image.ImageLoaderUtils;
import app.model5.RefWrapper;

/**
 * An article of a special column channel (image style): cover and name; a tap
 * posts the article to be opened (RefWrapper).
 */
public class SpecialColumnImgHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;

    public SpecialColumnImgHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(int position, Channel channel, Book book) {
        name.setText(book.name);
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        // A new handler per bind, so a recycled row posts the book it shows now.
        itemView.setOnClickListener(v -> EventBus.getDefault().post(new RefWrapper(book)));
    }
}
