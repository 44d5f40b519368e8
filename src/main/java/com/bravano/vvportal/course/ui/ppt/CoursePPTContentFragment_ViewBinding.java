/*
 * Binds the two text views of a CoursePPTContentFragment and releases them again: the constructor
 * finds both required views by id in the inflated layout and stores them in the fragment's fields,
 * and unbind sets those fields back to null.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.portal.R;

public class CoursePPTContentFragment_ViewBinding implements Unbinder {
    private CoursePPTContentFragment target;

    public CoursePPTContentFragment_ViewBinding(CoursePPTContentFragment target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_ppt_content_title, "field 'titleView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_ppt_content_content, "field 'contentView'", TextView.class);
    }

    @Override
    public void unbind() {
        CoursePPTContentFragment target = this.target;
        // The target is dropped before the fields are cleared, so a second unbind always throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.contentView = null;
    }
}
