/*
 * A non-cancelable waiting indicator dialog that only inflates dialog_pay_progress; closing it is
 * up to whoever showed it.
 */
package com.bravano.vvportal.fragment.dialog;

import com.domainname.portal.R;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Waiting indicator shown while a pay order is requested and paid (PayHelper.showPayProgress); it can't be cancelled by the user, PayHelper dismisses it.
 */
public class PayProgressDialog extends DialogFragment {

    /**
     * setCancelable(false) is applied only when the dialog is created here.
     */
    public static PayProgressDialog newInstance() {
        PayProgressDialog dialog = new PayProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pay_progress, container, false);
    }
}
