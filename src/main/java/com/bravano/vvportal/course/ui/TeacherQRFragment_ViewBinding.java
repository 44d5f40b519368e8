/*
 * Binds a TeacherQRFragment to its layout: the constructor stores the QR ImageView in ivQR and
 * routes the close and save views to onCloseClick and onTeacherSaveClick through debounced
 * listeners. unbind, called from the fragment's onDestroyView, clears ivQR and both listeners, and
 * throws if called again.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeacherQRFragment_ViewBinding implements Unbinder {
    private TeacherQRFragment target;

    private View viewClose;
    private View viewSave;

    public TeacherQRFragment_ViewBinding(final TeacherQRFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the layout lacks the id or the view has the wrong type.
        target.ivQR = Utils.findRequiredViewAsType(source, R.id.iv_teacher_qr, "field 'ivQR'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_teacher_close, "method 'onCloseClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_teacher_qr_save, "method 'onTeacherSaveClick'");
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTeacherSaveClick();
            }
        });
    }

    @Override
    public void unbind() {
        TeacherQRFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivQR = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
