package com.bravano.vvportal.meltetor.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setText("清空注释内容");
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, pad);
        root.addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setListener(ClearNoteDialogListener listener) {
        this.listener = listener;
    }
}
