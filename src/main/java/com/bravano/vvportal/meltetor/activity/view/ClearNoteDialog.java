/*
 * Wraps the layout's title view and two buttons in a Dialog, forwarding clicks to one listener.
 */
package com.bravano.vvportal.meltetor.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;

/**
 * The reader's confirm dialog for clearing a note or deleting a bookmark: a title and the
 * confirm and cancel buttons, which call the listener.
 */
public class ClearNoteDialog extends Dialog {

    public interface ClearNoteDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleView;
    private ClearNoteDialogListener listener;

    public ClearNoteDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_clear_note);
        // Looked up after setContentView; before that call the dialog has no content and the
        // lookup would find nothing.
        titleView = findViewById(R.id.tv_clear_note_title);
        // Neither button dismisses the dialog, so the listener has to. Without a listener a click
        // does nothing.
        findViewById(R.id.btn_clear_note_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        findViewById(R.id.btn_clear_note_confirm).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setListener(ClearNoteDialogListener listener) {
        this.listener = listener;
    }
}
