/*
 * Shows a page over a book viewer that closes itself when a RecordStub event arrives on the
 * default EventBus. It listens only between onStart and onStop, so a quit posted while the page is
 * stopped leaves it open.
 */
package com.bravano.vvportal.fragment;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model5.RecordStub;

/**
 * Page shown over a book viewer; it closes when the viewer quits.
 */
public class QuitViewerFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static QuitViewerFragment newInstance() {
        return new QuitViewerFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quit_viewer, container, false);
        titleView = root.findViewById(R.id.quit_viewer_title);
        contentView = root.findViewById(R.id.quit_viewer_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops repeated starts from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // contentView is null until onCreateView has run, so an early call changes nothing.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitViewer(RecordStub event) {
        // Any RecordStub closes the page, whatever its contents.
        closeFragment();
    }
}
