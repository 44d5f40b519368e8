/*
 * Configures ChannelItemHolder for three columns with rows 0, which means no cap: every book of
 * the first series is laid out, so seven books fill rows of 3, 3 and 1.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Books of a book package, shown inside a book set (view mode other than 0), three a row.
 */
public class ChannelBookPackageContentHolder extends ChannelItemHolder {
    public ChannelBookPackageContentHolder(View itemView, Activity activity, ChannelActionHandler bookOpener, BookSetView sharedConfig,
                                           ResourceResolver resourceResolver) {
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, 0, false, 3, 0);
    }
}
