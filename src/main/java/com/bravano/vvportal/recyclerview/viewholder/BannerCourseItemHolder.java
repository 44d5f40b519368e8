/*
 * Fills a course row from a Book, can highlight a keyword in the name and author, and shows the
 * list price and cover. A tap posts the bound Book, wrapped in RefWrapper, on the default
 * EventBus.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Book;
import app.image.ImageLoaderUtils;
import app.model5.RefWrapper;
import app.util.TextFormatUtils;

/**
 * A course in a course list: cover, name, author and price; the last row has no divider. A tap
 * posts the course to be opened (RefWrapper).
 */
public class BannerCourseItemHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final TextView author;
    private final TextView price;

    public BannerCourseItemHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_item_course);
        name = itemView.findViewById(R.id.tv_item_course_name);
        author = itemView.findViewById(R.id.tv_item_course_author);
        price = itemView.findViewById(R.id.tv_item_course_cur_price);
    }

    public void bind(Book book, int position, int count) {
        // Plain binding passes a null keyword to bindWithKeyword.
        bindWithKeyword(book, position, count, null);
    }

    public void bindWithKeyword(Book book, int position, int count, String keyword) {
        // The view's current text colour is passed to highlight as the base colour.
        name.setText(BookViewHolder.highlight(book.name, keyword, name.getCurrentTextColor()));
        author.setText(BookViewHolder.highlight(book.author, keyword, author.getCurrentTextColor()));
        TextFormatUtils.showListPrice(itemView.getResources(), price, book.price);
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        // The listener is replaced on each bind, so a recycled holder posts the book bound now,
        // not an earlier one.
        itemView.setOnClickListener(v -> EventBus.getDefault().post(new RefWrapper(book)));
    }
}
