/*
 * Looks up the views of the oral-exam score-analysis screen in a given root view and stores them
 * in fields of an OralSimuScoreAnalyseFragment, then wires its two switch controls to the
 * fragment's swichPrev and swichNext methods. The constructor does all binding in one pass, so the
 * fragment's view fields are filled only once it returns. unbind undoes this: it nulls those
 * fields, detaches the two click listeners and leaves the binding unusable. The fragment reference
 * and the two remembered switch views are the only state carried from construction to unbind.
 */
package com.bravano.vvportal.exam.oralsimu;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * One instance serves one binding of one fragment to one view tree, and can be released at most
 * once through unbind.
 */
public class OralSimuScoreAnalyseFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value is what marks the
   * binding as already released.
   */
  private OralSimuScoreAnalyseFragment fragment;

  /**
   * These two views are kept only so unbind can remove the click listeners set on them; no other
   * view needs this, because no other view gets a listener here.
   */
  private View prevSwitchView;
  private View nextSwitchView;

  /**
   * The source view must contain every id looked up below with the matching widget type.
   * ButterKnife's Utils throws IllegalStateException if a required view is missing or of the wrong
   * type, and the quoted description string names the field in that message.
   */
  public OralSimuScoreAnalyseFragment_ViewBinding(final OralSimuScoreAnalyseFragment fragment,
      View source) {
    // Stored before any lookup, so if a lookup throws, the binding object is never returned and
    // unbind cannot be reached for it.
    this.fragment = fragment;

    // Each line writes straight into a fragment field, so those fields must be visible from this
    // package; the field gets its value here, not in the fragment's own code.
    fragment.examTitle = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam_title, "field 'examTitle'", TextView.class);
    // Panels for the first four exam parts are looked up together near the top; the fifth and
    // sixth panels are bound further down, each in its own group of lookups.
    fragment.exam01Panel = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam01_panel, "field 'exam01Panel'", ConstraintLayout.class);
    fragment.exam02Panel = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam02_panel, "field 'exam02Panel'", ConstraintLayout.class);
    fragment.exam03Panel = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam03_panel, "field 'exam03Panel'", ConstraintLayout.class);
    fragment.exam04Panel = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam04_panel, "field 'exam04Panel'", ConstraintLayout.class);
    fragment.exam01Section01Comment = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam01_section01_comment, "field 'exam01Section01Comment'", TextView.class);
    fragment.exam01Section01Question = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam01_section01_question, "field 'exam01Section01Question'", TextView.class);
    fragment.exam01Section02Comment = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam01_section02_comment, "field 'exam01Section02Comment'", TextView.class);
    fragment.exam01Section02Question = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam01_section02_question, "field 'exam01Section02Question'", TextView.class);
    fragment.exam01ScoreText = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam01_score_text, "field 'exam01ScoreText'", TextView.class);
    // The three section-01 WebViews use ids ending _01, _02 and _03, while the first section-02
    // WebView uses an id with no numeric suffix; the binding goes by the id passed here, not by
    // the field name.
    fragment.exam01Section01DetailSyllImg = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam01_section01_detail_syll_img_01, "field 'exam01Section01DetailSyllImg'", WebView.class);
    fragment.exam01Section01DetailSyllImg_02 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam01_section01_detail_syll_img_02, "field 'exam01Section01DetailSyllImg_02'", WebView.class);
    fragment.exam01Section01DetailSyllImg_03 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam01_section01_detail_syll_img_03, "field 'exam01Section01DetailSyllImg_03'", WebView.class);
    fragment.exam01Section02DetailSyllImg = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam01_section02_detail_syll_img, "field 'exam01Section02DetailSyllImg'", WebView.class);
    fragment.exam01Section02DetailSyllImg_02 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam01_section02_detail_syll_img_02, "field 'exam01Section02DetailSyllImg_02'", WebView.class);
    // Five buttons in a row, each bound to an id audio_exma_01 through audio_exma_05; field suffix
    // and id suffix match one to one.
    fragment.bt_exam01_audio_01 = Utils.findRequiredViewAsType(source, R.id.audio_exma_01, "field 'bt_exam01_audio_01'", Button.class);
    fragment.bt_exam01_audio_02 = Utils.findRequiredViewAsType(source, R.id.audio_exma_02, "field 'bt_exam01_audio_02'", Button.class);
    fragment.bt_exam01_audio_03 = Utils.findRequiredViewAsType(source, R.id.audio_exma_03, "field 'bt_exam01_audio_03'", Button.class);
    fragment.bt_exam01_audio_04 = Utils.findRequiredViewAsType(source, R.id.audio_exma_04, "field 'bt_exam01_audio_04'", Button.class);
    fragment.bt_exam01_audio_05 = Utils.findRequiredViewAsType(source, R.id.audio_exma_05, "field 'bt_exam01_audio_05'", Button.class);
    fragment.exam01Section01DetailLabel = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam01_section01_detail_label, "field 'exam01Section01DetailLabel'", TextView.class);
    fragment.exam01Section02DetailLabel = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam01_section02_detail_label, "field 'exam01Section02DetailLabel'", TextView.class);

    // The second exam part has a single section, so only Section01 fields are bound for it.
    fragment.exam02Section01Comment = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam02_section01_comment, "field 'exam02Section01Comment'", TextView.class);
    fragment.exam02Section01Question = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam02_section01_question, "field 'exam02Section01Question'", TextView.class);
    fragment.exam02ScoreText = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam02_score_text, "field 'exam02ScoreText'", TextView.class);
    fragment.exam02Section01DetailQuestion = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam02_section01_detail_question, "field 'exam02Section01DetailQuestion'", TextView.class);
    // Group is a ConstraintLayout helper that refers to other views by id; the five numbered
    // groups and the root group are bound as Group, so their lookups fail if the ids belong to any
    // other widget type.
    fragment.exam02AudioGroup_01 = Utils.findRequiredViewAsType(source, R.id.group_exam02_audio_views_01, "field 'exam02AudioGroup_01'", Group.class);
    fragment.exam02AudioGroup_02 = Utils.findRequiredViewAsType(source, R.id.group_exam02_audio_views_02, "field 'exam02AudioGroup_02'", Group.class);
    fragment.exam02AudioGroup_03 = Utils.findRequiredViewAsType(source, R.id.group_exam02_audio_views_03, "field 'exam02AudioGroup_03'", Group.class);
    fragment.exam02AudioGroup_04 = Utils.findRequiredViewAsType(source, R.id.group_exam02_audio_views_04, "field 'exam02AudioGroup_04'", Group.class);
    fragment.exam02AudioGroup_05 = Utils.findRequiredViewAsType(source, R.id.group_exam02_audio_views_05, "field 'exam02AudioGroup_05'", Group.class);
    // The field name carries no number while its id ends in _02; the lookup uses the id exactly as
    // written.
    fragment.exam02AudioRootView = Utils.findRequiredViewAsType(source, R.id.exam02_audio_rootview_02, "field 'exam02AudioRootView'", Group.class);
    fragment.bt_exam02_audio_01 = Utils.findRequiredViewAsType(source, R.id.btn_exam02_auido_01, "field 'bt_exam02_audio_01'", Button.class);
    fragment.bt_exam02_audio_02 = Utils.findRequiredViewAsType(source, R.id.btn_exam02_auido_02, "field 'bt_exam02_audio_02'", Button.class);
    fragment.bt_exam02_audio_03 = Utils.findRequiredViewAsType(source, R.id.btn_exam02_auido_03, "field 'bt_exam02_audio_03'", Button.class);
    fragment.bt_exam02_audio_04 = Utils.findRequiredViewAsType(source, R.id.btn_exam02_auido_04, "field 'bt_exam02_audio_04'", Button.class);
    fragment.bt_exam02_audio_05 = Utils.findRequiredViewAsType(source, R.id.btn_exam02_auido_05, "field 'bt_exam02_audio_05'", Button.class);
    // A sixth button for this part, bound to the id ending _hight rather than to a numbered id.
    fragment.bt_exam02_hight = Utils.findRequiredViewAsType(source, R.id.btn_exam02_auido_hight, "field 'bt_exam02_hight'", Button.class);
    fragment.exam02Section01DetailSyllImg = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam02_section01_detail_syll_img, "field 'exam02Section01DetailSyllImg'", WebView.class);

    // The third part binds audio playback widgets: a play button, a SeekBar and two TextViews for
    // current and total time, alongside the comment, question WebView and score text.
    fragment.exam03Section01Comment = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam03_section01_comment, "field 'exam03Section01Comment'", TextView.class);
    fragment.exam03QuestionImg = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam03_question_img, "field 'exam03QuestionImg'", WebView.class);
    fragment.exam03ScoreText = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam03_score_text, "field 'exam03ScoreText'", TextView.class);
    fragment.exam03AnswerComment = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam03_answer_comment, "field 'exam03AnswerComment'", TextView.class);
    fragment.exam03AudioRootView = Utils.findRequiredViewAsType(source, R.id.group_auido_rootView_03, "field 'exam03AudioRootView'", Group.class);
    fragment.bt_exam03_audio = Utils.findRequiredViewAsType(source, R.id.btn_exam03_auido, "field 'bt_exam03_audio'", Button.class);
    // The SeekBar and the two time labels of this part use ids without a part number, unlike the
    // fourth part's labels, whose ids end in _04.
    fragment.seekbar_exam03_audio = Utils.findRequiredViewAsType(source, R.id.oralsimu_score_exam03_audio_seekbar, "field 'seekbar_exam03_audio'", SeekBar.class);
    fragment.tv_exam03_audio_curtime = Utils.findRequiredViewAsType(source, R.id.tv_audio_prg_cur_time, "field 'tv_exam03_audio_curtime'", TextView.class);
    fragment.tv_exam03_audio_totaltime = Utils.findRequiredViewAsType(source, R.id.tv_audio_prg_total_time, "field 'tv_exam03_audio_totaltime'", TextView.class);
    // A Group plus two comment, WebView and button triples, numbered _01 and _02, make up the
    // extra answer block of this part.
    fragment.exam03AnswerHightSchoolGroup = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam03_group_hight_school, "field 'exam03AnswerHightSchoolGroup'", Group.class);
    fragment.exam03_hight_school_answer_comment_01 = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam03_answer_comment_hight_school_01, "field 'exam03_hight_school_answer_comment_01'", TextView.class);
    fragment.exam03_hight_school_answer_webview_01 = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam03_answer_comment_webview_01, "field 'exam03_hight_school_answer_webview_01'", WebView.class);
    fragment.bt_exam03_hight_school_audio_01 = Utils.findRequiredViewAsType(source, R.id.btn_exam03_auido_hight_01, "field 'bt_exam03_hight_school_audio_01'", Button.class);
    fragment.exam03_hight_school_answer_comment_02 = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam03_answer_comment_hight_school_02, "field 'exam03_hight_school_answer_comment_02'", TextView.class);
    fragment.exam03_hight_school_answer_webview_02 = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam03_answer_comment_webview_02, "field 'exam03_hight_school_answer_webview_02'", WebView.class);
    fragment.bt_exam03_hight_school_audio_02 = Utils.findRequiredViewAsType(source, R.id.btn_exam03_auido_hight_02, "field 'bt_exam03_hight_school_audio_02'", Button.class);


    // The fourth part repeats the third part's layout of comment, question WebView, score text,
    // answer comment, audio Group, play button, SeekBar and time labels, each with its own id.
    fragment.exam04Section01Comment = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam04_section01_comment, "field 'exam04Section01Comment'", TextView.class);
    fragment.exam04QuestionImg = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam04_question_img, "field 'exam04QuestionImg'", WebView.class);
    fragment.exam04ScoreText = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam04_score_text, "field 'exam04ScoreText'", TextView.class);
    fragment.exam04AnswerComment = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam04_anwser_comment, "field 'exam04AnswerComment'", TextView.class);
    fragment.exam04AudioRootView = Utils.findRequiredViewAsType(source, R.id.group_auido_rootView_04, "field 'exam04AudioRootView'", Group.class);
    fragment.bt_exam04_audio = Utils.findRequiredViewAsType(source, R.id.btn_exam04_auido, "field 'bt_exam04_audio'", Button.class);
    fragment.seekbar_exam04_audio = Utils.findRequiredViewAsType(source, R.id.oralsimu_score_exam04_audio_seekbar, "field 'seekbar_exam04_audio'", SeekBar.class);
    fragment.tv_exam04_audio_curtime = Utils.findRequiredViewAsType(source, R.id.tv_audio_prg_cur_time_04, "field 'tv_exam04_audio_curtime'", TextView.class);
    fragment.tv_exam04_audio_totaltime = Utils.findRequiredViewAsType(source, R.id.tv_audio_prg_total_time_04, "field 'tv_exam04_audio_totaltime'", TextView.class);
    // The field name starts with get but it is an ordinary field assigned a WebView, not a method
    // call.
    fragment.getExam04QuestionImg = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam04_detail_tail_webview, "field 'getExam04QuestionImg'", WebView.class);


    // The fifth part has its own panel, bound here instead of with the first four.
    fragment.exam05Panel = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam05_panel, "field 'exam05Panel'", ConstraintLayout.class);
    fragment.exam05Section01Comment = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam05_section01_comment, "field 'exam05Section01Comment'", TextView.class);
    fragment.exam05Section01Question = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam05_section01_question, "field 'exam05Section01Question'", TextView.class);
    fragment.exam05ScoreText = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam05_score_text, "field 'exam05ScoreText'", TextView.class);

    // Despite the Commit naming, these fields hold WebViews; each one is followed by the Button
    // bound to the id with the same numeric suffix.
    fragment.exam05AnswerCommit01 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam05_section01_detail_syll_img_01, "field 'exam05AnswerCommit01'", WebView.class);
    fragment.bt_exam05_audio_01 = Utils.findRequiredViewAsType(source, R.id.audio_exma_05_01, "field 'bt_exam05_audio_01'", Button.class);
    fragment.exam05AnswerCommit02 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam05_section01_detail_syll_img_02, "field 'exam05AnswerCommit02'", WebView.class);
    fragment.bt_exam05_audio_02 = Utils.findRequiredViewAsType(source, R.id.audio_exma_05_02, "field 'bt_exam05_audio_02'", Button.class);
    fragment.exam05AnswerCommit03 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam05_section01_detail_syll_img_03, "field 'exam05AnswerCommit03'", WebView.class);
    fragment.bt_exam05_audio_03 = Utils.findRequiredViewAsType(source, R.id.audio_exma_05_03, "field 'bt_exam05_audio_03'", Button.class);

    fragment.exam05AnswerCommit04 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam05_section02_detail_syll_img, "field 'exam05AnswerCommit04'", WebView.class);
    fragment.bt_exam05_audio_04 = Utils.findRequiredViewAsType(source, R.id.audio_exma_05_04, "field 'bt_exam05_audio_04'", Button.class);


    // The sixth part follows the fifth part's pattern with two WebView and Button pairs.
    fragment.exam06Panel = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam06_panel, "field 'exam06Panel'", ConstraintLayout.class);
    fragment.exam06Section01Comment = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam06_section01_comment, "field 'exam06Section01Comment'", TextView.class);
    fragment.exam06Section01Question = Utils.findRequiredViewAsType(source, R.id.oralsimu_analyse_exam06_section01_question, "field 'exam06Section01Question'", TextView.class);
    fragment.exam06ScoreText = Utils.findRequiredViewAsType(source, R.id.oralsimu_anaylyse_exam06_score_text, "field 'exam06ScoreText'", TextView.class);

    fragment.exam06AnswerCommit01 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam06_section01_detail_syll_img_01, "field 'exam06AnswerCommit01'", WebView.class);
    // Here the field name is the same as its id name, audio_exma_06_01, unlike the bt_ prefixed
    // buttons of earlier parts.
    fragment.audio_exma_06_01 = Utils.findRequiredViewAsType(source, R.id.audio_exma_06_01, "field 'audio_exma_06_01'", Button.class);
    fragment.exam06AnswerCommit02 = Utils.findRequiredViewAsType(source, R.id.oralsimu_exam06_section01_detail_syll_img_02, "field 'exam06AnswerCommit02'", WebView.class);
    fragment.audio_exma_06_02 = Utils.findRequiredViewAsType(source, R.id.audio_exma_06_02, "field 'audio_exma_06_02'", Button.class);

    // Reused for both switch controls; each one is captured in its own field before the variable
    // is reassigned.
    View view;
    // Utils.findRequiredView takes the bare view for the click listener, and Utils.castView then casts that same view to
    // ConstraintLayout for the field; the field and the listener always refer to one object.
    view = Utils.findRequiredView(source, R.id.oralsimu_analyse_swich_prev, "field 'swichPrev' and method 'swichPrev'");
    // The description names both the field and the click method, so an error for a missing view
    // mentions both.
    fragment.swichPrev = Utils.castView(view, R.id.oralsimu_analyse_swich_prev, "field 'swichPrev'", ConstraintLayout.class);
    // Remembered before the listener is attached, so unbind can later reach the same view and
    // clear its listener.
    prevSwitchView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier click
    // is still being handled, so a fast double tap calls swichPrev once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the fragment parameter, so while it stays attached the
        // view keeps a reference to the fragment; unbind removes it for that reason.
        fragment.swichPrev();
      }
    });
    // Same binding steps as for the previous control, applied to the next-switch id and the
    // swichNext method.
    view = Utils.findRequiredView(source, R.id.oralsimu_analyse_swich_next, "field 'swichNext' and method 'swichNext'");
    fragment.swichNext = Utils.castView(view, R.id.oralsimu_analyse_swich_next, "field 'swichNext'", ConstraintLayout.class);
    nextSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Runs on the main thread when the view is tapped, the same way as swichPrev above.
        fragment.swichNext();
      }
    });
  }

  /**
   * Call once, when the view tree is no longer used; a second call throws. Fields and listeners
   * are cleared but the views themselves are not changed in any other way.
   */
  @Override
  public void unbind() {
    // A local copy is taken because the field is cleared before the fragment's view fields are
    // nulled.
    OralSimuScoreAnalyseFragment target = this.fragment;
    // Guards against a double unbind: the first call leaves fragment null, so a second call fails
    // here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step threw, the binding would still count as released.
    this.fragment = null;

    // Nulls each fragment field the constructor set, group by group, so the fragment no longer
    // holds views of the released tree; reading these fields afterwards yields null.
    target.examTitle = null;
    target.exam01Panel = null;
    target.exam02Panel = null;
    target.exam03Panel = null;
    target.exam04Panel = null;
    target.exam01Section01Comment = null;
    target.exam01Section01Question = null;
    target.exam01Section02Comment = null;
    target.exam01Section02Question = null;
    target.exam01ScoreText = null;
    target.exam01Section01DetailSyllImg = null;
    target.exam01Section01DetailSyllImg_02 = null;
    target.exam01Section01DetailSyllImg_03 = null;
    target.exam01Section02DetailSyllImg = null;
    target.exam01Section02DetailSyllImg_02 = null;
    target.bt_exam01_audio_01 = null;
    target.bt_exam01_audio_02 = null;
    target.bt_exam01_audio_03 = null;
    target.bt_exam01_audio_04 = null;
    target.bt_exam01_audio_05 = null;
    target.exam01Section01DetailLabel = null;
    target.exam01Section02DetailLabel = null;
    target.exam02Section01Comment = null;
    target.exam02Section01Question = null;
    target.exam02ScoreText = null;
    target.exam02Section01DetailQuestion = null;
    target.exam02AudioGroup_01 = null;
    target.exam02AudioGroup_02 = null;
    target.exam02AudioGroup_03 = null;
    target.exam02AudioGroup_04 = null;
    target.exam02AudioGroup_05 = null;
    target.exam02AudioRootView = null;
    target.bt_exam02_audio_01 = null;
    target.bt_exam02_audio_02 = null;
    target.bt_exam02_audio_03 = null;
    target.bt_exam02_audio_04 = null;
    target.bt_exam02_audio_05 = null;
    target.bt_exam02_hight = null;
    target.exam02Section01DetailSyllImg = null;
    target.exam03Section01Comment = null;
    target.exam03QuestionImg = null;
    target.exam03ScoreText = null;
    target.exam03AnswerComment = null;
    target.exam03AudioRootView = null;
    target.bt_exam03_audio = null;
    target.seekbar_exam03_audio = null;
    target.tv_exam03_audio_curtime = null;
    target.tv_exam03_audio_totaltime = null;
    target.exam03AnswerHightSchoolGroup = null;
    target.exam03_hight_school_answer_comment_01 = null;
    target.exam03_hight_school_answer_webview_01 = null;
    target.bt_exam03_hight_school_audio_01 = null;
    target.exam03_hight_school_answer_comment_02 = null;
    target.exam03_hight_school_answer_webview_02 = null;
    target.bt_exam03_hight_school_audio_02 = null;


    target.exam04Section01Comment = null;
    target.exam04QuestionImg = null;
    target.exam04ScoreText = null;
    target.exam04AnswerComment = null;
    target.exam04AudioRootView = null;
    target.bt_exam04_audio = null;
    target.seekbar_exam04_audio = null;
    target.tv_exam04_audio_curtime = null;
    target.tv_exam04_audio_totaltime = null;
    target.getExam04QuestionImg = null;

    target.exam05Panel = null;
    target.exam05Section01Comment = null;
    target.exam05Section01Question = null;
    target.exam05ScoreText = null;
    target.exam05AnswerCommit01 = null;
    target.bt_exam05_audio_01 = null;
    target.exam05AnswerCommit02 = null;
    target.bt_exam05_audio_02 = null;
    target.exam05AnswerCommit03 = null;
    target.bt_exam05_audio_03 = null;
    target.exam05AnswerCommit04 = null;
    target.bt_exam05_audio_04 = null;

    target.exam06Panel = null;
    target.exam06Section01Comment = null;
    target.exam06Section01Question = null;
    target.exam06ScoreText = null;
    target.exam06AnswerCommit01 = null;
    target.audio_exma_06_01 = null;
    target.exam06AnswerCommit02 = null;
    target.audio_exma_06_02 = null;


    // The switch fields are cleared like the rest, but their views also carry listeners, handled
    // below.
    target.swichPrev = null;
    target.swichNext = null;

    // Removing the listener drops the view's reference to the anonymous class and through it to
    // the fragment; the remembered view is nulled afterwards.
    prevSwitchView.setOnClickListener(null);
    prevSwitchView = null;
    nextSwitchView.setOnClickListener(null);
    // After this line the binding holds no view and no fragment, so this instance cannot be
    // reused.
    nextSwitchView = null;
  }
}
