/*
 * Binds a banner tile from either a series or a course group and sizes its cover to a 16:9 box at
 * the column width on every bind. A series wins when both are given, and only series tiles are
 * clickable. A non-null title argument overrides the item's own name.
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
import app.model.GroupRecord;
import lesson.BookSetView;
import resource.ResourceResolver;

/**
 * One tile of a micro banner page: a series (or, in course mode, a course group) with its cover
 * sized to the column width and its title; a series tile selects the series through the listener.
 */
public class MicroItemHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final BookSetView listener;
    private final int columns;

    public MicroItemHolder(View itemView, BookSetView listener, int columns, boolean isSeries) {
        super(itemView);
        this.listener = listener;
        this.columns = columns;
        cover = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(int position, Channel channel, Series series, String title, ResourceResolver resolver, GroupRecord group) {
        if (resolver != null && columns > 0) {
            // A width of 320 makes the cover 320 by 180.
            int width = resolver.getItemWidth(columns);
            cover.getLayoutParams().width = width;
            cover.getLayoutParams().height = width * 9 / 16;
            // The layout params are changed in place rather than set again, so requestLayout is
            // needed for the new size to take effect.
            cover.requestLayout();
        }
        // When both series and group are null, nothing is set and the previous text and image
        // stay.
        if (series != null) {
            name.setText(title != null ? title : series.name);
            ImageLoaderUtils.loadImageAuto(itemView, cover, series.coverImage);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSeriesSelected(channel, series, false, 0);
                }
            });
        } else if (group != null) {
            name.setText(title != null ? title : group.groupName);
            ImageLoaderUtils.loadImageAuto(itemView, cover, group.groupCoverUrl);
            // Clearing the listener stops a recycled tile from still opening the series it showed
            // before.
            itemView.setOnClickListener(null);
        }
    }
}
