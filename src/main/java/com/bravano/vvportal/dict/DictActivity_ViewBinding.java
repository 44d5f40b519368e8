/*
 * Binds two views from a source view hierarchy onto a DictActivity's fields, and unbind clears
 * them again.
 */
package com.bravano.vvportal.dict;

import android.view.View;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.TouchHelperView;

import butterknife.internal.Utils;

public class DictActivity_ViewBinding implements Unbinder {
    private DictActivity target;

    /**
     * Each lookup uses the view's resource id and throws if the id is missing or the view has
     * another type. The quoted field name appears in that error message.
     */
    public DictActivity_ViewBinding(DictActivity target, View source) {
        this.target = target;

        target.touchHelperView = Utils.findRequiredViewAsType(source,
                R.id.dict_touch_layer,
                "field 'touchHelperView'",
                TouchHelperView.class);
        target.containerMediaCTL = Utils.findRequiredViewAsType(source,
                R.id.frag_container_media_ctl_book_store,
                "field 'containerMediaCTL'",
                ContainerMediaCTL.class);
    }

    @Override
    public void unbind() {
        DictActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Setting target to null before clearing the fields makes a second unbind call throw above
        // instead of running again.
        this.target = null;

        target.touchHelperView = null;
        target.containerMediaCTL = null;
    }
}
