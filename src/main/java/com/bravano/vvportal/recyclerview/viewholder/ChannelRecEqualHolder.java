/*
 * Runs the timed carousel with four books a page. Paging, pausing and release all come from
 * ChannelLifecycleHolder.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import lesson.BookSetView;
import resource.ResourceResolver;

/**
 * Recommendation carousel with equal covers (type 14, other page numbers), four a page.
 */
public class ChannelRecEqualHolder extends ChannelLifecycleHolder {
    public ChannelRecEqualHolder(View itemView, ResourceResolver resourceResolver, BookSetView sharedConfig, int channelId) {
        super(itemView, resourceResolver, sharedConfig, channelId, 4);
    }
}
