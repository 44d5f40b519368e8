/*
 * Binds ClassHourMenuFragment's views from an inflated layout and clears them again. The
 * constructor looks up each view by id, stores it in the fragment's fields, and sends clicks on
 * both the order text and the order image to onOrderClick. unbind may run once, after which the
 * fragment's view fields and the two click listeners are cleared.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class ClassHourMenuFragment_ViewBinding implements Unbinder {
  private ClassHourMenuFragment target;

  /**
   * Kept only so that unbind can remove the click listener from each order view.
   */
  private View tvOrderView;

  private View ivOrderView;

  public ClassHourMenuFragment_ViewBinding(final ClassHourMenuFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_course_detail_menu, "field 'rv'", RecyclerView.class);
    target.pft = Utils.findRequiredViewAsType(source, R.id.pft_course_menu, "field 'pft'", PopupFragmentTitle.class);
    View view;
    // The required lookup throws an exception naming the field if the layout lacks this id, so a
    // layout change that drops the view fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_course_menu_muke_order, "field 'tvOrder' and method 'onOrderClick'");
    target.tvOrder = Utils.castView(view, R.id.tv_course_menu_muke_order, "field 'tvOrder'", TextView.class);
    this.tvOrderView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not run onOrderClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_course_menu_muke_order, "field 'ivOrder' and method 'onOrderClick'");
    target.ivOrder = Utils.castView(view, R.id.iv_course_menu_muke_order, "field 'ivOrder'", ImageView.class);
    this.ivOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderClick();
      }
    });
    target.tvRawLessonCount = Utils.findRequiredViewAsType(source, R.id.tv_course_menu_muke_raw_lesson_count, "field 'tvRawLessonCount'", TextView.class);
    target.rvParent = Utils.findRequiredView(source, R.id.cl_course_menu_rv_parent, "field 'rvParent'");
    target.rootView = Utils.findRequiredView(source, R.id.root_course_detail_menu, "field 'rootView'");
  }

  @Override
  public void unbind() {
    ClassHourMenuFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.pft = null;
    target.tvOrder = null;
    target.ivOrder = null;
    target.tvRawLessonCount = null;
    target.rvParent = null;
    target.rootView = null;

    this.tvOrderView.setOnClickListener(null);
    this.tvOrderView = null;
    this.ivOrderView.setOnClickListener(null);
    this.ivOrderView = null;
  }
}
