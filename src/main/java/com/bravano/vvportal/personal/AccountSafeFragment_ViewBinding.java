/*
 * Binds AccountSafeFragment's title view and gives the cancel button a DebouncingOnClickListener
 * that calls onUserCancelClick, so rapid repeat taps collapse into one call. unbind nulls the
 * field, removes the listener and throws IllegalStateException if called a second time.
 */
package com.bravano.vvportal.personal;

import android.view.View;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountSafeFragment_ViewBinding implements Unbinder {
    private AccountSafeFragment target;
    /**
     * Kept so unbind can detach the listener, which otherwise keeps a reference to the fragment.
     */
    private View cancelButton;

    public AccountSafeFragment_ViewBinding(AccountSafeFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source,
                R.id.pft_account_and_safe, "field 'pft'", PopupFragmentTitle.class);
        View view;
        cancelButton = view = Utils.findRequiredView(source,
                R.id.btn_account_safe_user_cancel, "method 'onUserCancelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onUserCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        AccountSafeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
