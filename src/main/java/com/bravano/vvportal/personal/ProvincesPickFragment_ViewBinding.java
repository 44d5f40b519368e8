/*
 * Wires ProvincesPickFragment's bound fields to views in the inflated layout and routes taps on
 * the finish view to onFinishClick through a debouncing listener. The constructor does the lookups
 * and fails if a required view is missing or has the wrong type. unbind nulls those fields,
 * detaches the listener, and may run only once.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProvincesPickFragment_ViewBinding implements Unbinder {
    private ProvincesPickFragment target;

    /**
     * Kept so that unbind can remove the click listener installed on it.
     */
    private View finishView;

    public ProvincesPickFragment_ViewBinding(ProvincesPickFragment target, View source) {
        this.target = target;

        target.leftRV = Utils.findRequiredViewAsType(source, R.id.rv_educational_stage, "field 'leftRV'", RecyclerView.class);
        target.rightRV = Utils.findRequiredViewAsType(source, R.id.rv_educational_grade, "field 'rightRV'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_class_title, "field 'title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_class_finish, "field 'tvFinish' and method 'onFinishClick'");
        target.tvFinish = Utils.castView(view, R.id.tv_class_finish, "field 'tvFinish'", TextView.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFinishClick();
            }
        });
    }

    @Override
    public void unbind() {
        ProvincesPickFragment target = this.target;
        // A second unbind call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftRV = null;
        target.rightRV = null;
        target.title = null;
        target.tvFinish = null;

        finishView.setOnClickListener(null);
        finishView = null;
    }
}
