/*
 * Opens a category item as a SeriesDetailFragment, packing the item's values and the time under
 * the argument keys "1" to "6" and keeping the channel as a field.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;

import app.bookmeta.CartItem;
import app.bookmeta.Channel;
import lesson.AgreementListener;
import lesson.BookSetView;
import lesson.NavigationCallback;

/**
 * A category item's detail page: the item's books, loaded like a series detail page.
 */
public class CategoryDetailFragment extends SeriesDetailFragment {

    private BookSetView clickItemListener;
    private Channel channel;

    public static CategoryDetailFragment newInstance(CartItem item, long time, Channel channel) {
        Bundle args = new Bundle();
        args.putInt("1", item.id);
        args.putString("2", item.identifier);
        args.putInt("3", item.companyId);
        args.putString("4", item.title);
        args.putString("5", item.companyIdentifier);
        args.putLong("6", time);
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        fragment.setArguments(args);
        // channel is a field, not an argument, so it is not restored when the system recreates the
        // fragment from its arguments.
        fragment.channel = channel;
        return fragment;
    }

    /**
     * Keeps the click listener here and passes the rest to the parent's setCallbacks: no content
     * callback, then the navigation callback, then the back listener.
     */
    public void setCallbacks(BookSetView clickItemListener, AgreementListener backListener, NavigationCallback navigationCallback) {
        this.clickItemListener = clickItemListener;
        setCallbacks(null, navigationCallback, backListener);
    }
}
