/*
 * Binds BookcaseFragment's title and RecyclerView fields and attaches a DebouncingOnClickListener
 * to the clear button that calls onClearClick. Both lookups are required, so a layout missing
 * either ID fails at bind time. unbind nulls the fields, detaches the listener and throws
 * IllegalStateException on a second call.
 */
package com.bravano.vvportal.personal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BookcaseFragment_ViewBinding implements Unbinder {
    private BookcaseFragment target;
    /**
     * Held only so unbind can remove its click listener.
     */
    private View clearButton;

    public BookcaseFragment_ViewBinding(BookcaseFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source,
                R.id.pft_bookcase, "field 'pft'", PopupFragmentTitle.class);
        target.rv = Utils.findRequiredViewAsType(source,
                R.id.rv_bookcase, "field 'rv'",
                RecyclerView.class);
        View view;
        clearButton = view = Utils.findRequiredView(source,
                R.id.btn_clear_bookcase, "method 'onClearClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClearClick();
            }
        });
    }

    @Override
    public void unbind() {
        BookcaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.rv = null;

        clearButton.setOnClickListener(null);
        clearButton = null;
    }
}
