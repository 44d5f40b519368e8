/*
 * Connects BannerRecRankListHolder's bound fields to views: ButterKnife.bind in the holder's
 * constructor creates this binder, which looks up each id in the item view and casts it, failing
 * if a view is absent or of another type.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.portal.R;
import com.bravano.vvportal.customview.ChannelTitleBar;

import butterknife.internal.Utils;

public class BannerRecRankListHolder_ViewBinding implements Unbinder {
  private BannerRecRankListHolder target;

  public BannerRecRankListHolder_ViewBinding(BannerRecRankListHolder target, View source) {
    this.target = target;

    target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_rec_rank_list, "field 'ctb'", ChannelTitleBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_banner_rec_rank_list, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BannerRecRankListHolder target = this.target;
    // A second unbind throws rather than passing silently; clearing the fields drops the holder's
    // references to the item's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctb = null;
    target.rv = null;
  }
}
