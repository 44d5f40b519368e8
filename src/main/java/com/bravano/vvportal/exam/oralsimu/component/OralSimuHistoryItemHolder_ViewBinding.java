/*
 * Connects an OralSimuHistoryItemHolder to its row layout in the form of a ButterKnife binding
 * class. The constructor finds each view by id, checks its type and stores it in the matching
 * holder field, and it routes taps on the root view to onRootViewClick. unbind reverses this once
 * by clearing every field and the click listener. The target reference shows whether the binding
 * is still live.
 */
package com.bravano.vvportal.exam.oralsimu.component;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OralSimuHistoryItemHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder; it becomes null after unbind, which is how a second unbind is detected.
   */
  private OralSimuHistoryItemHolder target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  private View rootClickView;

  public OralSimuHistoryItemHolder_ViewBinding(final OralSimuHistoryItemHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is not in the layout, naming the
    // field and method that need it.
    view = Utils.findRequiredView(source, R.id.oralsimu_history_rootview, "field 'rootView' and method 'onRootViewClick'");
    // castView checks that the found view is a ConstraintLayout and throws otherwise.
    target.rootView = Utils.castView(view, R.id.oralsimu_history_rootview, "field 'rootView'", ConstraintLayout.class);
    rootClickView = view;
    // DebouncingOnClickListener drops taps that come in quick succession, so rapid repeated taps
    // do not each call onRootViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootViewClick();
      }
    });
    // Each remaining TextView is found and type-checked the same way; a missing id or a view of
    // another type throws during construction.
    target.timeView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_time, "field 'timeView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_name, "field 'nameView'", TextView.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_score, "field 'scoreView'", TextView.class);
    target.exam01TitleView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam01_title, "field 'exam01TitleView'", TextView.class);
    target.exam01ScoreView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam01_score, "field 'exam01ScoreView'", TextView.class);
    target.exam02TitleView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam02_title, "field 'exam02TitleView'", TextView.class);
    target.exam02ScoreView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam02_score, "field 'exam02ScoreView'", TextView.class);
    target.exam03TitleView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam03_title, "field 'exam03TitleView'", TextView.class);
    target.exam03ScoreView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam03_score, "field 'exam03ScoreView'", TextView.class);
    target.exam04TitleView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam04_title, "field 'exam04TitleView'", TextView.class);
    target.exam04ScoreView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam04_score, "field 'exam04ScoreView'", TextView.class);
    target.examScorePart01Title = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_part01_title, "field 'examScorePart01Title'", TextView.class);
    target.examScorePart02Title = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_part02_title, "field 'examScorePart02Title'", TextView.class);
    target.exam05TitleView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam05_title, "field 'exam05TitleView'", TextView.class);
    target.exam05ScoreView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam05_score, "field 'exam05ScoreView'", TextView.class);
    target.exam06TitleView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam06_title, "field 'exam06TitleView'", TextView.class);
    target.exam06ScoreView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_exam06_score, "field 'exam06ScoreView'", TextView.class);
  }

  @Override
  public void unbind() {
    OralSimuHistoryItemHolder target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches any later call.
    this.target = null;

    // Dropping these references lets the views be released together with the layout.
    target.rootView = null;
    target.timeView = null;
    target.nameView = null;
    target.scoreView = null;
    target.exam01TitleView = null;
    target.exam01ScoreView = null;
    target.exam02TitleView = null;
    target.exam02ScoreView = null;
    target.exam03TitleView = null;
    target.exam03ScoreView = null;
    target.exam04TitleView = null;
    target.exam04ScoreView = null;
    target.examScorePart01Title = null;
    target.examScorePart02Title = null;
    target.exam05TitleView = null;
    target.exam05ScoreView = null;
    target.exam06TitleView = null;
    target.exam06ScoreView = null;

    // Removing the listener stops the view from calling into a holder whose fields are now null.
    rootClickView.setOnClickListener(null);
    rootClickView = null;
  }
}
