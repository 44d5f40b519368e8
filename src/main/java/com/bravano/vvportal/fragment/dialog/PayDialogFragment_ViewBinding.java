/*
 * Wires a PayDialogFragment to its layout: it looks up the dialog's views, stores them in the
 * fragment's fields, and routes their clicks to the fragment's handlers. The constructor must run
 * against an inflated root view before any handler can fire. unbind undoes all of this exactly
 * once. The view fields here are shared state between the two, kept only so unbind can detach
 * listeners. Four views lead to onWXPayClick, four to onAliPayClick, and one each to onPayClick
 * and onGustPayClick.
 */
package com.bravano.vvportal.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;

public class PayDialogFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: it is non-null from construction until the first unbind call, which
   * clears it.
   */
  private PayDialogFragment target;

  /**
   * Each of the ten View fields holds a clicked view so unbind can remove its listener, even when
   * the fragment keeps no field for that view.
   */
  private View viewPayWx;

  private View viewPayAlipay;

  private View viewSelectPay;

  private View viewSelectWx;

  private View viewPayReal;

  private View viewPayGust;

  private View viewAlipayIcon;

  private View viewAlipayName;

  private View viewWxIcon;

  private View viewWxName;

  /**
   * Every lookup is required, so source must contain all ten ids. If any is missing, construction
   * throws with the given description string, such as "field 'btnWx' and method 'onWXPayClick'",
   * and leaves the fragment partly bound.
   */
  public PayDialogFragment_ViewBinding(final PayDialogFragment target, View source) {
    this.target = target;

    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_pay_tops, "field 'tvTips'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_pay_title, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_item_price, "field 'tvPrice'", TextView.class);
    viewPayWx = Utils.findRequiredView(source, R.id.view_pay_wx, "field 'btnWx' and method 'onWXPayClick'");
    target.btnWx = viewPayWx;
    // The debouncing listener suppresses a rapid repeat click, so a double tap on the row calls
    // onWXPayClick once.
    viewPayWx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onWXPayClick(clickSource);
      }
    });
    viewPayAlipay = Utils.findRequiredView(source, R.id.view_pay_alipay, "field 'btnAlipay' and method 'onAliPayClick'");
    target.btnAlipay = viewPayAlipay;
    viewPayAlipay.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onAliPayClick(clickSource);
      }
    });
    // castView makes sure the view found for select_pay is an ImageView before it is stored.
    // Tapping the status image selects Alipay just as the row does.
    viewSelectPay = Utils.findRequiredView(source, R.id.select_pay, "field 'aliPayStatus' and method 'onAliPayClick'");
    target.aliPayStatus = Utils.castView(viewSelectPay, R.id.select_pay, "field 'aliPayStatus'", ImageView.class);
    viewSelectPay.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onAliPayClick(clickSource);
      }
    });
    viewSelectWx = Utils.findRequiredView(source, R.id.select_wx, "field 'wxPayStatus' and method 'onWXPayClick'");
    target.wxPayStatus = Utils.castView(viewSelectWx, R.id.select_wx, "field 'wxPayStatus'", ImageView.class);
    viewSelectWx.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onWXPayClick(clickSource);
      }
    });
    // The pay buttons' handlers take no view argument, unlike the two method-selection handlers.
    viewPayReal = Utils.findRequiredView(source, R.id.tv_vip_pay_real, "field 'tv_pay' and method 'onPayClick'");
    target.tv_pay = Utils.castView(viewPayReal, R.id.tv_vip_pay_real, "field 'tv_pay'", TextView.class);
    viewPayReal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onPayClick();
      }
    });
    viewPayGust = Utils.findRequiredView(source, R.id.tv_vip_pay_gust, "field 'tv_GustPay' and method 'onGustPayClick'");
    target.tv_GustPay = Utils.castView(viewPayGust, R.id.tv_vip_pay_gust, "field 'tv_GustPay'", TextView.class);
    viewPayGust.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onGustPayClick();
      }
    });
    // The icon and name views get only a listener and no fragment field. Each widens the tap area
    // for its payment method.
    viewAlipayIcon = Utils.findRequiredView(source, R.id.iv_alipay, "method 'onAliPayClick'");
    viewAlipayIcon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onAliPayClick(clickSource);
      }
    });
    viewAlipayName = Utils.findRequiredView(source, R.id.tv_pay_alipay_name, "method 'onAliPayClick'");
    viewAlipayName.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onAliPayClick(clickSource);
      }
    });
    viewWxIcon = Utils.findRequiredView(source, R.id.iv_pay_wx, "method 'onWXPayClick'");
    viewWxIcon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onWXPayClick(clickSource);
      }
    });
    viewWxName = Utils.findRequiredView(source, R.id.tv_pay_wx_name, "method 'onWXPayClick'");
    viewWxName.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickSource) {
        target.onWXPayClick(clickSource);
      }
    });
  }

  /**
   * Calling this a second time throws IllegalStateException, because target was already nulled by
   * the first call.
   */
  @Override
  public void unbind() {
    PayDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field and listener teardown, so a reentrant call fails fast
    // instead of repeating the teardown.
    this.target = null;

    target.tvTips = null;
    target.tvName = null;
    target.tvPrice = null;
    target.btnWx = null;
    target.btnAlipay = null;
    target.aliPayStatus = null;
    target.wxPayStatus = null;
    target.tv_pay = null;
    target.tv_GustPay = null;

    // Each anonymous listener captures the fragment. Removing the listeners stops the views from
    // keeping the fragment reachable after unbind.
    viewPayWx.setOnClickListener(null);
    viewPayWx = null;
    viewPayAlipay.setOnClickListener(null);
    viewPayAlipay = null;
    viewSelectPay.setOnClickListener(null);
    viewSelectPay = null;
    viewSelectWx.setOnClickListener(null);
    viewSelectWx = null;
    viewPayReal.setOnClickListener(null);
    viewPayReal = null;
    viewPayGust.setOnClickListener(null);
    viewPayGust = null;
    viewAlipayIcon.setOnClickListener(null);
    viewAlipayIcon = null;
    viewAlipayName.setOnClickListener(null);
    viewAlipayName = null;
    viewWxIcon.setOnClickListener(null);
    viewWxIcon = null;
    viewWxName.setOnClickListener(null);
    viewWxName = null;
  }
}
