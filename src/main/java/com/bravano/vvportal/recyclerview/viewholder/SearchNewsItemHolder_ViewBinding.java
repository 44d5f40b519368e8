/*
 * Binds the title TextView and the cover ImageView of a SearchNewsItemHolder by id, and nulls both
 * on unbind, which throws if called a second time.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.Utils;

public class SearchNewsItemHolder_ViewBinding implements Unbinder {
  private SearchNewsItemHolder target;

  public SearchNewsItemHolder_ViewBinding(SearchNewsItemHolder target, View source) {
    this.target = target;

    // Either lookup throws if its id is missing or the view has another type.
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.cmn_title, "field 'newsTitle'", TextView.class);
    target.newsCover = Utils.findRequiredViewAsType(source, R.id.cmn_news_cover, "field 'newsCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchNewsItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsTitle = null;
    target.newsCover = null;
  }
}
