/*
 * Binds four views of PureWebActivity by id into its fields and clears them again on unbind. If a
 * view is missing or has the wrong type, Utils.findRequiredViewAsType fails construction with the
 * quoted field name in its message.
 */
package com.bravano.vvportal.browser;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.domainname.portal.R;
import com.joanzapata.pdfview.PDFView;

public class PureWebActivity_ViewBinding implements Unbinder {
  private PureWebActivity target;

  public PureWebActivity_ViewBinding(PureWebActivity target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.pft = Utils.findRequiredViewAsType(source, R.id.popup_title, "field 'pft'", PopupFragmentTitle.class);
    target.rrpb = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'rrpb'", RoundRectProgressBar.class);
  }

  @Override
  public void unbind() {
    PureWebActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, which marks this binding as
    // spent.
    this.target = null;

    target.pdfView = null;
    target.container = null;
    target.pft = null;
    target.rrpb = null;
  }
}
