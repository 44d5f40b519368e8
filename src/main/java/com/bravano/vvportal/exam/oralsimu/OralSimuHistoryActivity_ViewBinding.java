/*
 * Binds the history activity's views. The constructor looks up the two panels and the list by id
 * in the source view, failing if any is missing or of the wrong type, and wires the back button to
 * onBackButtonClick. unbind clears those fields and the click listener, and it may run only once.
 */
package com.bravano.vvportal.exam.oralsimu;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OralSimuHistoryActivity_ViewBinding implements Unbinder {
  private OralSimuHistoryActivity target;

  private View backButtonView;

  public OralSimuHistoryActivity_ViewBinding(final OralSimuHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.noneHistoryPanel = Utils.findRequiredViewAsType(source, R.id.oralsimu_none_history_panel, "field 'noneHistoryPanel'", ConstraintLayout.class);
    target.historyPanel = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_panel, "field 'historyPanel'", ConstraintLayout.class);
    target.historyListView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_list_view, "field 'historyListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.orasimu_history_act_back, "method 'onBackButtonClick'");
    backButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession after one it has
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    OralSimuHistoryActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noneHistoryPanel = null;
    target.historyPanel = null;
    target.historyListView = null;

    // The back button reference is kept so that its listener, which holds target, can be detached
    // here.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
