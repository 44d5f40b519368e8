package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.exam.oralsimu.component.CountdownCircleView;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.stkouyu.util.httputil.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import app.log.AppLogger;
import textformat.HtmlText;

// 口语模考 - 口语测试
public class OralSimuExamFragment extends OralSimuBaseFragment {
    // ---< bind view >-----------------------------------------------------------------------------

    @BindView(R.id.exam_welcom_title_01) TextView examWelcomTitle;
    @BindView(R.id.exam_welcom_title_02) TextView examWelcomTitleSub;

    @BindView(R.id.exam_title_bg_view) ConstraintLayout examTitleBgView;
    @BindView(R.id.exam_section_title) TextView examSectionTitle;
    @BindView(R.id.exam_section_comment) TextView examSectionComment;
    @BindView(R.id.exam_question) TextView examQuestion;
    @BindView(R.id.exam_question_img) WebView examQuestionImg;
    @BindView(R.id.exam_04_image_slideshow) NetworkImageView exam_04_image_slideshow;
    @BindView(R.id.exam_04_image_root_view) ConstraintLayout exam04ImageRootView;
    @BindView(R.id.exam04_image_all_01) NetworkImageView exam04_image_all_01;
    @BindView(R.id.exam04_image_all_02) NetworkImageView exam04_image_all_02;
    @BindView(R.id.exam04_image_all_03) NetworkImageView exam04_image_all_03;
    @BindView(R.id.exam04_image_all_04) NetworkImageView exam04_image_all_04;
    @BindView(R.id.exam_release) ConstraintLayout examRelease;
    @BindView(R.id.exam_panel) ConstraintLayout examPanel;

    @BindView(R.id.score_text_json) TextView scoreText;
    @BindView(R.id.please_view) TextView pleaseView;
    @BindView(R.id.submit_panel) ConstraintLayout submitPanel;
    @BindView(R.id.score_detail_exam_part_01_title) TextView scoreDetailExamPart01Title;
    @BindView(R.id.score_detail_exam_part_02_title) TextView scoreDetailExamPart02Title;
    @BindView(R.id.score_detail_exam_01_title) TextView scoreDetailExam01Title;
    @BindView(R.id.score_detail_exam_01_point) TextView scoreDetailExam01Point;
    @BindView(R.id.score_detail_exam_01_show_btn) ImageButton scoreDetailExam01ShowBtn;
    @BindView(R.id.score_detail_exam_02_title) TextView scoreDetailExam02Title;
    @BindView(R.id.score_detail_exam_02_point) TextView scoreDetailExam02Point;
    @BindView(R.id.score_detail_exam_02_show_btn) ImageButton scoreDetailExam02ShowBtn;
    @BindView(R.id.score_detail_exam_03_title) TextView scoreDetailExam03Title;
    @BindView(R.id.score_detail_exam_03_point) TextView scoreDetailExam03Point;
    @BindView(R.id.score_detail_exam_03_show_btn) ImageButton scoreDetailExam03ShowBtn;
    @BindView(R.id.score_detail_exam_04_title) TextView scoreDetailExam04Title;
    @BindView(R.id.score_detail_exam_04_point) TextView scoreDetailExam04Point;
    @BindView(R.id.score_detail_exam_04_show_btn) ImageButton scoreDetailExam04ShowBtn;
    @BindView(R.id.score_detail_exam_05) ConstraintLayout scoreDetailExam05;
    @BindView(R.id.score_detail_exam_05_title) TextView scoreDetailExam05Title;
    @BindView(R.id.score_detail_exam_05_point) TextView scoreDetailExam05Point;
    @BindView(R.id.score_detail_exam_05_show_btn) ImageButton scoreDetailExam05ShowBtn;
    @BindView(R.id.score_detail_exam_06) ConstraintLayout scoreDetailExam06;
    @BindView(R.id.score_detail_exam_06_title) TextView scoreDetailExam06Title;
    @BindView(R.id.score_detail_exam_06_point) TextView scoreDetailExam06Point;
    @BindView(R.id.score_detail_exam_06_show_btn) ImageButton scoreDetailExam06ShowBtn;
    @BindView(R.id.score_panel) ConstraintLayout scorePanel;

    @BindView(R.id.whole_exam_layout) ConstraintLayout constraintLayout;
    @BindView(R.id.welcome_exam) ConstraintLayout examWelcomePanel;
    @BindView(R.id.layout_countdown_bg_01) CountdownCircleView countdownCircle;
    @BindView(R.id.layout_countdown_label_single) TextView countdownLabelSingle;
    @BindView(R.id.layout_countdown_label_all) TextView countdownLabelAll;
    @BindView(R.id.layout_countdown_icon) ImageView countdownIcon;
    @BindView(R.id.layout_countdown_headset) ImageView examHeadsetView;

