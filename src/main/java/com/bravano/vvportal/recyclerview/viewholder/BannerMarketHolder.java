/*
 * Binds one series to a cover and a name, and hides items beyond the column's cols × rows cells. A
 * tap calls the BookSetView listener's onSeriesSelected with false and 0.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.image.ImageLoaderUtils;
import lesson.BookSetView;

/**
 * One series of a market column: its cover and name; a tap selects the series. Items past
 * cols * rows are hidden.
 */
public class BannerMarketHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private BookSetView listener;

    public BannerMarketHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
    }

    public void setListener(BookSetView listener) {
        this.listener = listener;
    }

    public void bind(Channel channel, Series series, int cols, int position, int rows) {
        // Example: cols 4 and rows 2 show positions 0 to 7. Positions 8 and above are GONE but are
        // still bound.
        itemView.setVisibility(position < cols * rows ? View.VISIBLE : View.GONE);
        name.setText(series.name);
        ImageLoaderUtils.loadImageAuto(itemView, cover, series.coverImage);
        // The lambda reads listener when the tap happens, so setListener may be called after bind.
        // With no listener set, taps do nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSeriesSelected(channel, series, false, 0);
            }
        });
    }
}
