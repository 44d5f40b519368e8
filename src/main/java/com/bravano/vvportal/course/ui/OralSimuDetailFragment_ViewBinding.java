/*
 * Connects OralSimuDetailFragment to its layout. The constructor looks up each view by id, casts
 * it into the fragment's field and attaches click listeners that call the matching handler. The
 * clickable views are kept so unbind can later remove their listeners. unbind clears the
 * fragment's fields and those listeners and works only once; a second call throws.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OralSimuDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as already cleared.
   */
  private OralSimuDetailFragment target;

  /**
   * These view references exist only so unbind can detach their listeners.
   */
  private View startButtonView;

  private View historyButtonView;

  private View tryButtonView;

  private View buyButtonView;

  private View backView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here with a message
   * naming the field or method.
   */
  public OralSimuDetailFragment_ViewBinding(final OralSimuDetailFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_title, "field 'titleView'", TextView.class);
    target.bgImgView = Utils.findRequiredViewAsType(source, R.id.oralsimu_detail_bg, "field 'bgImgView'", NetworkImageView.class);
    target.curPriceView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_cur_price, "field 'curPriceView'", TextView.class);
    target.oriPriceView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_ori_price, "field 'oriPriceView'", TextView.class);
    target.detailCommentView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_comment, "field 'detailCommentView'", TextView.class);
    // Clickable views are found as plain View and then cast, so the error message can name both
    // the field and its click method.
    view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_start, "field 'startButton' and method 'onStartClick'");
    target.startButton = Utils.castView(view, R.id.orasimu_detail_act_button_start, "field 'startButton'", TextView.class);
    startButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not launch
    // OralSimuActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_history, "field 'historyButton' and method 'onHistoryClick'");
    target.historyButton = Utils.castView(view, R.id.orasimu_detail_act_button_history, "field 'historyButton'", TextView.class);
    historyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHistoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_try, "field 'tryButton' and method 'onTryClick'");
    target.tryButton = Utils.castView(view, R.id.orasimu_detail_act_button_try, "field 'tryButton'", TextView.class);
    tryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_buy, "field 'buyButton' and method 'onBuyClick'");
    target.buyButton = Utils.castView(view, R.id.orasimu_detail_act_button_buy, "field 'buyButton'", TextView.class);
    buyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClick();
      }
    });
    // The back view has no field in the fragment, only a click handler.
    view = Utils.findRequiredView(source, R.id.orasimu_detail_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    OralSimuDetailFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.bgImgView = null;
    target.curPriceView = null;
    target.oriPriceView = null;
    target.detailCommentView = null;
    target.startButton = null;
    target.historyButton = null;
    target.tryButton = null;
    target.buyButton = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    historyButtonView.setOnClickListener(null);
    historyButtonView = null;
    tryButtonView.setOnClickListener(null);
    tryButtonView = null;
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
