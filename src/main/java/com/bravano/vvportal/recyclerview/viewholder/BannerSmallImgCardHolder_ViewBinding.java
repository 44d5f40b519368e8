/*
 * Wires the three views of a BannerSmallImgCardHolder to their layout ids when it is constructed
 * from a root view, and clears them again on unbind. Construction must come first, and unbind may
 * run only once.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.bravano.vvportal.customview.ChannelTitleBar;

import butterknife.internal.Utils;

public class BannerSmallImgCardHolder_ViewBinding implements Unbinder {
  private BannerSmallImgCardHolder target;

  public BannerSmallImgCardHolder_ViewBinding(BannerSmallImgCardHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id, or if that view is not of
    // the given class, so the holder's layout must contain all three views.
    target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_small_img_card, "field 'ctb'", ChannelTitleBar.class);
    target.containerItem = Utils.findRequiredViewAsType(source, R.id.item_container_banner_small_img_card, "field 'containerItem'", ViewGroup.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_bg_banner_small_img_card, "field 'cardLayout'", RConstraintLayout.class);
  }

  @Override
  public void unbind() {
    BannerSmallImgCardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctb = null;
    target.containerItem = null;
    target.cardLayout = null;
  }
}
