/*
 * Connects WebPageActivity's three bound fields to the views with matching ids in the given root
 * view, and clears them again on unbind.
 */
package com.bravano.vvportal.webapp.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.RoundRectProgressBar;

import butterknife.internal.Utils;

public class WebPageActivity_ViewBinding implements Unbinder {
    private WebPageActivity target;

    public WebPageActivity_ViewBinding(WebPageActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing or the view has another
        // type, so the layout must provide all three.
        target.container = Utils.findRequiredViewAsType(source, R.id.container_webview_pure, "field 'container'", ViewGroup.class);
        target.rrpb = Utils.findRequiredViewAsType(source, R.id.rrpb_pure_web, "field 'rrpb'", RoundRectProgressBar.class);
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_read_record, "field 'pft'", PopupFragmentTitle.class);
    }

    @Override
    public void unbind() {
        WebPageActivity target = this.target;
        // Unbind works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.container = null;
        target.rrpb = null;
        target.pft = null;
    }
}
