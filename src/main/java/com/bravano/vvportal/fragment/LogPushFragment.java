/*
 * Appends each pushed log line to a buffer that lives as long as the fragment, and shows the whole
 * buffer each time a line arrives. Lines come in only between onStart and onStop, so lines pushed
 * while stopped are lost. Lines already kept survive view recreation and reappear when the next
 * line arrives.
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

/**
 * Shows the log lines pushed to it (LogPushListener events), newest last.
 */
public class LogPushFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * Grows without limit, and every line ends with a newline; pushing "a" then "b" gives
     * "a\nb\n".
     */
    private final StringBuilder log = new StringBuilder();

    public static LogPushFragment newInstance() {
        return new LogPushFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_log_push, container, false);
        titleView = root.findViewById(R.id.log_push_title);
        contentView = root.findViewById(R.id.log_push_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a repeated onStart from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // contentView is null until onCreateView has run, so an early call changes nothing.
        if (contentView != null) contentView.setText(text);
    }

    /** A log line pushed to the page. */
    public static class LogPushListener {
        public String line;

        public LogPushListener(String line) {
            this.line = line;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogPush(LogPushListener event) {
        // A null line is appended as the text "null".
        log.append(event.line).append('\n');
        showContent(log.toString());
    }
}
