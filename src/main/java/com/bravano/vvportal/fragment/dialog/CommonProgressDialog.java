/*
 * A waiting indicator dialog whose only view is the dialog_common_progress layout. newInstance
 * makes it non-cancelable, so back presses and outside touches do not close it and whoever shows
 * it must dismiss it.
 */
package com.bravano.vvportal.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.domainname.app.R;

/**
 * Plain waiting indicator (PayHelper.showCommonProgress); dismissed by PayHelper.dismissCommonProgress.
 */
public class CommonProgressDialog extends DialogFragment {

    /**
     * Non-cancelable only when created here; the plain constructor keeps the default, cancelable.
     */
    public static CommonProgressDialog newInstance() {
        CommonProgressDialog dialog = new CommonProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_progress, container, false);
    }
}
