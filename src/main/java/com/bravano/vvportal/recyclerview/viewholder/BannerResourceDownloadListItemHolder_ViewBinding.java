/*
 * Connects BannerResourceDownloadListItemHolder's title view and sends taps on the item button to
 * onItemClick. The holder's ButterKnife.bind call creates this binder; it keeps the button so
 * unbind can remove the listener and clear the holder's field.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.portal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BannerResourceDownloadListItemHolder_ViewBinding implements Unbinder {
  private BannerResourceDownloadListItemHolder target;

  private View itemClickView;

  public BannerResourceDownloadListItemHolder_ViewBinding(
      final BannerResourceDownloadListItemHolder target, View source) {
    this.target = target;

    target.itemTitleView = Utils.findRequiredViewAsType(source, R.id.tv_resource_download_item_title, "field 'itemTitleView'", TextView.class);
    View view = Utils.findOptionalViewAsType(source, R.id.btn_resource_download_list_item, "method 'onItemClick'", View.class);
    itemClickView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first has been
    // handled, so a double tap calls onItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    BannerResourceDownloadListItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleView = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
