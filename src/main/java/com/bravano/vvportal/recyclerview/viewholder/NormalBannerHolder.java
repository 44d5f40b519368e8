/*
 * Binds a banner tile from a series or a course group, with a cover sized once at construction.
 * Grid mode gives portrait 3:4 covers and list mode gives 16:9. showTitle shows or hides the title
 * view on every tile. A series wins when both are given and is the only clickable kind, and a
 * non-null title argument overrides the item's own name.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;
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
 * One tile of a normal banner page: the cover of a series (grid mode) or of a course group (list
 * mode) at the column width, with its title under it when titles are shown. A series tile selects
 * the series through the listener.
 */
public class NormalBannerHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final TextView name;
    private final boolean showTitle;
    private final BookSetView listener;

    public NormalBannerHolder(View itemView, boolean showTitle, BookSetView listener, ResourceResolver resolver,
                              int columns, boolean useListMode) {
        super(itemView);
        this.showTitle = showTitle;
        this.listener = listener;
        cover = itemView.findViewById(R.id.iv_big_cover);
        name = itemView.findViewById(R.id.name);
        // Skipped when there is no resolver or no columns, which keeps the layout's own size.
        if (resolver != null && columns > 0) {
            int width = resolver.getItemWidth(columns);
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = width;
            // A width of 300 gives 168 in list mode (2700/16, rounded down) and 400 in grid mode.
            lp.height = useListMode ? width * 9 / 16 : width * 4 / 3;
            cover.setLayoutParams(lp);
        }
    }

    public void bind(int position, Channel channel, Series series, String title, GroupRecord group) {
        // Set on every bind; a hidden title still receives its text, so turning the title on needs
        // no rebind of the text.
        name.setVisibility(showTitle ? View.VISIBLE : View.GONE);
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
            // Group tiles clear the tap listener so that a recycled series tile does not keep
            // opening its old series.
            itemView.setOnClickListener(null);
        }
    }
}
