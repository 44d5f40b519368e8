/*
 * Wires ResourceDownloadActivity's annotated fields and back-button click to views found under a
 * source view, and undoes that wiring on unbind.
 */
package com.bravano.vvportal.resource.download;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResourceDownloadActivity_ViewBinding implements Unbinder {
  private ResourceDownloadActivity target;

  private View backView;

  public ResourceDownloadActivity_ViewBinding(final ResourceDownloadActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so the layout
    // must contain all four ids.
    target.historyPanel = Utils.findRequiredViewAsType(source, R.id.resource_download_panel, "field 'historyPanel'", ConstraintLayout.class);
    target.downloadListView = Utils.findRequiredViewAsType(source, R.id.resource_download_list_view, "field 'downloadListView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.resource_download_act_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resource_download_act_back, "method 'onBackButtonClick'");
    backView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap yields one
    // onBackButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ResourceDownloadActivity target = this.target;
    // Unbinding twice throws. Clearing target first marks this binding as spent, and nulling the
    // fields and the listener drops the binding's hold on the activity's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyPanel = null;
    target.downloadListView = null;
    target.title = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
