/*
 * Binds PermissionCloseFragment's title, root view, three row containers and three switches from
 * its inflated layout, and nulls them on unbind. ButterKnife's required lookups throw if an id is
 * absent, so every id bound here must exist in the layout. No click listeners are set here; the
 * fragment wires those itself.
 */
package com.bravano.vvportal.personal;

import android.view.View;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.swbtn.SwitchButton;

import butterknife.internal.Utils;

public class PermissionCloseFragment_ViewBinding implements Unbinder {
    private PermissionCloseFragment target;

    public PermissionCloseFragment_ViewBinding(PermissionCloseFragment target, View source) {
        this.target = target;

        // The quoted description goes into the exception message when the view is missing or is
        // not a PopupFragmentTitle.
        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_permission_close, "field 'pft'", PopupFragmentTitle.class);
        target.rootView = Utils.findRequiredView(source, R.id.view_close_rootview, "field 'rootView'");
        target.rootViewSto = Utils.findRequiredView(source, R.id.view_close_storage, "field 'rootViewSto'");
        target.swCloseSto = Utils.findRequiredViewAsType(source, R.id.sw_close_sto, "field 'swCloseSto'", SwitchButton.class);
        target.rootViewMic = Utils.findRequiredView(source, R.id.view_close_microphone, "field 'rootViewMic'");
        target.swCloseMic = Utils.findRequiredViewAsType(source, R.id.sw_close_mic, "field 'swCloseMic'", SwitchButton.class);
        target.rootViewCam = Utils.findRequiredView(source, R.id.view_close_cam, "field 'rootViewCam'");
        target.swCloseCam = Utils.findRequiredViewAsType(source, R.id.sw_close_cam, "field 'swCloseCam'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        PermissionCloseFragment target = this.target;
        // Clearing target before nulling the fields makes any second unbind throw instead of
        // touching an already released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.rootView = null;
        target.rootViewSto = null;
        target.swCloseSto = null;
        target.rootViewMic = null;
        target.swCloseMic = null;
        target.rootViewCam = null;
        target.swCloseCam = null;
    }
}
