/*
 * Binds GiftSendFragment's views for ButterKnife. The constructor finds the five annotated views
 * by id, assigns them to the fragment's package-visible fields, and connects the three clickable
 * views to their handler methods through DebouncingOnClickListener. unbind clears those fields and
 * listeners and may run only once per binding.
 */
package com.bravano.vvportal.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;

public class GiftSendFragment_ViewBinding implements Unbinder {
  private GiftSendFragment target;

  private View viewTvGive;

  private View viewTvGiveOb;

  private View viewBtClose;

  /**
   * Each required lookup throws when its id is missing from the inflated layout, and the
   * description string names the field or method that needed it.
   */
  public GiftSendFragment_ViewBinding(final GiftSendFragment target, View source) {
    this.target = target;

    target.cg_ob = Utils.findRequiredViewAsType(source, R.id.cg_ob, "field 'cg_ob'", Group.class);
    target.tv_content_tips = Utils.findRequiredViewAsType(source, R.id.tv_content_send_ob, "field 'tv_content_tips'", TextView.class);
    target.cg_send = Utils.findRequiredViewAsType(source, R.id.cg_send, "field 'cg_send'", Group.class);
    target.tv_send_tips = Utils.findRequiredViewAsType(source, R.id.tv_gitt_number, "field 'tv_send_tips'", TextView.class);
    target.tv_send_tips_coin_num = Utils.findRequiredViewAsType(source, R.id.tv_gitt_number_num, "field 'tv_send_tips_coin_num'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_give, "method 'onEditClick'");
    viewTvGive = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_give_ob, "method 'onGiveCoinSaveClick'");
    viewTvGiveOb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiveCoinSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'closeClick'");
    viewBtClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    GiftSendFragment target = this.target;
    // A second unbind throws IllegalStateException, because target is set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cg_ob = null;
    target.tv_content_tips = null;
    target.cg_send = null;
    target.tv_send_tips = null;
    target.tv_send_tips_coin_num = null;

    // The clicked views are kept in fields only so their listeners can be removed here.
    viewTvGive.setOnClickListener(null);
    viewTvGive = null;
    viewTvGiveOb.setOnClickListener(null);
    viewTvGiveOb = null;
    viewBtClose.setOnClickListener(null);
    viewBtClose = null;
  }
}
