/*
 * Binds the picture-topped search row of a channel page. On each bind it shows or hides the
 * picture according to searchUrl, fills the box, and posts the box in a SearchImgBindEvent so a
 * subscriber can attach its click behaviour. updateResults separately replaces the result area
 * with one inflated row per found item title. searchText and searchUrl are fixed per holder, so
 * every channel bound to the holder gets the same picture and text.
 */
package com.bravano.vvportal.microlib.page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.bookmeta.Channel;
import app.model.GroupItem;
import microlibevent.SearchImgBindEvent;
import search.SearchResult;

/**
 * The picture-topped search row of a channel page (view type 9901): the search picture
 * (searchUrl), a box showing searchText, and below it the titles of the latest search results.
 * The box is handed to the page (SearchImgBindEvent), which makes a tap open the search page.
 * The row's views are built here into the row's LinearLayout (holder_channel_search_img).
 */
public class ChannelSearchImgHolder extends RecyclerView.ViewHolder {
    private final String searchText;
    private final String searchUrl;
    private final ImageView image;
    private final TextView box;
    private final LinearLayout results;

    /** searchLevel: the library level searched; the row itself does not use it. */
    public ChannelSearchImgHolder(View view, int searchLevel, String searchText, String searchUrl) {
        // searchLevel is not stored; only the text and the picture URL are kept for binding.
        super(view);
        this.searchText = searchText;
        this.searchUrl = searchUrl;
        image = view.findViewById(R.id.channel_search_img);
        box = view.findViewById(R.id.channel_search_box);
        results = view.findViewById(R.id.channel_search_results);
    }

    public void bind(Channel channel) {
        // Visibility is set in both branches because a recycled holder may carry the other state.
        if (TextUtils.isEmpty(searchUrl)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            Glide.with(image).load(searchUrl).into(image);
        }
        // A null or empty searchText falls back to the channel's title.
        box.setText(TextUtils.isEmpty(searchText) ? channel.title : searchText);
        // Posted on every bind, so the subscriber sets the box's click listener again each time
        // the row is reused.
        EventBus.getDefault().post(new SearchImgBindEvent(box));
    }

    /** Lists the titles of the items found by the successful searches in list. */
    public void updateResults(List<SearchResult> list) {
        // Old rows are cleared first so repeated calls do not stack results.
        results.removeAllViews();
        for (SearchResult result : list) {
            // Failed results and results without items add nothing. For example, a failed result
            // followed by one with three items gives three rows.
            if (!result.success || result.items == null) continue;
            for (GroupItem item : result.items) {
                TextView row = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_channel_search_result, results, false);
                row.setText(item.title);
                results.addView(row);
            }
        }
    }
}
