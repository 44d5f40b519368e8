/*
 * Binds and clears the two TextViews of CourseClassroomRegFragment. The constructor looks up each
 * view by id in the inflated layout, requiring it to exist and be a TextView. unbind nulls both
 * fields.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.portal.R;

public class CourseClassroomRegFragment_ViewBinding implements Unbinder {
    private CourseClassroomRegFragment target;

    public CourseClassroomRegFragment_ViewBinding(CourseClassroomRegFragment target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_classroom_reg_title, "field 'titleView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_classroom_reg_content, "field 'contentView'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseClassroomRegFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.contentView = null;
    }
}
