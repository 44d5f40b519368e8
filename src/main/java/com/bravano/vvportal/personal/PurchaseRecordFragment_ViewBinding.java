/*
 * Binds PurchaseRecordFragment's title bar and list fields to views in the given layout. It
 * resolves vipColor from the c_f6 resource using the source view's context. unbind clears the two
 * view fields and can run only once; vipColor is a plain int and keeps its value.
 */
package com.bravano.vvportal.personal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import androidx.core.content.ContextCompat;

import butterknife.internal.Utils;

public class PurchaseRecordFragment_ViewBinding implements Unbinder {
    private PurchaseRecordFragment target;

    public PurchaseRecordFragment_ViewBinding(PurchaseRecordFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_purchase_record, "field 'pft'", PopupFragmentTitle.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_purchase_record, "field 'rv'", RecyclerView.class);
        target.vipColor = ContextCompat.getColor(source.getContext(), R.color.c_f6);
    }

    @Override
    public void unbind() {
        PurchaseRecordFragment target = this.target;
        // Throws on a second call, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.rv = null;
    }
}
