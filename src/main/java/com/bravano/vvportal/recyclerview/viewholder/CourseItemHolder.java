/*
 * Sizes a course cover once at construction from the column count and the layout kind. On each
 * bind it fills the name, the formatted price and the cover, and routes taps to openBook. Sizing
 * is skipped when there is no resolver or the column count is not positive, which leaves the
 * layout's own size.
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
import app.bookmeta.Channel;
import app.image.ImageLoaderUtils;
import app.util.TextFormatUtils;
import lesson.BookSetView;
import resource.ResourceResolver;

/**
 * A course of a grid channel page (big-small, big image or small image layout): cover sized to
 * the column width, name and price; a tap opens the course through the book listener.
 */
public class CourseItemHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final TextView price;
    private final BookSetView listener;

    public CourseItemHolder(View itemView, Activity activity, boolean isBigImage, boolean isBigSmall, int columns,
                            ResourceResolver resolver, BookSetView listener, int count) {
        super(itemView);
        this.listener = listener;
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
        price = itemView.findViewById(R.id.tv_price);
        if (resolver != null && columns > 0) {
            // A big image outside the big-small layout spans the screen width minus the spacing on
            // both sides; every other case uses the resolver's per-column width.
            int width = isBigImage && !isBigSmall ? resolver.screenWidth - resolver.listItemSpacing * 2 : resolver.getItemWidth(columns);
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = width;
            // Big images are 16:9 and the others are 3:4 portrait; a width of 320 gives 180 or 426
            // after integer division.
            lp.height = isBigImage ? width * 9 / 16 : width * 4 / 3;
            cover.setLayoutParams(lp);
        }
    }

    public void bind(int position, Book book, Boolean allReady, Channel channel) {
        name.setText(book.name);
        TextFormatUtils.showListPrice(itemView.getResources(), price, book.price);
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        itemView.setOnClickListener(v -> {
            // The null check runs at tap time, so a holder built without a listener shows the
            // course but ignores taps.
            if (listener != null) {
                listener.openBook(book);
            }
        });
    }
}
