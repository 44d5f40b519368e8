/*
 * Binds ResourceDownloadItemHolder's title and date fields and its row click to views under the
 * holder's item view, and clears them on unbind.
 */
package com.bravano.vvportal.resource.download;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResourceDownloadItemHolder_ViewBinding implements Unbinder {
  private ResourceDownloadItemHolder target;

  private View itemView;

  public ResourceDownloadItemHolder_ViewBinding(final ResourceDownloadItemHolder target,
      View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_resource_download_item_title, "field 'titleView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.tv_resource_download_item_date, "field 'dateView'", TextView.class);
    // The row view must carry resource_download_item; its debounced listener forwards taps to
    // onItemClick, which opens the lesson file.
    view = Utils.findRequiredView(source, R.id.resource_download_item, "method 'onItemClick'");
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    ResourceDownloadItemHolder target = this.target;
    // A second unbind throws; the first clears the holder's fields and removes the click listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.dateView = null;

    itemView.setOnClickListener(null);
    itemView = null;
  }
}
