/*
 * Shows contact mail and phone plus activation results in a text page titled in code. It receives
 * MailTelEvent and ActivateEvent on the main thread, but only between onStart and onStop. A
 * successful activation closes the dialog; a failure replaces the content with the event's
 * message.
 */
package com.bravano.vvportal.fragment.dialog;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivateEvent;
import appevent.MailTelEvent;

/**
 * QR activation dialog: shows the contact mail and phone, and the activation result (closes on success).
 */
public class QRActivateFragment extends DialogFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static QRActivateFragment newInstance() {
        return new QRActivateFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the generic text page layout; the title is set here, not in the layout.
        View root = inflater.inflate(R.layout.fragment_text_page, container, false);
        titleView = root.findViewById(R.id.tv_text_page_title);
        titleView.setText("激活");
        contentView = root.findViewById(R.id.tv_text_page_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // Does nothing until the view has been created.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMailAndTel(MailTelEvent event) {
        // A null part becomes empty, and two spaces separate mail and phone; for example, mail
        // null and tel "123" show "  123".
        showContent((event.mail == null ? "" : event.mail) + "  " + (event.tel == null ? "" : event.tel));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivateEvent(ActivateEvent event) {
        // On success the dialog closes. On failure the message overwrites any mail and phone text
        // shown before.
        if (event.success) {
            dismissAllowingStateLoss();
        } else {
            showContent(event.message);
        }
    }
}
