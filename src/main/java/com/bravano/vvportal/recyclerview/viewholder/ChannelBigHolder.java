/*
 * Configures ChannelItemHolder for two columns and two rows, so at most four books show. With
 * largeLayout the base class adds a column, giving three a row and up to six books.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Big covers, two a row (channel type 1).
 */
public class ChannelBigHolder extends ChannelItemHolder {
    public ChannelBigHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
              BookSetView sharedConfig, int channelId, boolean largeLayout) {
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, channelId, largeLayout, 2, 2);
    }
}
