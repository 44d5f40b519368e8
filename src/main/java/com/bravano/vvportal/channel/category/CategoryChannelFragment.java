/*
 * Draws one text row per channel component into a LinearLayout, starting from the channel in its
 * arguments. The channel is kept both in the field and in the arguments bundle; updateChannel
 * writes both, so a recreated fragment reads back the latest channel in onCreate. showCategories
 * rebuilds every row and needs the view, so an update made while the view is gone appears when the
 * view is next made.
 */
package com.bravano.vvportal.channel.category;

import com.domainname.portal.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bookmeta.CartItem;
import app.bookmeta.Channel;

/**
 * Child page of a channel page that lists the channel's categories (Channel.components) by
 * title; updateChannel shows a newly loaded channel in place.
 */
public class CategoryChannelFragment extends Fragment {
    public static final String TAG = "FRAG_CATEGORY_CHANNEL";
    private static final String ARG_CHANNEL = "channel";

    private Channel channel;
    private LinearLayout listView;

    public static CategoryChannelFragment newInstance(Channel channel) {
        CategoryChannelFragment fragment = new CategoryChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channel = (Channel) getArguments().getSerializable(ARG_CHANNEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category_channel, container, false);
        listView = root.findViewById(R.id.category_channel_list);
        showCategories();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes showCategories skip drawing while there is no view and
        // stops the old layout from being held.
        listView = null;
        super.onDestroyView();
    }

    public void updateChannel(Channel channel) {
        this.channel = channel;
        if (getArguments() != null) {
            // Keeps the arguments in step with the field, so recreation restores the updated
            // channel rather than the first one.
            getArguments().putSerializable(ARG_CHANNEL, channel);
        }
        showCategories();
    }

    private void showCategories() {
        if (listView == null) return;
        // Rows are rebuilt from scratch; a null channel or null components leave the list empty.
        listView.removeAllViews();
        if (channel == null || channel.components == null) return;
        for (CartItem category : channel.components) {
            // Inflating with the list as parent but without attaching gives the row the list's
            // layout params. The item layout's root must be a TextView for the cast to succeed.
            TextView item = (TextView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_category_channel, listView, false);
            item.setText(category.title);
            listView.addView(item);
        }
    }
}
