/*
 * Sets up the shared channel item holder for four small covers a row in two rows, passing every
 * other argument through unchanged.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Micro-library channel (type 11): small covers, four a row, two rows.
 */
public class ChannelMicroHolder extends ChannelItemHolder {
    public ChannelMicroHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
                              BookSetView sharedConfig, int channelId, boolean largeLayout) {
        // The last two arguments are columns and then rows.
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, channelId, largeLayout, 4, 2);
    }
}
