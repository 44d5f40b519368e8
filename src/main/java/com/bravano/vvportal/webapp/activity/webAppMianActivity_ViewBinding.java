/*
 * Binds webAppMianActivity's bottom bar, root ConstraintLayout, five tab frames, personal-centre
 * frame and R.id.serise_view frame from the given root view, and nulls all of them on unbind.
 */
package com.bravano.vvportal.webapp.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.webapp.view.webAppBottomBar;

import butterknife.internal.Utils;

public class webAppMianActivity_ViewBinding implements Unbinder {
    private webAppMianActivity target;

    public webAppMianActivity_ViewBinding(webAppMianActivity target, View source) {
        this.target = target;

        // Every lookup is required, so a layout that lacks any of these ids, or holds another view
        // type under one, makes the constructor throw before the activity can use its fields.
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", webAppBottomBar.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
        target.viewOne = Utils.findRequiredViewAsType(source, R.id.fragment_vp, "field 'viewOne'", FrameLayout.class);
        target.viewTwo = Utils.findRequiredViewAsType(source, R.id.fragment_vp_two, "field 'viewTwo'", FrameLayout.class);
        target.viewThree = Utils.findRequiredViewAsType(source, R.id.fragment_vp_three, "field 'viewThree'", FrameLayout.class);
        target.viewFour = Utils.findRequiredViewAsType(source, R.id.fragment_vp_four, "field 'viewFour'", FrameLayout.class);
        target.viewFive = Utils.findRequiredViewAsType(source, R.id.fragment_vp_five, "field 'viewFive'", FrameLayout.class);
        target.viewPertsonal = Utils.findRequiredViewAsType(source, R.id.container_fullscreen_pertsonal, "field 'viewPertsonal'", FrameLayout.class);
        // R.id.serise_view is the same id that WebPageActivity assigns to containerId.
        target.viewSerise = Utils.findRequiredViewAsType(source, R.id.serise_view, "field 'viewSerise'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        webAppMianActivity target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.bottomBar = null;
        target.rootView = null;
        target.viewOne = null;
        target.viewTwo = null;
        target.viewThree = null;
        target.viewFour = null;
        target.viewFive = null;
        target.viewPertsonal = null;
        target.viewSerise = null;
    }
}
