/*
 * Configures ChannelItemHolder with one column and one row, so at most one book of the channel is
 * shown; channel id 0 and no large layout are fixed.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * One big cover a row (channel type 5).
 */
public class ChannelBigCoverHolder extends ChannelItemHolder {
    public ChannelBigCoverHolder(View itemView, Activity activity, ChannelActionHandler bookOpener, BookSetView sharedConfig,
                                 ResourceResolver resourceResolver) {
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, 0, false, 1, 1);
    }
}
