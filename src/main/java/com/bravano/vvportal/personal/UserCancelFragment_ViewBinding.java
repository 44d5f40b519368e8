/*
 * Binds the cancellation layout's six views into UserCancelFragment's fields and wires its two
 * buttons to onCancelClick and onNextClick. The buttons are not fields of the fragment, so their
 * views are held here only so that unbind can detach their listeners. unbind nulls every bound
 * field and may be called once.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class UserCancelFragment_ViewBinding implements Unbinder {
    private UserCancelFragment target;

    private View cancelView;
    private View nextView;

    public UserCancelFragment_ViewBinding(final UserCancelFragment target, View source) {
        this.target = target;

        View view;
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_user_cancel, "field 'pft'", PopupFragmentTitle.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container_user_cancel_web, "field 'container'", ViewGroup.class);
        // containerResult and containerContent are declared as plain View in the fragment, so no
        // cast is needed.
        target.containerResult = Utils.findRequiredView(source, R.id.container_user_cancel_result, "field 'containerResult'");
        target.containerContent = Utils.findRequiredView(source, R.id.container_user_cancel_content, "field 'containerContent'");
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv_user_cancel_result, "field 'iv'", ImageView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv_user_cancel_result, "field 'tv'", TextView.class);
        // Found only for its click handler; a missing id still fails at bind time because the
        // lookup is the required kind.
        view = Utils.findRequiredView(source, R.id.btn_user_cancel_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_user_cancel_next, "method 'onNextClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
    }

    @Override
    public void unbind() {
        UserCancelFragment target = this.target;
        // Clearing target before the fields makes any repeated unbind throw instead of touching
        // the already-released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.container = null;
        target.containerResult = null;
        target.containerContent = null;
        target.iv = null;
        target.tv = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
