/*
 * Subclasses the normal small holder for the separate layout and passes every argument through
 * unchanged. The three-by-two grid and the title tap that opens the whole section come from
 * ChannelNormalSmallItemHolder.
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
 * Normal small covers of the baby page (channel type 2).
 */
public class ChannelNormalSmallSeparateHolder extends ChannelNormalSmallItemHolder {
    public ChannelNormalSmallSeparateHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
              BookSetView sharedConfig, ChannelDataLoader dataLoader, ActionCallback clickListener, int channelId, boolean largeLayout) {
        // The caller's largeLayout choice is forwarded as given, not fixed the way the first-row
        // variant fixes it.
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, dataLoader, clickListener, channelId, largeLayout);
    }
}
