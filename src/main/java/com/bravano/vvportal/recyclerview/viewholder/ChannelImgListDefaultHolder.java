/*
 * Configures ChannelItemHolder for three uncapped columns: rows 0 shows all books, so five books
 * give a row of three and a row of two.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Plain image list (channel type 7), three a row.
 */
public class ChannelImgListDefaultHolder extends ChannelItemHolder {
    public ChannelImgListDefaultHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
              BookSetView sharedConfig) {
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, 0, false, 3, 0);
    }
}
