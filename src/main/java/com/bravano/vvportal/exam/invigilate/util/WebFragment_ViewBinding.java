/*
 * Binds a WebFragment to its layout by finding the required title TextView inside the source view,
 * which here is kept only in a local variable.
 */
package com.bravano.vvportal.exam.invigilate.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class WebFragment_ViewBinding implements Unbinder {

    public WebFragment_ViewBinding(WebFragment target, View source) {
        // findRequiredViewAsType fails if the id is absent or the view is not a TextView, and its
        // message names the quoted field.
        TextView title = Utils.findRequiredViewAsType(source, R.id.exam_invigilate_exam_web_title, "field 'title'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
