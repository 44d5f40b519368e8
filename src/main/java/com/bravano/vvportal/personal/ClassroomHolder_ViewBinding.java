/*
 * Fills the eight view fields of a ClassroomHolder from its item view and nulls them on unbind.
 * Four fields are plain Views and the rest are cast to LinearLayout or TextView. No listeners are
 * set here; the course-row clicks are wired in ClassroomHolder.bind.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.Utils;

public class ClassroomHolder_ViewBinding implements Unbinder {
    private ClassroomHolder target;

    /**
     * Every lookup is required, so an item layout missing any of these ids fails when the holder
     * is created rather than later in bind. The order of the lookups has no effect.
     */
    public ClassroomHolder_ViewBinding(ClassroomHolder target, View source) {
        this.target = target;

        target.groupTitle = Utils.findRequiredView(source, R.id.group_classroom_title, "field 'groupTitle'");
        target.groupBG = Utils.findRequiredView(source, R.id.group_classroom, "field 'groupBG'");
        target.eptView = Utils.findRequiredView(source, R.id.ept_classroom, "field 'eptView'");
        target.groupCourse = Utils.findRequiredViewAsType(source, R.id.group_classroom_course, "field 'groupCourse'", LinearLayout.class);
        target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_data_name, "field 'tvClassName'", TextView.class);
        target.tvClassNameOver = Utils.findRequiredViewAsType(source, R.id.tv_class_data_name_over, "field 'tvClassNameOver'", TextView.class);
        target.tvClassAuthor = Utils.findRequiredViewAsType(source, R.id.tv_class_data_author, "field 'tvClassAuthor'", TextView.class);
        target.tvClassStuCount = Utils.findRequiredViewAsType(source, R.id.tv_class_data_stu_count, "field 'tvClassStuCount'", TextView.class);
    }

    @Override
    public void unbind() {
        ClassroomHolder target = this.target;
        // Clearing target first makes unbind one-shot; a repeat call throws instead of nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.groupTitle = null;
        target.groupBG = null;
        target.eptView = null;
        target.groupCourse = null;
        target.tvClassName = null;
        target.tvClassNameOver = null;
        target.tvClassAuthor = null;
        target.tvClassStuCount = null;
    }
}
