/*
 * Binds a book row with its cover, its price shown through TextFormatUtils, and its name, with
 * every keyword occurrence coloured by highlight. The keyword is kept in a field, set either by
 * setKeyword or by bind. bindBook reads that field, so setKeyword must be called before bindBook
 * for the keyword to apply. The click lambda reads contentCallback when tapped, so a callback set
 * after bind still takes the tap.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Book;
import app.image.ImageLoaderUtils;
import app.model5.RefWrapper;
import app.util.TextFormatUtils;
import lesson.ContentCallback;
import lesson.SearchCallback;

/**
 * A book in the series detail and search results: cover, name (with the search keyword
 * highlighted) and price. A tap goes to the content callback when one is set, otherwise the book
 * is posted to be opened (RefWrapper).
 */
public class BookViewHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final TextView price;
    private ContentCallback contentCallback;
    private SearchCallback searchCallback;
    private String keyword;

    public BookViewHolder(View itemView, int bookWidth, int bookHeight) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
        price = itemView.findViewById(R.id.tv_price);
        // The cover size is overridden only for a positive width; otherwise the layout's size
        // stays.
        if (bookWidth > 0) {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = bookWidth;
            lp.height = bookHeight;
            cover.setLayoutParams(lp);
        }
    }

    public void setContentCallback(ContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void setSearchCallback(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void bind(int position, Book book, String keyword) {
        // The keyword is stored, not just passed on, so later bindBook calls on this holder keep
        // using it until it is changed.
        this.keyword = keyword;
        bindBook(position, book);
    }

    public void bindBook(int position, Book book) {
        name.setText(highlight(book.name, keyword, name.getCurrentTextColor()));
        TextFormatUtils.showListPrice(itemView.getResources(), price, book.price);
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        itemView.setOnClickListener(v -> {
            if (contentCallback != null) {
                contentCallback.onBookClick(book);
            } else {
                EventBus.getDefault().post(new RefWrapper(book));
            }
        });
    }

    /** The text with each occurrence of the keyword in the accent colour. */
    static CharSequence highlight(String text, String keyword, int normalColor) {
        // Null text, or a null or empty keyword, returns the text unchanged with no spans. With an
        // empty keyword, indexOf would keep returning the same index and the loop below would
        // never end.
        if (text == null || keyword == null || keyword.isEmpty()) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        int color = 0xFFFF6A00;
        // Matching is case-sensitive and non-overlapping, because each search resumes at the end
        // of the previous match: "aa" in "aaa" is coloured once, from 0 to 2.
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
