/*
 * Connects WordsBookDetailActivity to its layout: the constructor fills the tab bar, pager, title,
 * search and return fields from the inflated view. It attaches listeners that forward search and
 * return clicks to onSearchClick and onReturnClick. unbind runs once: it nulls those five fields,
 * removes both listeners, and clears the target, so a second call throws.
 */
package com.bravano.vvportal.wordmemory.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.app.R;
import com.google.android.material.tabs.TabLayout;

public class WordsBookDetailActivity_ViewBinding implements Unbinder {
  private WordsBookDetailActivity target;

  /**
   * Kept so unbind can detach the click listeners after the activity's own fields are nulled.
   */
  private View searchView;

  private View returnView;

  public WordsBookDetailActivity_ViewBinding(final WordsBookDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.wm_detail_tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.wm_detail_viewPager, "field 'viewPager'", ViewPager.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.wm_detail_title, "field 'tv_title'", TextView.class);
    // ButterKnife throws IllegalStateException here when the id is missing or the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.wm_detail_search, "field 'iv_search' and method 'onSearchClick'");
    target.iv_search = Utils.castView(view, R.id.wm_detail_search, "field 'iv_search'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wm_detail_return, "field 'iv_return' and method 'onReturnClick'");
    target.iv_return = Utils.castView(view, R.id.wm_detail_return, "field 'iv_return'", Button.class);
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnClick();
      }
    });
  }

  @Override
  public void unbind() {
    WordsBookDetailActivity target = this.target;
    // The target is cleared on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tv_title = null;
    target.iv_search = null;
    target.iv_return = null;

    searchView.setOnClickListener(null);
    searchView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
