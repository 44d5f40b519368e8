/*
 * Connects the oral simulation activity to its layout through ButterKnife. The constructor looks
 * up each required view in the source view, stores it in a field of the target activity, and
 * attaches click listeners that forward taps to the activity's volume and back handlers. It also
 * keeps the clickable views so that unbind can later clear the activity's view fields and detach
 * those listeners. Each instance can be unbound only once.
 */
package com.bravano.vvportal.exam.oralsimu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;

public class OralSimuActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind, and doubles as the bound flag: null means
   * the bindings are already cleared.
   */
  private OralSimuActivity target;

  /**
   * Untyped view that received the volume click listener, kept only so unbind can remove that
   * listener.
   */
  private View viewBottomVolume;

  private View viewBack;

  /**
   * Every lookup is required, so a missing id or a view of the wrong class throws during
   * construction and leaves the activity partly bound. The listeners capture the final target
   * parameter rather than the field.
   */
  public OralSimuActivity_ViewBinding(final OralSimuActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_act_title, "field 'titleView'", TextView.class);
    target.bottomLabelView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_bottom_label, "field 'bottomLabelView'", TextView.class);
    target.bottomVoiceView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_bottom_voice, "field 'bottomVoiceView'", ImageView.class);
    // The lookup and the cast are separate steps because the untyped view is also stored and given
    // a listener. The quoted text names both the field and the handler, so a failed lookup reports
    // both.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.oralsimu_bottom_volume, "field 'bottomVolumeBtn' and method 'onVolumeButtonClick'");
    target.bottomVolumeBtn = butterknife.internal.Utils.castView(view, R.id.oralsimu_bottom_volume, "field 'bottomVolumeBtn'", ImageButton.class);
    viewBottomVolume = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a quick double tap calls onVolumeButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVolumeButtonClick();
      }
    });
    target.volumeSeekBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_volume_seekbar, "field 'volumeSeekBar'", SeekBar.class);
    target.histortRootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_history_viewport_container, "field 'histortRootView'", ConstraintLayout.class);
    target.noneHistoryPanel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_none_history_panel, "field 'noneHistoryPanel'", ConstraintLayout.class);
    target.historyPanel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_history_panel, "field 'historyPanel'", ConstraintLayout.class);
    target.historyListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_history_list_view, "field 'historyListView'", RecyclerView.class);
    // The back view is only a click target; no activity field receives it, so only viewBack keeps
    // it.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.orasimu_act_back, "method 'onBackButtonClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and then nulled before the views are cleared, so a second
    // unbind fails at the null check.
    OralSimuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.bottomLabelView = null;
    target.bottomVoiceView = null;
    target.bottomVolumeBtn = null;
    target.volumeSeekBar = null;
    target.histortRootView = null;
    target.noneHistoryPanel = null;
    target.historyPanel = null;
    target.historyListView = null;

    // Removing the listeners matters because the anonymous listeners still hold the activity
    // captured in the constructor, even after the target field is nulled.
    viewBottomVolume.setOnClickListener(null);
    viewBottomVolume = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
