/*
 * Shows a book of a package with its cover set to the item size given at construction. On bind it
 * fills the name and cover and routes taps to the listener's openBook. Sizing happens once per
 * holder, so every book bound into it later shares that size.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Book;
import app.bookmeta.Series;
import app.image.ImageLoaderUtils;
import lesson.BookSetView;

/**
 * A book of a book package: cover at the package's item size and name; a tap opens the book
 * through the listener.
 */
public class PackageContentBookHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final BookSetView listener;

    public PackageContentBookHolder(View itemView, Activity activity, float itemHeight, float itemWidth,
                                    Series cardStyle, BookSetView listener) {
        super(itemView);
        this.listener = listener;
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
        // Both sizes must be positive or the layout's own size stays; the float sizes are
        // truncated, so 120.9 becomes 120.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = (int) itemWidth;
            lp.height = (int) itemHeight;
            cover.setLayoutParams(lp);
        }
    }

    public void bind(int position, Book book) {
        name.setText(book.name);
        // Loads the cover URL derived from the book and passes book.type along to the loader.
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        itemView.setOnClickListener(v -> {
            // Checked at tap time, so a holder without a listener shows the book but ignores taps.
            if (listener != null) {
                listener.openBook(book);
            }
        });
    }
}
