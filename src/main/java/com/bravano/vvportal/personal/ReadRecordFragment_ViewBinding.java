/*
 * Binds the read-record layout's views into the fragment's fields and sends clicks on the clear
 * button to onClearRecordClick. The constructor does this once, and unbind undoes it. The clear
 * button's view is kept in a field so that unbind can remove its click listener. unbind clears the
 * target reference first, so it may run only once per binding.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class ReadRecordFragment_ViewBinding implements Unbinder {
    private ReadRecordFragment target;

    private View clearRecordView;

    public ReadRecordFragment_ViewBinding(final ReadRecordFragment target, View source) {
        this.target = target;

        View view;
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_read_record, "field 'pft'", PopupFragmentTitle.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_read_record, "field 'rv'", RecyclerView.class);
        // The clear button is both a field and a click target, so it is looked up once as a plain
        // View and then cast, and that single reference serves all three uses.
        view = Utils.findRequiredView(source, R.id.btn_clear_read_record, "field 'tvClear' and method 'onClearRecordClick'");
        target.tvClear = Utils.castView(view, R.id.btn_clear_read_record, "field 'tvClear'", TextView.class);
        clearRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearRecordClick();
            }
        });
    }

    @Override
    public void unbind() {
        ReadRecordFragment target = this.target;
        // A second unbind call throws here rather than failing on the nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.rv = null;
        target.tvClear = null;

        clearRecordView.setOnClickListener(null);
        clearRecordView = null;
    }
}
