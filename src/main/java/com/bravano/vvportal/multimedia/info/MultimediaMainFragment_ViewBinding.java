/*
 * Connects MultimediaMainFragment's containerWeb field to its layout view on bind and nulls it on
 * unbind. Clearing target makes a second unbind throw IllegalStateException.
 */
package com.bravano.vvportal.multimedia.info;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class MultimediaMainFragment_ViewBinding implements Unbinder {
    private MultimediaMainFragment target;

    public MultimediaMainFragment_ViewBinding(MultimediaMainFragment target, View source) {
        this.target = target;

        target.containerWeb = Utils.findRequiredViewAsType(source,
                R.id.container_web_multimedia_intro, "field 'containerWeb'",
                ViewGroup.class);
    }

    @Override
    public void unbind() {
        MultimediaMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerWeb = null;
    }
}
