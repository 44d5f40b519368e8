/*
 * Binds the rv field of ViewerMelteTorMenuRenditionPageFragment to the RecyclerView with id
 * rv_menu_bookmark in the given view; unbind sets that field and the stored target back to null.
 */
package com.bravano.vvportal.meltetor.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class ViewerMelteTorMenuRenditionPageFragment_ViewBinding implements Unbinder {
    private ViewerMelteTorMenuRenditionPageFragment target;

    public ViewerMelteTorMenuRenditionPageFragment_ViewBinding(ViewerMelteTorMenuRenditionPageFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_menu_bookmark, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ViewerMelteTorMenuRenditionPageFragment target = this.target;
        // The target is cleared on the first unbind, so any second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
