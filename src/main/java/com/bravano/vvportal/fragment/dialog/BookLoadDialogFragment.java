/*
 * Shows a loading dialog that closes itself when a ResultFlagged or PayGetSeriesSuccessEvent
 * arrives on the main thread. It listens only between onStart and onStop, so events posted while
 * it is stopped are missed. dismissAllowingStateLoss lets it close even after the host's state has
 * been saved.
 */
package com.bravano.vvportal.fragment.dialog;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model5.ResultFlagged;
import appevent.PayGetSeriesSuccessEvent;

/**
 * Loading dialog shown while a book's details are fetched; closes when they arrive or fail.
 */
public class BookLoadDialogFragment extends DialogFragment {
    /**
     * Looked up in onCreateView; subclasses can fill them in.
     */
    protected TextView titleView;
    protected TextView contentView;

    public static BookLoadDialogFragment newInstance() {
        return new BookLoadDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_book_load, container, false);
        titleView = root.findViewById(R.id.book_load_title);
        contentView = root.findViewById(R.id.book_load_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against a second registration of the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookSuccess(ResultFlagged event) {
        dismissAllowingStateLoss();
    }

    /**
     * A successful series payment closes the dialog as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookSuccess(PayGetSeriesSuccessEvent event) {
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookFail(ResultFlagged event) {
        dismissAllowingStateLoss();
    }
}
