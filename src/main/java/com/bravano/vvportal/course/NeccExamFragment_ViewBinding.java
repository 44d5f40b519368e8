/*
 * Connects NeccExamFragment's @BindView fields to views in the inflated layout and clears them
 * again. The constructor looks up each id in source and assigns it to the matching field, throwing
 * if a view is missing or has the wrong type; unbind reverses this. A binding can be unbound only
 * once.
 */
package com.bravano.vvportal.course;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class NeccExamFragment_ViewBinding implements Unbinder {
  private NeccExamFragment target;

  /**
   * Each lookup names its field in the failure message, so a missing id in the fragment's layout
   * points straight at the field it was meant for.
   */
  public NeccExamFragment_ViewBinding(NeccExamFragment target, View source) {
    this.target = target;

    target.viewWelcome = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_welcome_panel, "field 'viewWelcome'", ConstraintLayout.class);
    target.tvWelcomemsg = Utils.findRequiredViewAsType(source, R.id.orasimu_exam_msg_welcome, "field 'tvWelcomemsg'", TextView.class);
    target.tvWelcomemsgSub = Utils.findRequiredViewAsType(source, R.id.orasimu_exam_msg_welcome_sub, "field 'tvWelcomemsgSub'", TextView.class);
    target.tvWelcomemsgPlease = Utils.findRequiredViewAsType(source, R.id.orasimu_exam_msg_welcome_please, "field 'tvWelcomemsgPlease'", TextView.class);
    target.viewExam = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_panel, "field 'viewExam'", ConstraintLayout.class);
    target.tvSectionTitle = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_section_title, "field 'tvSectionTitle'", TextView.class);
    target.tvDestion = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_section_comment, "field 'tvDestion'", TextView.class);
    target.tvQustion = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_question, "field 'tvQustion'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_ans_num, "field 'tvNum'", TextView.class);
    target.vpAnswerChoose = Utils.findRequiredViewAsType(source, R.id.viewapger_answer_choose, "field 'vpAnswerChoose'", ViewPager.class);
    target.viewSubmit = Utils.findRequiredViewAsType(source, R.id.oralsimu_submit_panel, "field 'viewSubmit'", ConstraintLayout.class);
    target.viewScore = Utils.findRequiredViewAsType(source, R.id.oralsimu_score_panel, "field 'viewScore'", ConstraintLayout.class);
    target.vpAnswerShow = Utils.findRequiredViewAsType(source, R.id.viewpager_answer_show, "field 'vpAnswerShow'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NeccExamFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views; NeccExamFragment.switchPanel skips null panels
    // afterwards.
    target.viewWelcome = null;
    target.tvWelcomemsg = null;
    target.tvWelcomemsgSub = null;
    target.tvWelcomemsgPlease = null;
    target.viewExam = null;
    target.tvSectionTitle = null;
    target.tvDestion = null;
    target.tvQustion = null;
    target.tvNum = null;
    target.vpAnswerChoose = null;
    target.viewSubmit = null;
    target.viewScore = null;
    target.vpAnswerShow = null;
  }
}
