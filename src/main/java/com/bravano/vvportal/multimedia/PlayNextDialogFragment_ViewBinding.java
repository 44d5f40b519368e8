/*
 * Wires five views in the PlayNextDialogFragment layout to its click handlers: two ids call
 * doNext, two call doReplay and one calls onClose. No fragment fields are set; the views are kept
 * here only so that unbind can detach their listeners. unbind works once per binding and throws if
 * called again.
 */
package com.bravano.vvportal.multimedia;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlayNextDialogFragment_ViewBinding implements Unbinder {
  private PlayNextDialogFragment target;

  private View viewTvNext;

  private View viewBtnNext;

  private View viewTvReplay;

  private View viewBtnReplay;

  private View viewBtnClose;

  @UiThread
  public PlayNextDialogFragment_ViewBinding(final PlayNextDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_play_next_next, "method 'doNext'");
    viewTvNext = view;
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // handled, so a quick double tap does not run doNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_next_next, "method 'doNext'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play_next_replay, "method 'doReplay'");
    viewTvReplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doReplay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_next_replay, "method 'doReplay'");
    viewBtnReplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doReplay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_next_close, "method 'onClose'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled before the listeners are cleared, so a second call throws
    // IllegalStateException at the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the reference to target that the listener captured.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewTvReplay.setOnClickListener(null);
    viewTvReplay = null;
    viewBtnReplay.setOnClickListener(null);
    viewBtnReplay = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
