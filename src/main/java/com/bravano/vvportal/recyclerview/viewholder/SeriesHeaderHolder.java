/*
 * Fills the header row above a series' detail list from a series reference and an optional detail
 * result. Name and summary come from the series, the cover loads from its cover image, and the
 * price shown is chosen between the detail's discount price and the series' own price.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.OpenResult;
import app.bookmeta.Series;
import app.bookmeta.SeriesRef;
import app.image.ImageLoaderUtils;
import app.util.TextFormatUtils;

/**
 * Header of a public series' detail list: the series cover, name, summary and price (the
 * period price of the detail when it has a valid one).
 */
public class SeriesHeaderHolder extends RecyclerView.ViewHolder {

    /** Listener the series page hands to the detail adapter for its header. */
    public interface HeaderListener {
    }

    private final ImageView cover;
    private final TextView name;
    private final TextView summary;
    private final TextView price;

    public SeriesHeaderHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
        summary = itemView.findViewById(R.id.tv_item_subtitle);
        price = itemView.findViewById(R.id.tv_price);
    }

    public void bind(SeriesRef ref, OpenResult detail) {
        Series series = ref.series;
        name.setText(series.name);
        summary.setText(series.extra);
        // A null detail, or one without a valid period price, falls back to series.price; a detail
        // whose hasValidPeriodPrice() is true with discountPrice 9.9 shows 9.9 whatever
        // series.price is.
        double value = detail != null && detail.hasValidPeriodPrice() ? detail.discountPrice : series.price;
        TextFormatUtils.showListPrice(itemView.getResources(), price, value);
        ImageLoaderUtils.loadImageAuto(itemView, cover, series.coverImage);
    }
}
