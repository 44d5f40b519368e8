/*
 * Binds the container, mask and root views of a TopNavigationHolder by id and clears them on
 * unbind. A second unbind throws because target is already null.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.Utils;

public class TopNavigationHolder_ViewBinding implements Unbinder {
  private TopNavigationHolder target;

  public TopNavigationHolder_ViewBinding(TopNavigationHolder target, View source) {
    this.target = target;

    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    // The mask is fetched as a plain View, so any view type works for this id, while the other two
    // lookups also check the class.
    target.maskView = Utils.findRequiredView(source, R.id.view_mask, "field 'maskView'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootview_navigation, "field 'rootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    TopNavigationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.maskView = null;
    target.rootView = null;
  }
}