    // index of the audio file being played, index and count of the current sub-question
    private static int fileIndex;
    /**
     * These counters are static, so they are shared by every instance of this fragment and keep
     * their values after it is destroyed; each flow resets them to 0 before moving on to the next
     * step.
     */
    private static int multiVoiceIndex, multiVoiceCount;
    private boolean examStarted;
    private IflytekIse iseEngine;
    private ArrayList<ConstraintLayout> panels = new ArrayList<>();
    private String currentStep;
    private ConstraintLayout currentPanel;
    private ArrayList<String> audioUrls;
    private String currentAudioUrl;

    public OralSimuExamFragment() {
        examStarted = false;
        audioUrls = new ArrayList<>();
        currentAudioUrl = null;
    }


    private void playRecordBeginPrompt() {
        AppLogger.error(logTag, " === exam 2 - 1 - 准备录音 === ");
        // A fixed 5-second total countdown runs while the start-recording prompt plays.
        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_record);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(1.0F);
                // The volume button is shown at full alpha but disabled, so it looks active but
                // cannot be used during the prompt.
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String qes = "";
                    JSONArray temp = extraInfo.optJSONArray("items")
                            .optJSONObject(1)
                            .optJSONArray("item_test")
                            .optJSONObject(0)
                            .optJSONArray("small_stem");
                    // multiVoiceCount is set from the small_stem length of items[1].
                    // stopRecordingPrompt() later compares it with multiVoiceIndex to decide
                    // whether another sub-question follows.
                    multiVoiceCount = temp.length();
                    for (int i = 0; i < temp.length(); i++) {

                        // Only the active sub-question's text is shown. The others still add a
                        // line break, so the active line keeps its vertical position: with 3 stems
                        // and index 1, the html is "<br/>stem1<br/><br/>".
                        qes += multiVoiceIndex == i ? temp.optString(i) + "<br/>" : "<br/>";
                    }
                    examQuestion.setText(HtmlText.fromHtml(qes, Html.FROM_HTML_MODE_LEGACY));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);

                    examQuestion.setTextColor(Color.parseColor("#ff333333"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        // Recording begins only when the start prompt finishes. A playback error ends the exam
        // instead.
        playAudio("oralsimu_rec_begin.mp3",
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Returning true from the error listener below marks the error as handled,
                        // so MediaPlayer does not also call the completion listener, which would
                        // start recording.
                        startReadingRecording();
                    }
                },
                new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        exitExam();
                        return true;
                    }
                });
    }

    private void playSection6Prompts() {
        AppLogger.error(logTag, " ==== section 6 - 1 - 准备时间 ==== ");
        // A 20-second total countdown is shown while the section 6 prompt audio plays.
        showCountdownTotal(20, "countdown_msg_e02_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_reading_question);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(0.5F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String qes = "";
                    JSONArray temp = extraInfo.optJSONArray("items")
                            .optJSONObject(5)
                            .optJSONArray("item_test");
                    multiVoiceCount = temp.length();
                    for (int i = 0; i < temp.length(); i++) {
                        if (multiVoiceIndex == i) {
                            // Section 6 shows every small_stem line of the active item_test entry,
                            // but only a single break for each inactive entry.
                            int num = temp.optJSONObject(i).optJSONArray("small_stem").length();
                            for (int j = 0; j < num; j++) {
                                qes += temp.optJSONObject(i)
                                           .optJSONArray("small_stem")
                                           .optString(j) + "<br/>";
                            }
                        } else {
                            qes += "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlText.fromHtml(qes, Html.FROM_HTML_MODE_LEGACY));
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);

                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            JSONArray temp = extraInfo.optJSONArray("items").optJSONObject(5).optJSONArray("item_test");
            // fileIndex selects one file in the current sub-question's big_stem. If it is past the
            // end, optJSONObject returns null and the chained call throws, which the catch below
            // turns into exitExam().
            String url = temp.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");
            int type = temp.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            final int total = temp.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").length();
            // Only entries of type 4 with a non-empty url are played. Any other entry is skipped
            // by advancing fileIndex and recursing, so a list with no playable files goes straight
            // to the preparation countdown.
            if (type == 4 && !TextUtils.isEmpty(url)) {
                playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        fileIndex++;
                        // total is the file count of the current big_stem. With 3 files, indexes
                        // 0, 1 and 2 are played and the step after index 2 moves on to
                        // preparation.
                        if (fileIndex <= total - 1) {
                            playSection6Prompts();
                        } else {
                            // fileIndex and multiVoiceIndex are not reset on this path, unlike in
                            // the skip branch below, so preparation starts with fileIndex equal to
                            // total.
                            showSection6PrepareTime();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                // Non-audio or empty entries recurse synchronously, so each skipped file re-posts
                // the UI update and re-reads the JSON before the next playable one.
                fileIndex++;
                if (fileIndex <= total - 1) {
                    playSection6Prompts();
                } else {
                    // Both indexes are reset to 0 here, so the countdown in
                    // showSection6PrepareTime() always takes its 30-second branch when reached
                    // this way.
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    showSection6PrepareTime();
                }
            }
        } catch (Exception e) {
            // A bad JSON path or an index past the end ends the exam instead of leaving it stuck
            // with no callback to advance it.
            exitExam();
        }
    }

    private void showSection1PrepareTime() {
        AppLogger.error(logTag, " ==== section 1 - 2 - 准备时间 ==== ");
        // 60 seconds of preparation are given before each section 1 sub-question.
        startCountDown(60, "countdown_msg_e02_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(0.5F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String qes = "";
                    JSONArray temp = extraInfo.optJSONArray("items")
                            .optJSONObject(1)
                            .optJSONArray("item_test")
                            .optJSONObject(0)
                            .optJSONArray("small_stem");
                    multiVoiceCount = temp.length();
                    for (int i = 0; i < temp.length(); i++) {
                        qes += multiVoiceIndex == i ? temp.optString(i) + "<br/>" : "<br/>";
                    }
                    examQuestion.setText(HtmlText.fromHtml(qes, Html.FROM_HTML_MODE_LEGACY));
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);

                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void showSection6PrepareTime() {
        AppLogger.error(logTag, " ==== section 6 - 1 - 准备时间 ==== ");
        // The first sub-question (multiVoiceIndex 0) gets 30 seconds of preparation and every
        // later one gets 60.
        int timing = multiVoiceIndex > 0 ? 60 : 30;
        startCountDown(timing, "countdown_msg_e06_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(0.5F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
    }

    private void stopRecordingPrompt() {
        // The evaluation is stopped before the end-of-recording prompt plays, so the prompt audio
        // is not captured.
        activity.stopEvaluation(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(1.0F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3",
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // With multiVoiceCount 3, indexes 0 and 1 each lead to another preparation
                        // countdown, and index 2 ends this part by calling sendE02ResetMessage().
                        if (multiVoiceIndex < multiVoiceCount - 1) {
                            multiVoiceIndex++;
                            AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                            showSection1PrepareTime();
                        } else {
                            AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                            sendE02ResetMessage();
                        }
                    }
                },
                new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        exitExam();
                        return true;
                    }
                });
    }

    private void playSection6Command() {
        AppLogger.error(logTag, " >>> section 6 - 1 - 听指令 <<< ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(1.0F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examRelease.setVisibility(View.GONE);
                    examSectionTitle.setVisibility(View.VISIBLE);
                    // The fake-bold flag is set on the TextView's shared paint, so it stays on for
                    // every later text in examSectionTitle.
                    examSectionTitle.setText(HtmlText.fromHtml("II. Listening and Speaking", Html.FROM_HTML_MODE_LEGACY));
                    TextPaint tp = examSectionTitle.getPaint(); //粗体
                    tp.setFakeBoldText(true);
                    examSectionComment.setVisibility(View.VISIBLE);
                    // The section instructions come from main_stem.content of items[5], while the
                    // question stems come from its item_test.
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optString("content"), Html.FROM_HTML_MODE_LEGACY));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // This step works through main_stem.files of items[5] one file at a time, using fileIndex
        // as the cursor, then resets both indexes before showQuestionAndPlayAudio().
        try {
            AppLogger.info(logTag, " >>> play 6 - Local - Audio(Speaking) <<< ");
            final int total = extraInfo.optJSONArray("items")
                    .optJSONObject(5)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .length();
            int type = extraInfo.optJSONArray("items")
                    .optJSONObject(5)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .optJSONObject(fileIndex)
                    .optInt("type");
            String url = extraInfo.optJSONArray("items")
                    .optJSONObject(5)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .optJSONObject(fileIndex)
                    .optString("url");
            if (type == 4 && !TextUtils.isEmpty(url)) {
                playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        fileIndex++;
                        // Playable and skipped files take the same route, so the
                        // reset-and-continue step always runs once every file has been handled.
                        if (fileIndex <= total - 1) {
                            playSection6Command();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            showQuestionAndPlayAudio();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                fileIndex++;
                if (fileIndex <= total - 1) {
                    playSection6Command();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    showQuestionAndPlayAudio();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the JSON path above, such as a missing items[5] or files array, ends
            // the exam.
            exitExam();
        }
    }
}
