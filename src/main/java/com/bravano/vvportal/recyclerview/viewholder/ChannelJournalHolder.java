/*
 * Lays a journal channel's issues out three a row with no cap through ChannelItemHolder, and
 * builds its own ResourceResolver from the activity's resources. After the normal bind, it reports
 * the adapter position to the ChannelActionHandler.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import app.bookmeta.Channel;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import lesson.ChannelNavigator;
import resource.ResourceResolver;

/**
 * Journal channel (type 15): the issues three a row. The page is told on each bind whether the
 * whole journal list fits, that is whether this is its last page.
 */
public class ChannelJournalHolder extends ChannelItemHolder {
    private final ChannelNavigator navigator;

    public ChannelJournalHolder(View itemView, int channelId, Activity activity, ChannelNavigator navigator,
                                ChannelActionHandler bookOpener, BookSetView sharedConfig) {
        super(itemView, activity, new ResourceResolver(activity.getResources()), bookOpener, sharedConfig, channelId, false, 3, 0);
        this.navigator = navigator;
    }

    @Override
    public void bind(int position, Channel channel, int groupId) {
        super.bind(position, channel, groupId);
        if (bookOpener != null) {
            // The second argument is true on every bind, and nothing is reported when no handler
            // was given.
            bookOpener.onJournalPageChanged(position, true);
        }
    }
}
