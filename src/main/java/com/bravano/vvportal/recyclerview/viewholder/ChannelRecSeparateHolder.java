/*
 * Runs the timed carousel with three books a page. Paging, pausing and release all come from
 * ChannelLifecycleHolder.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import lesson.BookSetView;
import resource.ResourceResolver;

/**
 * Recommendation carousel with separate covers (type 14, page number 0 or 1), three a page.
 */
public class ChannelRecSeparateHolder extends ChannelLifecycleHolder {
    public ChannelRecSeparateHolder(View itemView, ResourceResolver resourceResolver, BookSetView sharedConfig, int channelId) {
        super(itemView, resourceResolver, sharedConfig, channelId, 3);
    }
}
