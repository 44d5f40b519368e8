/*
 * Links the fragment's two text fields to the views with the matching ids in the inflated layout,
 * and sets the fields back to null on unbind.
 */
package com.bravano.vvportal.course.ui.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.portal.R;

public class CourseCardFinishFragment_ViewBinding implements Unbinder {
    private CourseCardFinishFragment target;

    public CourseCardFinishFragment_ViewBinding(CourseCardFinishFragment target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view is not a TextView, so a layout
        // mismatch fails at bind time rather than later.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_card_finish_title, "field 'titleView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_card_finish_content, "field 'contentView'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseCardFinishFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.contentView = null;
    }
}
