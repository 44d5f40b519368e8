/*
 * Builds the whole dialog in its constructor. It sets the content view, blocks dismissal by the
 * back key and by touches outside, and then overrides the window's width and height only when they
 * are positive.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * The splash's agreement dialog: shows the given layout and can't be cancelled, so the user
 * answers with its own buttons. A width or height of 0 keeps the theme's size.
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Negative values are ignored too, including the MATCH_PARENT and WRAP_CONTENT constants,
        // so the theme's size stays.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        getWindow().setAttributes(params);
    }
}
