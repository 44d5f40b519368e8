package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import viewbinding.ViewFinder;

/**
 * Binds the tab container, mask and root views of the top navigation row.
 */
public class TopNavigationHolder_ViewBinding implements Unbinder {
  private TopNavigationHolder target;

  public TopNavigationHolder_ViewBinding(TopNavigationHolder target, View source) {
    this.target = target;

    target.llContainer = ViewFinder.findRequiredViewAsType(source, R.ViewIds.ll_container, "field 'llContainer'", LinearLayout.class);
    // The mask is bound as a plain View, so any view type under that id is accepted.
    target.maskView = ViewFinder.findRequiredView(source, R.ViewIds.view_mask, "field 'maskView'");
    target.rootView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.rootview_navigation, "field 'rootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    TopNavigationHolder target = this.target;
    // Repeated unbind calls throw because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.maskView = null;
    target.rootView = null;
  }
}
