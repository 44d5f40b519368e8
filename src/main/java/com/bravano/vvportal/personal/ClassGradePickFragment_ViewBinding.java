/*
 * Binds the views of the class-and-grade picker layout to fields of a ClassGradePickFragment, and
 * routes clicks on the finish view to the fragment's onFinishClick. The constructor fills the
 * fields from the source view. unbind clears the fields and the click listener again.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClassGradePickFragment_ViewBinding implements Unbinder {
    private ClassGradePickFragment target;

    private View finishView;

    /**
     * Each required lookup fails here, at bind time, if the layout lacks the id or the view has
     * another type. The error then names the field given in the description string.
     */
    public ClassGradePickFragment_ViewBinding(final ClassGradePickFragment target, View source) {
        this.target = target;

        View view;
        target.leftRV = Utils.findRequiredViewAsType(source, R.id.rv_educational_stage, "field 'leftRV'", RecyclerView.class);
        target.rightRV = Utils.findRequiredViewAsType(source, R.id.rv_educational_grade, "field 'rightRV'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_class_title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_class_finish, "field 'tvFinish' and method 'onFinishClick'");
        target.tvFinish = Utils.castView(view, R.id.tv_class_finish, "field 'tvFinish'", TextView.class);
        // The finish view is kept in its own field so that unbind can still remove its click
        // listener after the target's fields are nulled.
        finishView = view;
        // The debouncing listener drops repeated clicks that arrive before the first one has been
        // handled, so one tap reaches onFinishClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFinishClick();
            }
        });
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_class_tips, "field 'tvTips'", TextView.class);
    }

    @Override
    public void unbind() {
        ClassGradePickFragment target = this.target;
        // Clearing target first makes unbind one-shot: a second call finds null and throws instead
        // of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.leftRV = null;
        target.rightRV = null;
        target.title = null;
        target.tvFinish = null;
        target.tvTips = null;
        // Removing the listener breaks the reference from the view, through the anonymous
        // listener, to the fragment.
        finishView.setOnClickListener(null);
        finishView = null;
    }
}
