/*
 * Connects BannerRecommenderHolder's cardLayout, channelTitleBar and recyclerView fields to their
 * views: the holder's ButterKnife.bind call creates this binder, which looks up each id in the
 * item view, casts it, and fails if the view is missing or of another type.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.portal.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.bravano.vvportal.customview.ChannelTitleBar;

import butterknife.internal.Utils;

public class BannerRecommenderHolder_ViewBinding implements Unbinder {
  private BannerRecommenderHolder target;

  public BannerRecommenderHolder_ViewBinding(BannerRecommenderHolder target, View source) {
    this.target = target;

    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_rl_recommend, "field 'cardLayout'", RConstraintLayout.class);
    target.channelTitleBar = Utils.findRequiredViewAsType(source, R.id.ctb_banner_recommend, "field 'channelTitleBar'", ChannelTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_banner_recommend, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BannerRecommenderHolder target = this.target;
    // Calling unbind twice throws; clearing the fields drops the holder's references to the item's
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardLayout = null;
    target.channelTitleBar = null;
    target.recyclerView = null;
  }
}
