/*
 * Opens a series row's further books as a SeriesDetailFragment, packing the request values into
 * numbered argument keys and keeping the channel as a field.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;

import app.bookmeta.Channel;
import lesson.AgreementListener;
import lesson.ContentCallback;
import lesson.NavigationCallback;

/**
 * The "more books" page of a series row: the series' books, loaded like a series detail page.
 */
public class MoreBookFragment extends SeriesDetailFragment {

    private Channel channel;

    public static MoreBookFragment newInstance(int id, String shareCode, int bookType, String keyword, int itemType,
                                               String extraParam, long time, Channel channel) {
        Bundle args = new Bundle();
        args.putInt("1", id);
        args.putString("2", shareCode);
        args.putInt("3", bookType);
        args.putString("4", keyword);
        args.putString("5", extraParam);
        args.putLong("6", time);
        // itemType goes under key "8"; nothing is put under "7" here.
        args.putInt("8", itemType);
        MoreBookFragment fragment = new MoreBookFragment();
        fragment.setArguments(args);
        // channel lives outside the Bundle, so it is not restored when the fragment is recreated
        // from its arguments.
        fragment.channel = channel;
        return fragment;
    }

    /**
     * Reorders the callbacks for the parent: the content callback first, then navigation, then
     * back.
     */
    public void setCallbacks(NavigationCallback navigationCallback, ContentCallback contentCallback, AgreementListener backListener) {
        setCallbacks(contentCallback, navigationCallback, backListener);
    }
}
