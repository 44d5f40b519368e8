/*
 * Connects the oral simulation exam fragment to its view hierarchy through ButterKnife. The
 * constructor resolves each required view from the source view into a field of the fragment. These
 * include countdown widgets, welcome and exam panels, the question text and WebView, four grid
 * images plus a slideshow image, and the score panel with per-part rows. Six score-detail buttons
 * each get a debouncing click listener that calls a separate show handler on the fragment. unbind
 * reverses this once: it nulls every fragment field and removes all six listeners, using the views
 * kept in this object's own fields.
 */
package com.bravano.vvportal.exam.oralsimu;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.app.R;
import com.bravano.vvportal.exam.oralsimu.component.CountdownCircleView;

import butterknife.internal.DebouncingOnClickListener;

public class OralSimuExamFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind uses it both to reach the fragment's fields and to reject a
   * second call.
   */
  private OralSimuExamFragment target;

  /**
   * The six views below are the score-detail show buttons, kept untyped so unbind can remove their
   * click listeners. They are declared in a different order from the order in which they are
   * bound.
   */
  private View viewExam06Show;

  private View viewExam01Show;

  private View viewExam02Show;

  private View viewExam03Show;

  private View viewExam04Show;

  private View viewExam05Show;

  /**
   * The lookups run in sequence, and none is optional. If any id is absent from the source, or the
   * view is not of the requested class, an exception stops construction. Fields assigned before
   * that point stay set on the fragment. The listeners capture the final target parameter, not the
   * field.
   */
  public OralSimuExamFragment_ViewBinding(final OralSimuExamFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and casts it in one call. The quoted field name only
    // appears in the exception message when either step fails.
    target.constraintLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_countdown_panel, "field 'constraintLayout'", ConstraintLayout.class);
    target.countdownCircle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_countdown_circle, "field 'countdownCircle'", CountdownCircleView.class);
    target.countdownLabelSingle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_countdown_label_single, "field 'countdownLabelSingle'", TextView.class);
    target.countdownLabelAll = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_countdown_label_all, "field 'countdownLabelAll'", TextView.class);
    target.countdownIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_countdown_icon, "field 'countdownIcon'", ImageView.class);
    target.examWelcomePanel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_welcome_panel, "field 'examWelcomePanel'", ConstraintLayout.class);
    target.pleaseView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_exam_msg_welcome_please, "field 'pleaseView'", TextView.class);
    target.examWelcomTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_exam_msg_welcome, "field 'examWelcomTitle'", TextView.class);
    target.examWelcomTitleSub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orasimu_exam_msg_welcome_sub, "field 'examWelcomTitleSub'", TextView.class);
    target.examTitleBgView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_section_title_container, "field 'examTitleBgView'", ConstraintLayout.class);
    target.examPanel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_panel, "field 'examPanel'", ConstraintLayout.class);
    target.examSectionTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_section_title, "field 'examSectionTitle'", TextView.class);
    target.examSectionComment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_section_comment, "field 'examSectionComment'", TextView.class);
    target.examQuestion = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_question, "field 'examQuestion'", TextView.class);
    // The question image is bound as a WebView, so the view under that id must be a WebView or the
    // cast fails.
    target.examQuestionImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_exam_question_img, "field 'examQuestionImg'", WebView.class);
    target.submitPanel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_submit_panel, "field 'submitPanel'", ConstraintLayout.class);
    target.examRelease = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_release_smile, "field 'examRelease'", ConstraintLayout.class);
    target.examHeadsetView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exam05_headset, "field 'examHeadsetView'", ImageView.class);
    target.exam04ImageRootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hight_exam_04_root_view, "field 'exam04ImageRootView'", ConstraintLayout.class);
    // Four image views and one slideshow view are bound as Volley NetworkImageView. Each must have
    // that class in the layout.
    target.exam04_image_all_01 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exam_04_image_all_01, "field 'exam04_image_all_01'", NetworkImageView.class);
    target.exam04_image_all_02 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exam_04_image_all_02, "field 'exam04_image_all_02'", NetworkImageView.class);
    target.exam04_image_all_03 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exam_04_image_all_03, "field 'exam04_image_all_03'", NetworkImageView.class);
    target.exam04_image_all_04 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exam_04_image_all_04, "field 'exam04_image_all_04'", NetworkImageView.class);
    target.exam_04_image_slideshow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exam_04_image_slideshow, "field 'exam_04_image_slideshow'", NetworkImageView.class);
    target.scorePanel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_panel, "field 'scorePanel'", ConstraintLayout.class);
    target.scoreText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_text, "field 'scoreText'", TextView.class);
    target.scoreDetailExam01Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam01_title, "field 'scoreDetailExam01Title'", TextView.class);
    target.scoreDetailExam01Point = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam01_point, "field 'scoreDetailExam01Point'", TextView.class);
    // For each show button, the raw view comes from findRequiredView and is cast in a separate
    // step, because the raw view is also stored in viewExam01Show and given the listener. The
    // message names both the field and the handler.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.oralsimu_score_detail_exam01_show, "field 'scoreDetailExam01ShowBtn' and method 'scoreDetailExam01ShowBtnClick'");
    target.scoreDetailExam01ShowBtn = butterknife.internal.Utils.castView(view, R.id.oralsimu_score_detail_exam01_show, "field 'scoreDetailExam01ShowBtn'", ImageButton.class);
    viewExam01Show = view;
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // handled, so a double tap opens the part-one detail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scoreDetailExam01ShowBtnClick();
      }
    });
    // Parts two to six repeat the same title, point, and button pattern. Each button is wired to
    // its own handler, so a tap on part three calls only scoreDetailExam03ShowBtnClick.
    target.scoreDetailExam02Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam02_title, "field 'scoreDetailExam02Title'", TextView.class);
    target.scoreDetailExam02Point = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam02_point, "field 'scoreDetailExam02Point'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.oralsimu_score_detail_exam02_show, "field 'scoreDetailExam02ShowBtn' and method 'scoreDetailExam02ShowBtnClick'");
    target.scoreDetailExam02ShowBtn = butterknife.internal.Utils.castView(view, R.id.oralsimu_score_detail_exam02_show, "field 'scoreDetailExam02ShowBtn'", ImageButton.class);
    viewExam02Show = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scoreDetailExam02ShowBtnClick();
      }
    });
    target.scoreDetailExam03Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam03_title, "field 'scoreDetailExam03Title'", TextView.class);
    target.scoreDetailExam03Point = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam03_point, "field 'scoreDetailExam03Point'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.oralsimu_score_detail_exam03_show, "field 'scoreDetailExam03ShowBtn' and method 'scoreDetailExam03ShowBtnClick'");
    target.scoreDetailExam03ShowBtn = butterknife.internal.Utils.castView(view, R.id.oralsimu_score_detail_exam03_show, "field 'scoreDetailExam03ShowBtn'", ImageButton.class);
    viewExam03Show = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scoreDetailExam03ShowBtnClick();
      }
    });
    target.scoreDetailExam04Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam04_title, "field 'scoreDetailExam04Title'", TextView.class);
    target.scoreDetailExam04Point = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam04_point, "field 'scoreDetailExam04Point'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.oralsimu_score_detail_exam04_show, "field 'scoreDetailExam04ShowBtn' and method 'scoreDetailExam04ShowBtnClick'");
    target.scoreDetailExam04ShowBtn = butterknife.internal.Utils.castView(view, R.id.oralsimu_score_detail_exam04_show, "field 'scoreDetailExam04ShowBtn'", ImageButton.class);
    viewExam04Show = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scoreDetailExam04ShowBtnClick();
      }
    });
    // The two part titles have no click behaviour. They are plain TextView bindings between the
    // exam04 and exam05 rows.
    target.scoreDetailExamPart01Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_part_1_title, "field 'scoreDetailExamPart01Title'", TextView.class);
    target.scoreDetailExamPart02Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_part_2_title, "field 'scoreDetailExamPart02Title'", TextView.class);
    // Only parts five and six also bind their row container, as a ConstraintLayout, alongside the
    // title, point, and button.
    target.scoreDetailExam05 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam05, "field 'scoreDetailExam05'", ConstraintLayout.class);
    target.scoreDetailExam05Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam05_title, "field 'scoreDetailExam05Title'", TextView.class);
    target.scoreDetailExam05Point = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam05_point, "field 'scoreDetailExam05Point'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.oralsimu_score_detail_exam05_show, "field 'scoreDetailExam05ShowBtn' and method 'scoreDetailExam05ShowBtnClick'");
    target.scoreDetailExam05ShowBtn = butterknife.internal.Utils.castView(view, R.id.oralsimu_score_detail_exam05_show, "field 'scoreDetailExam05ShowBtn'", ImageButton.class);
    viewExam05Show = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scoreDetailExam05ShowBtnClick();
      }
    });
    target.scoreDetailExam06 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam06, "field 'scoreDetailExam06'", ConstraintLayout.class);
    target.scoreDetailExam06Title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam06_title, "field 'scoreDetailExam06Title'", TextView.class);
    target.scoreDetailExam06Point = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.oralsimu_score_detail_exam06_point, "field 'scoreDetailExam06Point'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.oralsimu_score_detail_exam06_show, "field 'scoreDetailExam06ShowBtn' and method 'scoreDetailExam06ShowBtnClick'");
    target.scoreDetailExam06ShowBtn = butterknife.internal.Utils.castView(view, R.id.oralsimu_score_detail_exam06_show, "field 'scoreDetailExam06ShowBtn'", ImageButton.class);
    viewExam06Show = view;
    // This is the last listener attached. After it, all six viewExamNNShow fields are non-null,
    // which unbind relies on when it calls setOnClickListener on each one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scoreDetailExam06ShowBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    OralSimuExamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled here, including the three plain
    // show-button fields. The fragment then holds no view references from this binding.
    target.constraintLayout = null;
    target.countdownCircle = null;
    target.countdownLabelSingle = null;
    target.countdownLabelAll = null;
    target.countdownIcon = null;
    target.examWelcomePanel = null;
    target.pleaseView = null;
    target.examWelcomTitle = null;
    target.examWelcomTitleSub = null;
    target.examTitleBgView = null;
    target.examPanel = null;
    target.examSectionTitle = null;
    target.examSectionComment = null;
    target.examQuestion = null;
    target.examQuestionImg = null;
    target.submitPanel = null;
    target.examRelease = null;
    target.examHeadsetView = null;
    target.exam04ImageRootView = null;
    target.exam04_image_all_01 = null;
    target.exam04_image_all_02 = null;
    target.exam04_image_all_03 = null;
    target.exam04_image_all_04 = null;
    target.exam_04_image_slideshow = null;
    target.scorePanel = null;
    target.scoreText = null;
    target.scoreDetailExam01Title = null;
    target.scoreDetailExam01Point = null;
    target.scoreDetailExam01ShowBtn = null;
    target.scoreDetailExam02Title = null;
    target.scoreDetailExam02Point = null;
    target.scoreDetailExam02ShowBtn = null;
    target.scoreDetailExam03Title = null;
    target.scoreDetailExam03Point = null;
    target.scoreDetailExam03ShowBtn = null;
    target.scoreDetailExam04Title = null;
    target.scoreDetailExam04Point = null;
    target.scoreDetailExam04ShowBtn = null;
    target.scoreDetailExamPart01Title = null;
    target.scoreDetailExamPart02Title = null;
    target.scoreDetailExam05 = null;
    target.scoreDetailExam05Title = null;
    target.scoreDetailExam05Point = null;
    target.scoreDetailExam05ShowBtn = null;
    target.scoreDetailExam06 = null;
    target.scoreDetailExam06Title = null;
    target.scoreDetailExam06Point = null;
    target.scoreDetailExam06ShowBtn = null;

    // The listeners are removed through this object's saved views, not the fragment's button
    // fields, which are already null by this point. Without this step, each anonymous listener
    // would keep the fragment reachable from its button.
    viewExam01Show.setOnClickListener(null);
    viewExam01Show = null;
    viewExam02Show.setOnClickListener(null);
    viewExam02Show = null;
    viewExam03Show.setOnClickListener(null);
    viewExam03Show = null;
    viewExam04Show.setOnClickListener(null);
    viewExam04Show = null;
    viewExam05Show.setOnClickListener(null);
    viewExam05Show = null;
    viewExam06Show.setOnClickListener(null);
    viewExam06Show = null;
  }
}
