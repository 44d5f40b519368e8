/*
 * Lays out and fills one purchased-book row. The constructor fixes the cover's pixel size and
 * which text lines are visible once per holder, so they stay the same for every purchase later
 * bound to it. bind then fills the name, author, price and cover, and wires a tap that reports the
 * purchase and the position it was bound at to the listener set through setListener.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Purchase;
import app.image.ImageLoaderUtils;
import app.util.TextFormatUtils;

/**
 * A purchased book: cover at the given size, name and author (each when shown) and the price
 * paid; a tap goes to the listener.
 */
public class PurchaseBookHolder extends RecyclerView.ViewHolder {

    public interface HolderListener {
        void onPurchaseClick(Purchase purchase, int position);
    }

    public final ImageView cover;
    private final TextView name;
    private final TextView author;
    private final TextView price;
    /**
     * Not final: it is set after construction and may stay null, in which case taps are ignored.
     */
    private HolderListener listener;

    public PurchaseBookHolder(View itemView, int coverWidth, int coverHeight, boolean showTitle, boolean showAuthor) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
        author = itemView.findViewById(R.id.tv_item_subtitle);
        price = itemView.findViewById(R.id.tv_price);
        // Only width and height of the layout's own params change; setLayoutParams is what makes
        // the new size take effect.
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        lp.width = coverWidth;
        lp.height = coverHeight;
        cover.setLayoutParams(lp);
        // GONE rather than INVISIBLE, so a hidden title or author takes no room in the row.
        name.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        author.setVisibility(showAuthor ? View.VISIBLE : View.GONE);
    }

    public void setListener(HolderListener listener) {
        this.listener = listener;
    }

    public void bind(Purchase purchase, int position) {
        name.setText(purchase.itemName);
        author.setText(purchase.author);
        // The price shown is itemBuyPrice2; its formatting is left to TextFormatUtils.
        TextFormatUtils.showPrice(itemView.getResources(), price, purchase.itemBuyPrice2);
        // The cover path is built from the purchase's type, company identifier, company id as text
        // and identifier; the type is also passed to the loader.
        ImageLoaderUtils.loadImageAutoByView(itemView, cover,
                ImageLoaderUtils.getCoverPath(purchase.type, purchase.companyIdentifier, String.valueOf(purchase.companyId), purchase.identifier),
                purchase.type);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPurchaseClick(purchase, position);
            }
        });
    }
}
