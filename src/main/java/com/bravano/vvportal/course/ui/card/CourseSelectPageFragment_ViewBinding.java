/*
 * Binds the two text views of a CourseSelectPageFragment and releases them again: the constructor
 * looks up both required views by id in the inflated layout and stores them in the fragment's
 * fields, and unbind sets those fields back to null.
 */
package com.bravano.vvportal.course.ui.card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.portal.R;

public class CourseSelectPageFragment_ViewBinding implements Unbinder {
    private CourseSelectPageFragment target;

    public CourseSelectPageFragment_ViewBinding(CourseSelectPageFragment target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_select_page_title, "field 'titleView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_select_page_content, "field 'contentView'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseSelectPageFragment target = this.target;
        // The target is dropped before the fields are cleared, so a second unbind always throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.contentView = null;
    }
}
