/*
 * A control bar that listens on the bus only while started. It clears its text when the book
 * changes, and enables or disables its whole view as the playback service connects or disconnects.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.app.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mediaevent.BookChangeEvent;
import mediaevent.RefreshViewEvent;
import playback.ServiceConnectedEvent;
import playback.ServiceDisconnectedEvent;

/**
 * The media control bar of the multimedia player: follows the book played and the playback service's connection.
 */
public class MultimediaCtlFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * Set by the connect and disconnect events; false until the first connect.
     */
    protected boolean connected;

    public static MultimediaCtlFragment newInstance() {
        return new MultimediaCtlFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_multimedia_ctl, container, false);
        titleView = root.findViewById(R.id.tv_multimedia_ctl_title);
        contentView = root.findViewById(R.id.tv_multimedia_ctl_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws on a second registration; the check keeps onStart from causing one.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Paired with onStart: events that arrive while the fragment is stopped are missed.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // Events can arrive before onCreateView has set the view.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookChange(BookChangeEvent event) {
        showContent("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceConnected(ServiceConnectedEvent event) {
        connected = true;
        // getView() is null before onCreateView; the state is still kept in connected.
        if (getView() != null) getView().setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDisconnected(ServiceDisconnectedEvent event) {
        connected = false;
        if (getView() != null) getView().setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshView(RefreshViewEvent event) {
        // Only asks for a redraw; no text changes.
        if (getView() != null) getView().invalidate();
    }
}
