/*
 * Fills one card of a recommendation row with a book. setItemWidth sizes the cover, and bind sets
 * the name, sets the lock mark's visibility, starts the cover load and wires a tap to the
 * AdapterHelper set through setClickListener. A tap before a listener is set does nothing.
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
import lesson.AdapterHelper;
import resource.ResourceResolver;

/**
 * Book in the recommendation row, card style: cover, name and, when showLock is set and the book is not unlocked, a lock mark.
 * A tap goes to the click listener.
 */
public class RecommendCardHolder extends RecyclerView.ViewHolder {
    private final ResourceResolver resourceResolver;
    private final ImageView cover;
    private final TextView name;
    private final View lock;
    /**
     * Not final and may stay null until setClickListener is called.
     */
    private AdapterHelper clickListener;

    public RecommendCardHolder(View itemView, ResourceResolver resourceResolver) {
        super(itemView);
        this.resourceResolver = resourceResolver;
        cover = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
        lock = itemView.findViewById(R.id.iv_lock);
    }

    public void setClickListener(AdapterHelper clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Height follows width at 3:4 with integer division: width 150 gives a 150 by 200 cover, width
     * 100 gives 100 by 133.
     */
    public void setItemWidth(int width) {
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        lp.width = width;
        lp.height = width * 4 / 3;
        cover.setLayoutParams(lp);
    }

    public void bind(Book book, boolean hasData, boolean showLock) {
        name.setText(book.name);
        // Set on every bind, not only when shown, because a recycled card may still carry the lock
        // of its earlier book; GONE leaves no gap.
        lock.setVisibility(showLock && !book.isUnlocked() ? View.VISIBLE : View.GONE);
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        // The listener is read when tapped, not when bound, so one set after bind still receives
        // the tap.
        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(book);
            }
        });
    }
}
