/*
 * Uses the three-column, no-row-cap setup of ChannelItemHolder with channel id 0 and no large
 * layout; each cover is sized by getItemWidth(3).
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Image list with covers (channel type 6), three a row.
 */
public class ChannelImgListHolder extends ChannelItemHolder {
    public ChannelImgListHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
              BookSetView sharedConfig) {
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, 0, false, 3, 0);
    }
}
