/*
 * Uses four uncapped columns of ChannelItemHolder: rows 0 lays out all books, so nine books give
 * rows of four, four and one.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;

import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Wrapped plain image list (channel type 9), four a row.
 */
public class ChannelImgListSeparateHolder extends ChannelItemHolder {
    public ChannelImgListSeparateHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
              BookSetView sharedConfig) {
        super(itemView, activity, resourceResolver, bookOpener, sharedConfig, 0, false, 4, 0);
    }
}
