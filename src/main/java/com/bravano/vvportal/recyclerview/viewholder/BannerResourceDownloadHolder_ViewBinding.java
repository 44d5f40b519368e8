/*
 * Connects BannerResourceDownloadHolder's three views and routes taps on the more view to its
 * onMoreClick. The holder's ButterKnife.bind call creates this binder; it keeps the more view so
 * unbind can take the listener off again, and unbind also clears the holder's view fields.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.portal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BannerResourceDownloadHolder_ViewBinding implements Unbinder {
  private BannerResourceDownloadHolder target;

  private View moreView;

  public BannerResourceDownloadHolder_ViewBinding(final BannerResourceDownloadHolder target,
      View source) {
    this.target = target;

    target.resourceDownloadTitle = Utils.findRequiredViewAsType(source, R.id.tv_resource_download_title, "field 'resourceDownloadTitle'", TextView.class);
    target.downloadListView = Utils.findRequiredViewAsType(source, R.id.rv_resource_download_list, "field 'downloadListView'", RecyclerView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.tv_resource_doenload_subtitle, "field 'subTitle'", TextView.class);
    View view = Utils.findOptionalViewAsType(source, R.id.tv_resource_download_more, "method 'onMoreClick'", View.class);
    moreView = view;
    // DebouncingOnClickListener drops a further click that arrives before the first one has been
    // handled, so a quick double tap calls onMoreClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    BannerResourceDownloadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resourceDownloadTitle = null;
    target.downloadListView = null;
    target.subTitle = null;

    // Removing the listener releases the anonymous listener's reference to the holder.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
