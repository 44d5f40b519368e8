/*
 * Wires the QR popup's views to QrCodePopupDialogFragment: the constructor looks up three views in
 * the inflated layout, stores them in the fragment's fields and attaches click listeners that call
 * back into the fragment, and unbind reverses all of it. Both the mask and the close icon route to
 * onCloseClick, while the code image routes to onCodeClick. The constructor needs the inflated
 * layout as source, and unbind may run only once per instance.
 */
package com.bravano.vvportal.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.ruffian.library.widget.RImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QrCodePopupDialogFragment_ViewBinding implements Unbinder {
    private QrCodePopupDialogFragment target;

    /**
     * Each view that carries a listener is kept here so unbind can detach that listener after the
     * fragment's own fields are nulled.
     */
    private View maskView;

    private View codeView;

    private View closeView;

    public QrCodePopupDialogFragment_ViewBinding(final QrCodePopupDialogFragment target, View source) {
        this.target = target;

        View view;
        // The mask is stored as a plain View, so it needs no castView step, unlike the two image
        // views below.
        view = Utils.findRequiredView(source, R.id.view_mask, "field 'mase' and method 'onCloseClick'");
        target.mase = view;
        maskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'onCodeClick'");
        target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", RImageView.class);
        codeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCodeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onCloseClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        QrCodePopupDialogFragment target = this.target;
        // Clearing target first makes a second unbind call throw here, before it reaches the view
        // fields that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mase = null;
        target.ivCode = null;
        target.ivClose = null;

        maskView.setOnClickListener(null);
        maskView = null;
        codeView.setOnClickListener(null);
        codeView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
