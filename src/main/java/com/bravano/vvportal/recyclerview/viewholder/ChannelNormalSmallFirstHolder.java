/*
 * A variant of the normal small holder that always uses the normal layout by passing false for
 * largeLayout. All binding and title-tap behaviour comes from ChannelNormalSmallItemHolder.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.ActionCallback;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import lesson.ChannelDataLoader;
import resource.ResourceResolver;

/**
 * Service recommendation row (channel type 16) in the normal small layout.
 */
public class ChannelNormalSmallFirstHolder extends ChannelNormalSmallItemHolder {
    public ChannelNormalSmallFirstHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
              BookSetView sharedConfig, ChannelDataLoader dataLoader, ActionCallback clickListener, int channelId) {
        // The argument order matches the parent: loader, click listener, channel id, and then the
        // fixed layout flag.
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, dataLoader, clickListener, channelId, false);
    }
}
