/*
 * Runs a timed oral mock exam as a chain of steps over the JSON in extraInfo, where each "items"
 * entry is one part of the exam. Most steps update the countdown labels, the activity's bottom bar
 * and the question views on the UI thread. They then either play a prompt whose completion
 * listener calls the next step, or start a countdown whose key onCountdownFinished maps to the
 * next step. The static fileIndex, multiVoiceIndex and multiVoiceCount track the prompt file and
 * sub-question in play. iseEngine holds the current recording until a stop step passes it to
 * activity.stopRecorder. Every playback error listener calls exitExam.
 */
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

import android.util.Log;
import androidx.core.text.HtmlCompat;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import app.bookview.TypeChecks;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import com.bravano.vvportal.BaseApplication;
import app.image.ImageLoaderUtils;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.core.text.HtmlCompat;
import app.util.BroadcastSender;
import butterknife.ButterKnife;
import butterknife.OnClick;

// 口语模考 - 口语测试
public class OralSimuExamFragment extends OralSimuBaseFragment {
    // ---< bind view >-----------------------------------------------------------------------------

    @BindView(R.id.exam_welcom_title_01) TextView examWelcomTitle;
    @BindView(R.id.exam_welcom_title_02) TextView examWelcomTitleSub;

    /**
     * examTitleBgView is hidden by showPrepareCountdown and by playQuestionAudio(boolean). Each of
     * the five intro methods that a reset countdown leads to shows it again.
     */
    @BindView(R.id.exam_title_bg_view) ConstraintLayout examTitleBgView;
    @BindView(R.id.exam_section_title) TextView examSectionTitle;
    @BindView(R.id.exam_section_comment) TextView examSectionComment;
    @BindView(R.id.exam_question) TextView examQuestion;
    /**
     * examQuestionImg is a WebView. playSectionIntroAudio and start_sec_04_index_1_4 load HTML
     * into it while it is hidden, and later steps of those parts make it visible.
     */
    @BindView(R.id.exam_question_img) WebView examQuestionImg;
    /**
     * exam_04_image_slideshow shows one picture at a time during the picture steps, while the four
     * exam04_image_all views show up to four pictures at once. showPictureStep and
     * prepareSection4Time fill both from audioUrls, and exam04ImageRootView holds them.
     */
    @BindView(R.id.exam_04_image_slideshow) NetworkImageView exam_04_image_slideshow;
    @BindView(R.id.exam_04_image_root_view) ConstraintLayout exam04ImageRootView;
    @BindView(R.id.exam04_image_all_01) NetworkImageView exam04_image_all_01;
    @BindView(R.id.exam04_image_all_02) NetworkImageView exam04_image_all_02;
    @BindView(R.id.exam04_image_all_03) NetworkImageView exam04_image_all_03;
    @BindView(R.id.exam04_image_all_04) NetworkImageView exam04_image_all_04;
    /**
     * examRelease is the pause view that showPrepareCountdown shows between parts. Each of the
     * five methods reached when a reset countdown ends hides it again.
     */
    @BindView(R.id.exam_release) ConstraintLayout examRelease;
    @BindView(R.id.exam_panel) ConstraintLayout examPanel;

    /**
     * scoreText receives activity.getTotalScore() in showScoreDetails. The score_detail rows below
     * each show one item's name and points; rows five and six are hidden unless the activity's
     * book type passes TypeChecks.isType44.
     */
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

    /**
     * constraintLayout wraps the whole exam screen. switchPanel hides it once the submit or score
     * panel becomes current, and switchPanel never makes it visible again.
     */
    @BindView(R.id.whole_exam_layout) ConstraintLayout constraintLayout;
    @BindView(R.id.welcome_exam) ConstraintLayout examWelcomePanel;
    /**
     * countdownCircle gets its segment count from each startCountDown, its progress from
     * onCountdownTick, and a reset to 0 in onCountdownFinished.
     */
    @BindView(R.id.layout_countdown_bg_01) CountdownCircleView countdownCircle;
    /**
     * countdownLabelSingle shows the seconds left and countdownLabelAll shows elapsed/total. Each
     * step's UI update picks one of these two or countdownIcon to show.
     */
    @BindView(R.id.layout_countdown_label_single) TextView countdownLabelSingle;
    @BindView(R.id.layout_countdown_label_all) TextView countdownLabelAll;
    @BindView(R.id.layout_countdown_icon) ImageView countdownIcon;
    /**
     * Shown by playQuestionAudio(boolean) while the items[4] question audio plays, and hidden
     * again by resetExamHeadset.
     */
    @BindView(R.id.layout_countdown_headset) ImageView examHeadsetView;

    // index of the audio file being played, index and count of the current sub-question
    private static int fileIndex;
    /**
     * These two and fileIndex are static, so every instance shares them and they keep their values
     * when a new fragment is created; the constructor does not touch them. Steps that display a
     * question re-read multiVoiceCount from the JSON, so each stop step compares multiVoiceIndex
     * with the count written by the step that last displayed a question.
     */
    private static int multiVoiceIndex, multiVoiceCount;
    /**
     * True when the fragment was opened from history. In that case onViewCreated calls
     * onExamFinished and shows the score panel instead of starting the welcome step. It is set
     * from the "is_from_history" argument or by setFromHistory.
     */
    private boolean examStarted;
    /**
     * Handle returned by activity.startRecording, which each stop step passes to
     * activity.stopRecorder. If a recording start throws before the assignment, the previous
     * handle stays here.
     */
    private IflytekIse iseEngine;
    /**
     * Panels toggled by switchPanel. initExamPanels adds the welcome, exam, submit and score
     * panels in that order, and switchPanel shows only the one that equals currentPanel.
     */
    private ArrayList<ConstraintLayout> panels = new ArrayList<>();
    /**
     * Step key read by switchStep. onStepChanged stores it before starting the step, so the
     * welcome audio's completion listener finds "step_welcom" here.
     */
    private String currentStep;
    /**
     * Panel that switchPanel makes visible. onStepChanged clears it and the started step sets it
     * again before switchPanel runs; the submit and score steps set it directly.
     */
    private ConstraintLayout currentPanel;
    /**
     * Paths of the type-3 main_stem files of items[3], rebuilt by playSpeakingSection2 when
     * fileIndex is 0. prepareSection4Time and showPictureStep join each path with a base address
     * and load it into the picture views, using at most the first four.
     */
    private ArrayList<String> audioUrls;
    /**
     * Holds the requestId passed to onExamFinished; each score detail button sends it in its
     * broadcast.
     */
    private String currentAudioUrl;

    /**
     * Only instance state is initialised here; the static indexes keep whatever a previous
     * instance left.
     */
    public OralSimuExamFragment() {
        examStarted = false;
        audioUrls = new ArrayList<>();
        currentAudioUrl = null;
    }


    /**
     * Pre-record step for items[1], reached when the E02_S01_READY countdown ends. It presets the
     * labels to 5 seconds and shows only the current small_stem of items[1].item_test[0]. It then
     * plays the begin tone, whose completion calls startReadingRecording, which runs the 30-second
     * timer.
     */
    private void playRecordBeginPrompt() {
        AppLogger.error(logTag, " === exam 2 - 1 - 准备录音 === ");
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
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String qes = "";
                    // The opt calls return null for a missing entry instead of throwing. A gap in
                    // the JSON therefore surfaces as a NullPointerException caught below, and the
                    // question text is left as it was.
                    JSONArray temp = extraInfo.optJSONArray("items")
                            .optJSONObject(1)
                            .optJSONArray("item_test")
                            .optJSONObject(0)
                            .optJSONArray("small_stem");
                    // multiVoiceCount is refreshed from the stem count here so stopRecordingPrompt
                    // can tell whether another sub-question follows.
                    multiVoiceCount = temp.length();
                    for (int i = 0; i < temp.length(); i++) {

                        // Every position still gets a line break, so the current stem keeps its
                        // place on screen. Example: three stems with multiVoiceIndex 1 give
                        // "<br/>" + stem 1 + "<br/>" + "<br/>".
                        qes += multiVoiceIndex == i ? temp.optString(i) + "<br/>" : "<br/>";
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(qes, Html.FROM_HTML_MODE_LEGACY));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);

                    examQuestion.setTextColor(Color.parseColor("#ff333333"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3",
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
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

    /**
     * Plays the big_stem files of the current items[5] question one per call, driven by fileIndex,
     * while showing that question's small_stem lines and blank lines for the others. A file is
     * played only when its type is 4 and its url is non-empty; any other file is skipped by
     * calling this method again at once. Example: types 4, 3, 4 play file 0, skip file 1 and play
     * file 2, then showSection6PrepareTime starts the timer. Both callers set fileIndex to 0
     * before the first call for a question.
     */
    private void playSection6Prompts() {
        AppLogger.error(logTag, " ==== section 6 - 1 - 准备时间 ==== ");
        // Only presets the labels; no timer runs while the prompts play, because the countdown
        // starts in showSection6PrepareTime.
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
                    // multiVoiceCount becomes the number of items[5] questions, which
                    // stopRecordingAndAdvance checks after each answer.
                    multiVoiceCount = temp.length();
                    for (int i = 0; i < temp.length(); i++) {
                        if (multiVoiceIndex == i) {
                            // Only the current question expands to all its small_stem lines. Each
                            // other question adds a single blank line, however many stems it has.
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
                    examQuestion.setText(HtmlCompat.fromHtml(qes, Html.FROM_HTML_MODE_LEGACY));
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
            String url = temp.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");
            int type = temp.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            // total is read before playback and captured by the listener, so the completion
            // compares the advanced fileIndex with this question's file count.
            final int total = temp.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").length();
            if (type == 4 && !TextUtils.isEmpty(url)) {
                playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        fileIndex++;
                        if (fileIndex <= total - 1) {
                            playSection6Prompts();
                        } else {
                            // fileIndex is not reset on this path, unlike in the skip branch
                            // below, so preparation starts with fileIndex equal to total.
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
                fileIndex++;
                if (fileIndex <= total - 1) {
                    playSection6Prompts();
                } else {
                    // Only fileIndex is reset to 0 here; multiVoiceIndex keeps the current
                    // question, so showSection6PrepareTime() picks its timing for that question.
                    fileIndex = 0;
                    showSection6PrepareTime();
                }
            }
        } catch (Exception e) {
            exitExam();
        }
    }

    /**
     * Preparation timer for items[1]: 60 seconds under E02_S01_READY, after which
     * onCountdownFinished calls playRecordBeginPrompt. It is reached once after the items[1]
     * instruction files in playSpeakingSection, and again from stopRecordingPrompt for each
     * further sub-question. It shows only the current small_stem of items[1].item_test[0].
     */
    private void showSection1PrepareTime() {
        AppLogger.error(logTag, " ==== section 1 - 2 - 准备时间 ==== ");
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
                    examQuestion.setText(HtmlCompat.fromHtml(qes, Html.FROM_HTML_MODE_LEGACY));
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);

                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Preparation timer for items[5] under E06_S01_READY, which ends in prepareRecording3. The
     * first question (multiVoiceIndex 0) gets 30 seconds and every later one gets 60;
     * startTopicRecording uses the same rule for the answer time. The question text was already
     * set by playSection6Prompts, so only the bottom bar changes here.
     */
    private void showSection6PrepareTime() {
        AppLogger.error(logTag, " ==== section 6 - 1 - 准备时间 ==== ");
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

    /**
     * Runs when the 30-second E02_S01_01_LUYIN recording ends. The recorder is stopped first, then
     * the end tone plays. Its completion either moves to the next sub-question's 60-second
     * preparation or, after the last one, starts the 10-second reset pause that leads into
     * playSpeakingCommand. Example: with multiVoiceCount 3, indexes 0 and 1 advance to 1 and 2,
     * and index 2 ends this part.
     */
    private void stopRecordingPrompt() {
        activity.stopRecorder(iseEngine);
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

    /**
     * Instructions for items[5], reached when the E05_S01_RESET pause ends with fileIndex already
     * set to 0. It shows the heading and the items[5] main_stem content, then plays the main_stem
     * files one per call, skipping any that are not type 4 with a url. After the last file both
     * indexes return to 0 and showQuestionAndPlayAudio lists the questions.
     */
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
                    examSectionTitle.setText(HtmlCompat.fromHtml("II. Listening and Speaking", Html.FROM_HTML_MODE_LEGACY));
                    // The fake-bold flag is set on the view's own paint, so it stays on for any
                    // text later set on examSectionTitle.
                    TextPaint tp = examSectionTitle.getPaint(); //粗体
                    tp.setFakeBoldText(true);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optString("content"), Html.FROM_HTML_MODE_LEGACY));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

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
            exitExam();
        }
    }

    /**
     * 口语模拟考试 考试页面
     */
    // Views =====================================






    private void playWelcome() {
        // Welcome step, started by onStepChanged. currentPanel is set here, before onStepChanged
        // calls switchPanel, so the welcome panel is the one made visible. The entry audio depends
        // on the exam type, and its completion calls switchStep to choose the first part.
        AppLogger.error(this.logTag, " ====examWelcome==== ");

        currentPanel = examWelcomePanel;

        activity.runOnUiThread(() -> {
            countdownLabelSingle.setVisibility(View.GONE);
            countdownLabelAll.setVisibility(View.GONE);
            countdownIcon.setVisibility(View.VISIBLE);

            showPrepareHint();
            AppLogger.info(this.logTag, " >>> Set WelCome Text ");
        });

        AppLogger.info(this.logTag, " >>> Play WelCome Notice ");

        // Uses the same TypeChecks.isType44 test on examType as switchStep, so the entry audio
        // matches the first part that follows.
        if (TypeChecks.isType44(examType)) {
            playAudio("oralsimu_entry_hight.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    switchStep();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    exitExam();
                    return true;
                }
            });
        } else {
            playAudio("oralsimu_entry.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    switchStep();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    exitExam();
                    return true;
                }
            });
        }
    }

    /**
     * First step after the welcome when TypeChecks.isType44(examType) holds. It shows the
     * "I．Speaking" heading with the items[0] main_stem content and plays that entry's main_stem
     * files one per call. After the last file both indexes are 0 and start_sec_01_record_begin
     * begins the first read-word recording.
     */
    private void playSpeakingAudio() {
        currentPanel = examPanel;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                AppLogger.info(logTag, " >>> set 1 - 1 - content TextView <<< ");
                AppLogger.info(logTag, " >>> 听指令、SectionA <<< ");

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText("I．Speaking");
                    examSectionTitle.setTextColor(Color.parseColor("#ff333333"));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optString("content"), 0));
                    // setTextSize with a bare float uses scaled pixels, so this is 16sp and stays
                    // set for later texts in this view.
                    examSectionComment.setTextSize(16);
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try {
            AppLogger.info(logTag, " >>> play 1 - Local - Audio(Speaking) <<< ");
            // fileSize is read before playback and captured by the listener, so the completion
            // compares the advanced fileIndex with this entry's file count.
            int fileSize = extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optJSONArray("files").length();
            int fileType = extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            // file type 4 is audio
            if (fileType == 4 && !TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        if (fileIndex <= fileSize - 1) {
                            playSpeakingAudio();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            start_sec_01_record_begin();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                fileIndex++;
                if (fileIndex <= fileSize - 1) {
                    playSpeakingAudio();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    start_sec_01_record_begin();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Five-second answer preparation under E02_S01_04_DATIZHUNBEI, started when an items[1]
     * question audio ends; onCountdownFinished then calls playRecordBeginCue. Only visibilities
     * change here, so the question text set by playQuestionAudio() stays on screen.
     */
    private void showPrepareForQuestion() {
        startCountDown(5, "countdown_msg_e02_s01_04_datizhunbei");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);

                    examSectionComment.setVisibility(View.VISIBLE);

                    examQuestion.setVisibility(View.VISIBLE);

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Plays the begin tone before an items[1] answer and presets the labels to 8 seconds. The
     * tone's completion calls startRecognition, which starts the matching 8-second timer.
     */
    private void playRecordBeginCue() {
        showCountdownTotal(8, "countdown_msg_e02_s01_05_luyin");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);

                    examSectionComment.setVisibility(View.VISIBLE);

                    examQuestion.setVisibility(View.VISIBLE);

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startRecognition();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    // 考试说明
    private void playSection1Audio() {
        // Intro for items[1], reached through finishVoiceSection. It shows the entry's item_name
        // as heading and its main_stem content, then plays main_stem files[0] without the type
        // check that the looping intros use. When that audio ends, showWaitForStart gives a
        // 3-second pause before the first question. The logVvp calls read other entries only for
        // logging.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Title 01 " + extraInfo.optJSONArray("items").optJSONObject(3).optString("item_description"));
                    examSectionTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optString("item_name"), 0));

                    examSectionComment.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Comment 01 " + extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"));
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optString("content"), 0));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam02_section01_01 audioUrl=" + audioUrl);
            playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showWaitForStart();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    exitExam();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Sets the exam panel before onStepChanged calls switchPanel, then starts the first
     * instruction of the non-isType44 chain.
     */
    private void showExamPanel() {
        currentPanel = examPanel;
        start_sec_01_index_1_1();
    }

    /**
     * Shared 10-second pause between parts; the key passed in decides what follows in
     * onCountdownFinished. E01_S01_RESET leads to playSpeakingSection, E02 to playSpeakingCommand,
     * E03 to playSpeakingSection2, E04 to playSpeakingIntro and E05 to playSection6Command. These
     * reset keys switch off the circle's counting-down mode in startCountDown and are skipped by
     * the circle progress update in onCountdownTick.
     */
    private void showPrepareCountdown(String text) {
        try {
            showCountdownTotal(10, "countdown_msg_e01_s01_datizhunbei");
            // startCountDown writes the same labels as showCountdownTotal above and then runs the
            // timer.
            startCountDown(10, text);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    examTitleBgView.setVisibility(View.GONE);
                    countdownLabelSingle.setVisibility(View.VISIBLE);
                    countdownLabelAll.setVisibility(View.GONE);
                    countdownIcon.setVisibility(View.GONE);

                    examRelease.setVisibility(View.VISIBLE);
                    examSectionTitle.setVisibility(View.GONE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.GONE);

                    activity.bottomLabelView.setText("");

                    activity.bottomVoiceView.setAlpha(0.5f);
                    activity.bottomVolumeBtn.setAlpha(1.0f);

                    activity.bottomVolumeBtn.setEnabled(false);
                    activity.volumeSeekBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Three-second wait under E02_S01_02_DENGKAISHI after the items[1] intro audio. When it ends,
     * onCountdownFinished sets multiVoiceIndex to 0 and calls playQuestionAudio().
     */
    private void showWaitForStart() {
        startCountDown(3, "countdown_msg_e02_s01_02_dengkaishi");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_qingdengdai);
                Log.e("中考模拟-请等待", " AAA ");

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);

                    examSectionComment.setVisibility(View.VISIBLE);

                    examQuestion.setVisibility(View.GONE);

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Question audio for items[1] sub-question multiVoiceIndex. It shows that item_test entry's
     * big_stem content, refreshes multiVoiceCount from item_test, and plays its big_stem files[0];
     * the completion starts the 5-second preparation. This no-argument version serves items[1],
     * while playQuestionAudio(boolean) is a separate step for items[4].
     */
    private void playQuestionAudio() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_tingluyin);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.VISIBLE);

                    JSONArray subArray = extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test");
                    multiVoiceCount = subArray.length();
                    String question = subArray.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optString("content");
                    AppLogger.logVvp("中考模拟考试examQuestion 00 " + question);
                    examQuestion.setText(HtmlCompat.fromHtml(question, 0));

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Only files[0] of the question's big_stem is played; there is no type check and no
            // loop over further files here.
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam01_section0" + (multiVoiceIndex + 1) + "_01 audioUrl=" + audioUrl);
            playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showPrepareForQuestion();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    exitExam();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Starts the items[1] answer recording, with the question's cue_info[0] passed as both text
     * arguments. It then shows the elapsed/total label and starts the 8-second E02_S01_05_LUYIN
     * timer, which ends in onRecordingStopped. If reading the JSON throws, the exception is only
     * printed, iseEngine keeps its previous value and the timer still runs.
     */
    private void startRecognition() {
        try {
            String question = extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONArray("cue_info").optString(0);
            String itemScoreType;
            // optString does not throw for a missing key, so the "1" fallback applies only when
            // the lookup chain itself throws, for example when the items entry is missing.
            try {
                itemScoreType = extraInfo.optJSONArray("items").optJSONObject(1).optString("item_score_type");
            } catch (Exception e) {
                itemScoreType = "1";
            }
            // The sub-question number passed is multiVoiceIndex + 1, so the first question is "1".
            iseEngine = activity.startRecording("02", bookId, recordId, "2", (multiVoiceIndex + 1) + "", "1", question, "simple_expression", question, itemScoreType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);

                activity.bottomVoiceView.setAlpha(1.0f);
                activity.bottomVolumeBtn.setAlpha(0.5f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        startCountDown(8, "countdown_msg_e02_s01_05_luyin");
    }


    // 控制播放文件、录音使用
    // 控制播放文件使用


    /**
     * 录音结束：停止评测，进入下一题或结束本部分
     */
    private void onRecordingStopped() {
        // 停止评估
        activity.stopRecorder(iseEngine);

        // Runs when the 8-second E02_S01_05_LUYIN timer ends. After the end tone, a further
        // sub-question calls playQuestionAudio() again with the advanced index, so each question
        // gets its own audio, preparation and recording. After the last one, finishAudioSection
        // moves to items[2]. Example: multiVoiceCount 2 runs question 0, then question 1, then the
        // items[2] intro.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(1.0F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLogger.logVvp("【中考模拟】exam01_section01_03_luyin_rec_end multiVoiceIndex=" + multiVoiceIndex + ", multiVoiceTotal=" + multiVoiceCount);
                if (multiVoiceIndex < multiVoiceCount - 1) {
                    multiVoiceIndex++;
                    playQuestionAudio();
                } else {
                    finishAudioSection();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * Only forwards to the items[2] intro.
     */
    private void finishAudioSection() {
        playSectionIntroAudio();
    }

    /**
     * Instructions for items[1], reached when the E01_S01_RESET pause ends. It shows the heading
     * and the items[1] main_stem content and plays its main_stem files one per call, skipping
     * entries that are not type 4 with a url. After the last file both indexes are 0 and
     * showSection1PrepareTime starts the first 60-second preparation.
     */
    private void playSpeakingSection() {
        AppLogger.error(logTag, " >>> section 2 - 1 - 听指令 <<< ");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);

                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                examRelease.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5F);
                activity.bottomVolumeBtn.setAlpha(1.0F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);//加粗

                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optString("content"), 0));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            AppLogger.info(logTag, " >>> play 2 - Local - Audio(Speaking) <<< ");

            final int fileCount = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").length();
            int fileType = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            // This is the same TextUtils class as the import, written out in full.
            if (fileType == 4 && !com.stkouyu.util.httputil.TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;

                        if (fileIndex <= fileCount - 1) {
                            playSpeakingSection();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;

                            showSection1PrepareTime();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                fileIndex++;

                if (fileIndex <= fileCount - 1) {
                    playSpeakingSection();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;

                    showSection1PrepareTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * 显示题目并倒计时，播放开始录音提示音后开始录音
     */
    private void prepareRecording() {
        // Pre-record step for items[2], reached from startReadyCountdown after the question audio,
        // or at once when there is none. It presets the labels to 5 seconds and shows the current
        // question's small_stem lines, with blank lines for the other questions. It then plays the
        // begin tone, whose completion calls startRecording.
        AppLogger.error(logTag, " === exam 3 - 1 - 准备录音 === ");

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
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            try {
                examSectionTitle.setVisibility(View.VISIBLE);

                examSectionComment.setVisibility(View.GONE);
                examQuestion.setVisibility(View.VISIBLE);

                String s = "";
                JSONArray question = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test");
                // multiVoiceCount is the number of items[2] questions; stopRecordingAndContinue
                // compares against it.
                multiVoiceCount = question.length();

                for (int i = 0; i < question.length(); i++) {
                    if (multiVoiceIndex == i) {
                        int l = question.optJSONObject(i).optJSONArray("small_stem").length();

                        for (int j = 0; j < l; j++) {
                            String q = question.optJSONObject(i).optJSONArray("small_stem").optString(j);
                            s += q + "<br/>";
                        }
                    } else {
                        s += "<br/>";
                    }
                }

                examQuestion.setText(HtmlCompat.fromHtml(s, 0));

                examQuestion.setTextColor(Color.parseColor("#ff333333"));
                AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                examQuestionImg.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });

        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startRecording();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * 开始录音评测，并启动录音倒计时
     */
    private void startRecording() {
        try {
            // The question's cue_info[0] becomes both the reference text and the display text. The
            // timer started below is 20 seconds under E03_S01_01_LUYIN and ends in
            // stopRecordingAndContinue.
            String contentText = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONArray("cue_info").optString(0);

            // 科大讯飞录音
            String item_score_type = "1";
            try {
                // 获取 “item_score_type” 字段
                item_score_type = extraInfo.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            } catch (Exception ignored) {
            }

            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 朗读句子】 <<<  ");
            iseEngine = activity.startRecording("03", bookId, recordId, "3", "1", (multiVoiceIndex + 1) + "", contentText, "simple_expression", contentText, item_score_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                activity.bottomVoiceView.setAlpha(1.0F);
                activity.bottomVolumeBtn.setAlpha(0.5F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        startCountDown(20, "countdown_msg_e03_s01_01_luyin");
    }

    /**
     * 切换到下一个步骤
     */
    private void switchStep() {
        // Maps currentStep to the next step key. With TypeChecks.isType44(examType), only the
        // welcome step has a successor, "step_01_hight"; otherwise the keys cycle from the welcome
        // step through step_01 to step_04 and back. A step without a successor leaves newStep null
        // and nothing happens. onStepChanged acts only on the welcome, step_01 and step_01_hight
        // keys, so the other keys just clear currentPanel and hide every panel.
        String newStep = null;
        AppLogger.info("[高考模拟]", "bookType== " + examType);
        if (TypeChecks.isType44(examType)) {
            // A switch on a null String throws, but onStepChanged sets currentStep before the
            // welcome audio can finish and call this method.
            switch (currentStep) {
                case "step_welcom":
                    newStep = "step_01_hight";
                    break;
            }
        } else {
            switch (currentStep) {
                case "step_welcom":
                    newStep = "step_01";
                    break;

                case "step_01":
                    newStep = "step_02";
                    break;

                case "step_02":
                    newStep = "step_03";
                    break;

                case "step_03":
                    newStep = "step_04";
                    break;

                case "step_04":
                    newStep = "step_welcom";
                    break;
            }
        }

        if (newStep != null) {
            onStepChanged(newStep);
        }
    }

    /**
     * 重头来过
     */
    private void resetExam() {
        // Ends the items[2] part with the 10-second E03_S01_RESET pause, after which
        // playSpeakingSection2 starts the items[3] instructions.
        showPrepareCountdown("countdown_msg_e03_s01_reset");
    }

    /**
     * Three-second pause between the two playings of the items[2] question audio.
     * onCountdownFinished matches keys by content, so the literal here must equal
     * COUNTDOWN_MSG_PLEASE_WAIT for playQuestionAudioTwice to run again.
     */
    private void showPleaseWait() {
        startCountDown(3, "countdown_mseg_please_wait");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_qingdengdai);
                Log.e("中考模拟-请等待", " BBB ");
                activity.bottomVoiceView.setAlpha(0.5F);
                // When reached from playQuestionAudioTwice, multiVoiceIndex has just become 1, so
                // the volume button is dimmed to 0.5 on that path.
                activity.bottomVolumeBtn.setAlpha(multiVoiceIndex == 1 ? 0.5F : 1.0F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the welcome panel. With sixPartMode both titles switch to the high strings, and the
     * hint text gets two spans of the same colour.
     */
    private void showPrepareHint() {
        if (sixPartMode) {
            examWelcomTitle.setText(R.string.oralsimu_welcome_hight);
            examWelcomTitleSub.setText(R.string.oralsimu_welcome_sub_hight);
        }

        SpannableStringBuilder c = new SpannableStringBuilder("请考生做好 “听音” 和 “答题” 准备！");
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.argb(255, 255, 165, 30));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.argb(255, 255, 165, 30));
        // Span offsets count characters of the hint, end exclusive: 7 to 9 covers the first quoted
        // word and 14 to 16 the second. Any change to the text has to move these offsets with it.
        c.setSpan(colorSpan1, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        c.setSpan(colorSpan2, 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pleaseView.setText(c);
    }

    /**
     * 听指令读题，倒计时准备，开始播放音频
     */
    private void startReadyCountdown() {
        // Question step for items[2]. It presets the labels to 20 seconds, shows the current
        // question's small_stem lines and plays big_stem files[fileIndex] of that question, then
        // hands over to prepareRecording. Unlike the intro loops, only one file is considered and
        // fileIndex is never advanced, so it stays at the 0 set by playSpeakingCommand. It is
        // called first from playSpeakingCommand and then from stopRecordingAndContinue for each
        // later question.
        AppLogger.error(logTag, " ==== section 1 - 2 - 准备时间 ==== ");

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

                String s = "";
                JSONArray question = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test");
                multiVoiceCount = question.length();

                for (int i = 0; i < question.length(); i++) {
                    if (multiVoiceIndex == i) {
                        int l = question.optJSONObject(i).optJSONArray("small_stem").length();

                        for (int j = 0; j < l; j++) {
                            String q = question.optJSONObject(i).optJSONArray("small_stem").optString(j);
                            s += q + "<br/>";
                        }
                    } else {
                        s += "<br/>";
                    }
                }

                examQuestion.setText(HtmlCompat.fromHtml(s, 0));

                AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                examQuestion.setTextColor(Color.parseColor("#ff333333"));
                examQuestionImg.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });

        try {
            JSONArray question = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test");
            String audioUrl = question.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            // Audio plays only when the big_stem file at fileIndex is type 4 and has a non-empty
            // url. Otherwise nothing is played and prepareRecording runs at once.
            if (question.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type") == 4 &&
                    !com.stkouyu.util.httputil.TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        prepareRecording();
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                prepareRecording();
            }
        } catch (Exception e) {
            exitExam();
        }
    }

    /**
     * Applies currentPanel on the UI thread: the matching registered panel becomes visible and
     * every other non-null one is hidden. When the submit or score panel is current, the whole
     * exam layout is hidden too, and a null currentPanel hides all panels. Panels are compared by
     * identity, so only the instances added by initExamPanels count.
     */
    private void switchPanel() {
        AppLogger.logVvp("【中考模拟】==== switcthPanel ====");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < panels.size(); i++) {
                    ConstraintLayout panel = panels.get(i);

                    if (panel != null) {
                        if (panel == currentPanel) {
                            panel.setVisibility(View.VISIBLE);

                            if (panel == scorePanel || panel == submitPanel) {
                                constraintLayout.setVisibility(View.GONE);
                            }
                        } else {
                            panel.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates a fragment without arguments, so onViewCreated starts the welcome step unless
     * setFromHistory set the flag first.
     */
    public static OralSimuExamFragment newInstance() {
        return new OralSimuExamFragment();
    }

    /**
     * Stores the history flag and requestId under the keys that onViewCreated reads. With
     * isFromHistory true, the fragment opens on the score panel for that requestId.
     */
    public static OralSimuExamFragment newHistoryInstance(boolean isFromHistory, String recordId) {
        Bundle bundle = new Bundle();
        // putSerializable stores the flag boxed, which is why onViewCreated reads it back with
        // getSerializable and a cast.
        bundle.putSerializable("is_from_history", isFromHistory);
        bundle.putString("requestId", recordId);
        OralSimuExamFragment fragment = new OralSimuExamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    // =========================================================================================
    // PRIVATE HELPER METHODS
    // =========================================================================================

    /**
     * 停止录音然后放停止提示音并继续下一个环节
     */
    private void stopRecordingAndContinue() {
        // Runs when the 20-second items[2] recording ends. It stops the recorder and plays the end
        // tone, then starts the next question's startReadyCountdown or, after the last question,
        // resetExam's 10-second pause. Example: with three items[2] questions, indexes 0 and 1
        // advance and index 2 leads to the pause.
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                // Set bottom toolbar
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        AppLogger.info(logTag, " >>> 停止录音 <<< ");

        playAudio("oralsimu_rec_end.mp3",
                new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (multiVoiceIndex < multiVoiceCount - 1) {
                            multiVoiceIndex++;
                            AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                            startReadyCountdown();
                        } else {
                            AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                            // 结束这一轮的考试
                            resetExam();
                        }
                    }
                },
                new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
    }

    // =========================================================================================
    // BINDING VIEWS
    // =========================================================================================










    /**
     * 显示分数详细
     */
    private void showScoreDetails() {
        // Fills the score panel from the activity's score getters and the item names in extraInfo.
        // The branch follows activity.getBookType(), not examType. With isType44 all six rows show
        // and the first row uses getFirstItemScore. Otherwise rows five and six are hidden, and
        // rows one, three and four use getExam01AllScore, getExam03Score2 and getExam04Score2. One
        // try covers everything, so a missing items entry stops filling the remaining rows.
        try {

            if(TypeChecks.isType44(activity.getBookType())){

                scoreDetailExamPart01Title.setVisibility(View.VISIBLE);
                scoreDetailExamPart02Title.setVisibility(View.VISIBLE);
                scoreDetailExam05.setVisibility(View.VISIBLE);
                scoreDetailExam06.setVisibility(View.VISIBLE);

                // The score is appended to an empty string, so the getter's value is shown in its
                // default text form.
                scoreText.setText(activity.getTotalScore()+"");

                AppLogger.verbose("考试成绩 Show", " ============================= ");
                AppLogger.verbose("考试成绩 Show", " 总分 == " + activity.getTotalScore());

                scoreDetailExam01Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));
                scoreDetailExam01Point.setText(activity.getFirstItemScore() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第一题 == " + activity.getFirstItemScore());

                scoreDetailExam02Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optString("item_name"), 0));
                scoreDetailExam02Point.setText(activity.getExam02Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第二题 == " + activity.getExam02Score());

                scoreDetailExam03Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optString("item_name"), 0));
                scoreDetailExam03Point.setText(activity.getExam03Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第三题 == " + activity.getExam03Score());

                scoreDetailExam04Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optString("item_name"), 0));
                scoreDetailExam04Point.setText(activity.getExam04Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第四题 == " + activity.getExam04Score());

                scoreDetailExam05Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(4).optString("item_name"), 0));
                scoreDetailExam05Point.setText(activity.getExam05Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第五题 == " + activity.getExam05Score());

                scoreDetailExam06Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(5).optString("item_name"), 0));
                scoreDetailExam06Point.setText(activity.getExam06Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第五题 == " + activity.getExam06Score());

            }else{

                scoreDetailExamPart01Title.setVisibility(View.GONE);
                scoreDetailExamPart02Title.setVisibility(View.GONE);
                scoreDetailExam05.setVisibility(View.GONE);
                scoreDetailExam06.setVisibility(View.GONE);

                scoreText.setText(activity.getTotalScore()+"");

                Log.e("中考模拟——Bug", " ============================= ");
                Log.e("中考模拟——Bug", " 总分 == " +  activity.getTotalScore());

                scoreDetailExam01Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));
                scoreDetailExam01Point.setText(activity.getExam01AllScore() + " 分");
                Log.e("中考模拟——Bug", " 第一题 == " + activity.getExam01AllScore());

                scoreDetailExam02Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optString("item_name"), 0));
                scoreDetailExam02Point.setText(activity.getExam02Score() + " 分");
                Log.e("中考模拟——Bug", " 第二题 == " + activity.getExam02Score());

                scoreDetailExam03Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optString("item_name"), 0));
                scoreDetailExam03Point.setText(activity.getExam03Score2() + " 分");
                Log.e("中考模拟——Bug", " 第三题 == " + activity.getExam03Score2());

                scoreDetailExam04Title.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optString("item_name"), 0));
                scoreDetailExam04Point.setText(activity.getExam04Score2() + " 分");
                Log.e("中考模拟——Bug", " 第四题 == " + activity.getExam04Score2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    // =========================================================================================
    // AUDIO ALTERS
    // =========================================================================================

    /**
     * 显示第三题的标题和说明并播放说明音频
     */
    private void playSectionIntroAudio() {
        // Change layout
        activity.runOnUiThread(new Runnable() {
            // Intro for items[2], reached through finishAudioSection after the last items[1]
            // question. It shows the entry's name and main_stem content and loads item_test[0]'s
            // big_stem content into examQuestionImg as HTML while the view stays hidden;
            // playQuestionAudioTwice makes it visible.
            public void run() {
                // 按钮图片
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                // Set bottom toolbar
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Title 02 " + extraInfo.optJSONArray("items").optJSONObject(3).optString("item_description"));
                    examSectionTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optString("item_name"), 0));
                    examSectionComment.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Comment 02 " + extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"));
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optJSONObject("main_stem").optString("content"), 0));
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                    String questionHtml = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content");
                    // With a null base URL the WebView resolves no relative links, so the loaded
                    // HTML is shown only with absolute addresses.
                    examQuestionImg.loadDataWithBaseURL(null, questionHtml, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // Plays main_stem files[0] of items[2]; its completion sets up the two playings of the
            // question audio.
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(2).optJSONObject("main_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam03_section_01_01 audioUrl=" + audioUrl);
            // 播放语音
            playNoticeAudio(audioUrl,
                    new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The question audio is played twice
                            multiVoiceIndex = 0;
                            // The count 2 is fixed here rather than read from the JSON.
                            // playQuestionAudioTwice compares multiVoiceIndex with it, and no
                            // later step in this chain writes multiVoiceCount.
                            multiVoiceCount = 2;
                            playQuestionAudioTwice();
                        }
                    },
                    new OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            exitExam();
                            return true;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * 播放问题音频
     */
    private void playQuestionAudioTwice() {
        // Change layout
        activity.runOnUiThread(new Runnable() {
            // Plays item_test[0]'s big_stem files[0] of items[2] once per call and shows the
            // question WebView. On pass 0 the label marks the first playing; the completion
            // advances multiVoiceIndex to 1 and waits 3 seconds in showPleaseWait, whose end calls
            // this method again. On pass 1 the label marks the second playing, and the completion
            // starts the 60-second preparation.
            public void run() {
                // 按钮图片
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                // Set bottom toolbar
                if (multiVoiceIndex == 0) {
                    // 第一遍
                    activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_diyibian);
                } else {
                    // 第二遍
                    activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_dierbian);
                }
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        String audioUrl;
        try {
            audioUrl = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam02_section_01_02 audioUrl=" + audioUrl);
            // 播放语音
            playNoticeAudio(audioUrl,
                    new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (multiVoiceIndex < multiVoiceCount - 1) {
                                // Play the question once more
                                multiVoiceIndex++;
                                showPleaseWait();
                            } else {
                                // Start answer preparation
                                startPreparationCountdown();
                            }
                        }
                    },
                    new OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            exitExam();
                            return true;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }


    /**
     * 开始准备倒计时
     */
    private void startPreparationCountdown() {
        // Prepare for 60s
        startCountDown(60, "countdown_msg_e03_s01_03_datizhunbei");
        // Change layout
        activity.runOnUiThread(new Runnable() {
            // Runs after the second playing. When the 60-second E03_S01_03_DATIZHUNBEI timer ends,
            // onCountdownFinished calls startRecordingCue; the question WebView stays visible
            // throughout.
            public void run() {
                // 按钮图片
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                // Set bottom toolbar
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 开始录制前的提示
     */
    private void startRecordingCue() {
        // Presets the labels to 60 seconds and plays the begin tone. Its completion calls
        // beginRecordingWithEngine, which starts the recording and the matching 60-second timer.
        showCountdownTotal(60, "countdown_msg_e03_s01_04_luyin");
        // Change layout
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 按钮图片
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                // Set bottom toolbar
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Play voice then start recording.
        playAudio("oralsimu_rec_begin.mp3",
                new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        beginRecordingWithEngine();
                    }
                },
                new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
    }

    /**
     * 开始录制
     */
    private void beginRecordingWithEngine() {
        // Start iFlytek ISE recording
        try {
            // 得到评测参考文本
            String strText = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(0).optJSONArray("cue_info").optString(0);
            // total_score holds item_score_type and keeps "1" only if the lookup throws. The
            // recording uses item_test[0]'s cue_info[0] with the "retell" type and a fixed
            // sub-question number "1". The 60-second E03_S01_04_LUYIN timer started below ends in
            // playRecordEndAudio.
            String total_score="1";
            try{
                total_score = extraInfo.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            }catch (Exception e){
            }

            iseEngine = activity.startRecording(
                    "03",
                    bookId,
                    recordId,
                    "3",
                    "1",
                    "1",
                    strText,                          // EVAL CONTENT
                    "retell",
                    strText,
                    total_score
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Change layout
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 按钮图片
                // Set bottom toolbar
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);
                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // Start 60s Countdown Recording
        startCountDown(60, "countdown_msg_e03_s01_04_luyin");
    }

    /**
     * 录音结束停止语音
     */
    private void playRecordEndAudio() {
        // Stop the iFlytek ISE evaluation
        activity.stopRecorder(iseEngine);
        // Change layout
        activity.runOnUiThread(new Runnable() {
            // Runs when the 60-second retell recording ends. The recorder is stopped before this
            // UI update and the end tone, whose completion calls onRecordingEnded to start the
            // items[3] part.
            public void run() {
                // 按钮图片
                // Set bottom toolbar
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // Play the end tone, then continue.
        playAudio("oralsimu_rec_end.mp3",
                new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Post processing after recording completed
                        onRecordingEnded();
                    }
                },
                new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
    }

    /**
     * 结束当前录音
     */
    private void onRecordingEnded() {
        // Moves on to the items[3] instruction step of the isType44 chain.
        start_sec_04_index_1_4();
    }





    /**
     * Instructions for items[2], reached when the E02_S01_RESET pause ends. It shows the heading
     * and the items[2] main_stem content and plays its main_stem files one per call, skipping any
     * that are not type 4 with a url. After the last file both indexes are 0 and
     * startReadyCountdown shows the first question.
     */
    private void playSpeakingCommand() {
        AppLogger.error(logTag, " >>> section 3 - 1 - 听指令 <<< ");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                examRelease.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2)
                            .optJSONObject("main_stem").optString("content"), 0));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            AppLogger.info(logTag, " >>> play 3 - Local - Audio(Speaking) <<< ");

            int size = extraInfo.optJSONArray("items").optJSONObject(2)
                    .optJSONObject("main_stem").optJSONArray("files").length();
            int fileType = extraInfo.optJSONArray("items").optJSONObject(2)
                    .optJSONObject("main_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optInt("type");
            String fileUrls = extraInfo.optJSONArray("items").optJSONObject(2)
                    .optJSONObject("main_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optString("url");
            if (fileType == 4 && !TextUtils.isEmpty(fileUrls)) {
                playNoticeAudio(fileUrls, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        if(fileIndex <= size - 1) {
                            playSpeakingCommand();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;

                            startReadyCountdown();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                fileIndex++;
                if(fileIndex <= size - 1) {
                    playSpeakingCommand();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;

                    startReadyCountdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Start of a picture round. With pre false, it runs the 5-second E04_S01_PICTURES_ALL timer
     * that starts the picture sequence. With pre true, reached when the sequence's final 15-second
     * view ends, it goes straight to prepareExam4Recording without a timer. Either way the labels
     * are preset to 5 seconds first.
     */
    private void showOverviewPreview(boolean pre) {
        // 总图预览
        AppLogger.error(logTag, " === exam 4 - 1 - 总图预览 === ");

        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");

        // 开始准备计时
        if (pre) {
            prepareExam4Recording();
        } else {
            startCountDown(5, "countdown_msg_e04_s01_pictures_all");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pre) {
                    countdownLabelSingle.setVisibility(View.GONE);
                    countdownLabelAll.setVisibility(View.GONE);
                    countdownIcon.setVisibility(View.VISIBLE);
                } else {
                    countdownLabelSingle.setVisibility(View.VISIBLE);
                    countdownLabelAll.setVisibility(View.GONE);
                    countdownIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows one step of the picture sequence and starts its timer: 15 seconds for the
     * E04_S01_FINISH key and 10 for each picture key. The finish step shows every small_stem of
     * items[3].item_test[0] and the full set of images. Each picture key shows one image in the
     * slideshow view, provided audioUrls holds that many.
     */
    private void showPictureStep(String countdownKey) {
        int countdownTime = 10;

        // Only the finish key gets 15 seconds. The overview's 5 seconds come from
        // showOverviewPreview, because PICTURES_ALL never reaches this method.
        if (("countdown_msg_e04_s01_finish").equals(countdownKey)) {
            countdownTime = 15;
        }

        startCountDown(countdownTime, countdownKey);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.GONE);

                    JSONArray jsonItemItems = extraInfo.optJSONArray("items").optJSONObject(3)
                            .optJSONArray("item_test");
                    String countdownText = "";
                    // The question text is built only for the finish key; the other keys set a
                    // single blank line and hide examQuestion.
                    if (("countdown_msg_e04_s01_finish").equals(countdownKey)) {
                        for (int i = 0, l = jsonItemItems.optJSONObject(0).optJSONArray("small_stem").length(); i < l; i++) {
                            countdownText += jsonItemItems.optJSONObject(0).optJSONArray("small_stem").optString(i) + "<br/>";
                        }

                        examQuestion.setVisibility(View.VISIBLE);
                    } else {
                        countdownText = countdownText + "" + "<br/>";

                        examQuestion.setVisibility(View.GONE);
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(countdownText, 0));
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);

                    exam04ImageRootView.setVisibility(View.VISIBLE);
                    exam04_image_all_01.setVisibility(View.GONE);
                    exam04_image_all_02.setVisibility(View.GONE);
                    exam04_image_all_03.setVisibility(View.GONE);
                    exam04_image_all_04.setVisibility(View.GONE);

                    // With an empty audioUrls, all four image views stay hidden and only the root
                    // view is shown.
                    if (null != audioUrls && !audioUrls.isEmpty()) {
                        int size = audioUrls.size();
                        AppLogger.info(logTag, " >>> size== " + size);

                        try {
                            switch (countdownKey) {
                                case "countdown_msg_e04_s01_finish":
                                    // 显示总图
                                    AppLogger.info(logTag, " >>> 显示总图 <<< ");

                                    for (int i = 0; i < size; i++) {
                                        // Image addresses here join the book's multi_voice_base
                                        // with each path, while prepareSection4Time uses the app
                                        // config's speedUrl. The switch has no case past the
                                        // fourth path, so further paths are not shown.
                                        String iamgeUrl = "" + activity.bookJson.optString("multi_voice_base") + "/" + audioUrls.get(i);

                                        switch (i) {
                                            case 0:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_01, iamgeUrl, 44);
                                                exam04_image_all_01.setVisibility(View.VISIBLE);
                                                break;
                                            case 1:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_02, iamgeUrl, 44);
                                                exam04_image_all_02.setVisibility(View.VISIBLE);
                                                break;
                                            case 2:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_03, iamgeUrl, 44);
                                                exam04_image_all_03.setVisibility(View.VISIBLE);
                                                break;
                                            case 3:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_04, iamgeUrl, 44);
                                                exam04_image_all_04.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                    exam04ImageRootView.setVisibility(View.VISIBLE);
                                    exam_04_image_slideshow.setVisibility(View.GONE);
                                    break;
                                case "countdown_msg_e04_s01_pictures_01":
                                    // 显示第一张图片
                                    AppLogger.info(logTag, " >>> 显示第一张图片 <<< ");
                                    // The size check keeps a short list from throwing; when it
                                    // fails, the slideshow keeps its previous image and
                                    // visibility.
                                    if (size > 0) {
                                        String iamgeUrl = "" + activity.bookJson.optString("multi_voice_base") + "/" + audioUrls.get(0);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);

                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }

                                    break;
                                case "countdown_msg_e04_s01_pictures_02":
                                    // 显示第二张图片
                                    AppLogger.info(logTag, " >>> 显示第二张图片 <<< ");
                                    if (size > 1) {
                                        String iamgeUrl = "" + activity.bookJson.optString("multi_voice_base") + "/" + audioUrls.get(1);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);
                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "countdown_msg_e04_s01_pictures_03":
                                    // 显示第三张图片
                                    AppLogger.info(logTag, " >>> 显示第三张图片 <<< ");
                                    if (size > 2) {
                                        String iamgeUrl = "" + activity.bookJson.optString("multi_voice_base") + "/" + audioUrls.get(2);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);
                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "countdown_msg_e04_s01_pictures_04":
                                    // 显示第四张图片
                                    AppLogger.info(logTag, " >>> 显示第四张图片 <<< ");
                                    if (size > 3) {
                                        String iamgeUrl = "" + activity.bookJson.optString("multi_voice_base") + "/" + audioUrls.get(3);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);
                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Advances the picture sequence: the key of the timer that just ended picks the next step,
     * from the overview to pictures 1 to 4 and then the finish view. Example timeline: a 5-second
     * overview, four 10-second pictures and a 15-second finish make 60 seconds before the begin
     * tone. Keys outside these five do nothing.
     */
    private void dispatchPictureStep(String countdownKey) {
        try {
            switch (countdownKey) {
                case "countdown_msg_e04_s01_pictures_all":
                    showPictureStep("countdown_msg_e04_s01_pictures_01");
                    break;
                case "countdown_msg_e04_s01_pictures_01":
                    showPictureStep("countdown_msg_e04_s01_pictures_02");
                    break;
                case "countdown_msg_e04_s01_pictures_02":
                    showPictureStep("countdown_msg_e04_s01_pictures_03");
                    break;
                case "countdown_msg_e04_s01_pictures_03":
                    showPictureStep("countdown_msg_e04_s01_pictures_04");
                    break;
                case "countdown_msg_e04_s01_pictures_04":
                    showPictureStep("countdown_msg_e04_s01_finish");
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Ends the picture part with the 10-second E04_S01_RESET pause, after which playSpeakingIntro
     * starts items[4].
     */
    private void resetPicturesCountdown() {
        showPrepareCountdown("countdown_msg_e04_s01_reset");
    }

    /**
     * Records the step and starts it. currentPanel is cleared first, so only a step that sets it
     * again (welcome, step_01_hight or step_01) leaves a panel visible when switchPanel runs at
     * the end.
     */
    private void onStepChanged(String nextStep) {
        currentStep = nextStep;
        currentPanel = null;

        switch (nextStep) {
            case "step_welcom":
                playWelcome();
                break;
            case "step_01_hight":
                playSpeakingAudio();
                break;
            case "step_01":
                showExamPanel();
                break;
        }

        switchPanel();
    }

    /**
     * Starts the picture-talk recording for sub-question multiVoiceIndex. Its reference text is
     * cue_info[multiVoiceIndex] of items[3].item_test[0], not of the question entry itself. The
     * 60-second E04_S01_01_LUYIN timer ends in finishExam4Recording.
     */
    private void startPictureTalkRecording() {
        try {
            String contentText = extraInfo.optJSONArray("items").optJSONObject(3).optJSONArray("item_test")
                    .optJSONObject(0).optJSONArray("cue_info").optString(multiVoiceIndex);

            // 评分类型
            String scoreType = "1";
            try {
                scoreType = extraInfo.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            } catch (Exception e) {
            }

            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 看图说话】 <<<  ");
            iseEngine = activity.startRecording("04", this.bookId, this.recordId, "4", "1",
                    "" + (multiVoiceIndex + 1), contentText, "picture_talk", contentText, scoreType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        startCountDown(60, "countdown_msg_e04_s01_01_luyin");
    }

    /**
     * Ends the items[0] read-sentence part with the 10-second E01_S01_RESET pause, which leads to
     * playSpeakingSection for items[1].
     */
    private void resetCommandCountdown() {
        showPrepareCountdown("countdown_msg_e01_s01_reset");
    }



    /**
     * 口语 准备录音 - 说明
     * 通知音频：准备录音
     * T = 5
     */
    private void prepareExam4Recording() {
        // Plays the begin tone after a picture round, with the labels preset to 5 seconds; the
        // completion calls startPictureTalkRecording. Only visibilities change here, so the finish
        // view's text stays on screen.
        AppLogger.error(logTag, " === exam 4 - 1 - 准备录音 === ");
        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                startPictureTalkRecording();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * 口语 在特定时间内录音  - 材料
     * T = 15
     */
    private void startSentenceRecording() {
        // Starts the read-sentence recording for sub-question multiVoiceIndex of
        // items[0].item_test[0]. The first text argument carries a "[content]" line before the cue
        // text, and the plain cue text is passed again later. The 15-second E01_S01_01_LUYIN timer
        // ends in finishSection1Recording.
        try {
            String bigStem = extraInfo.optJSONArray("items")
                    .optJSONObject(0).optJSONArray("item_test")
                    .optJSONObject(0).optJSONArray("cue_info")
                    .optString(multiVoiceIndex);
            String itemScoreType = "1";
            try {
                itemScoreType = extraInfo.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 朗读句子】 <<<  ");
            iseEngine = activity.startRecording("01", bookId, recordId, "1", "1", (multiVoiceIndex + 1) + "", "[content]" + "\n" + bigStem, "read_sentence", bigStem, itemScoreType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examSectionComment.setVisibility(View.GONE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                activity.bottomVoiceView.setAlpha(1.0f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // 2.开始答题 - 开启录音
        startCountDown(15, "countdown_msg_e01_s01_01_luyin");
    }

    /**
     * 口语 结束特定时间录音  - 说明
     * 通知音频：录音结束 - 说明
     */
    private void finishExam4Recording() {
        // Runs when a 60-second picture-talk recording ends. After the end tone, a further
        // sub-question starts a new picture round through showOverviewPreview(false). After the
        // last one, the image area is hidden and the 10-second E04_S01_RESET pause follows.
        // multiVoiceCount here is the items[3] question count written by prepareSection4Time.
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 3.当前大题中还有小题时
                if (multiVoiceIndex < multiVoiceCount - 1) {
                    multiVoiceIndex = multiVoiceIndex + 1;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    showOverviewPreview(false);

                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    exam04ImageRootView.setVisibility(View.GONE);
                    resetPicturesCountdown();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * 口语 准备录音 - 说明
     * 通知音频：准备录音
     * T = 5
     */
    private void prepareSection1Recording() {
        // Reached when the 30-second E01_S01_READY timer ends. It shows only the current
        // small_stem of items[0].item_test[0], refreshes multiVoiceCount from it, presets the
        // labels to 5 seconds and plays the begin tone. The completion calls
        // startSentenceRecording, which runs the 15-second timer.
        AppLogger.error(logTag, " === section 1 -1 - 准备录音 === ");
        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);
                    String oTexts = "";
                    JSONArray sTexts = extraInfo.optJSONArray("items")
                            .optJSONObject(0).optJSONArray("item_test")
                            .optJSONObject(0).optJSONArray("small_stem");
                    multiVoiceCount = sTexts.length();
                    for (int i = 0; i < sTexts.length(); i++) {
                        if (multiVoiceIndex == i) {
                            oTexts = oTexts + sTexts.optString(i) + "<br/>";
                        } else {
                            oTexts = oTexts + "<br/>";
                        }
                    }
                    // The flags value 0 is passed to HtmlCompat.fromHtml, and the resulting text is
                    // set on examQuestion.
                    examQuestion.setText(HtmlCompat.fromHtml(oTexts, 0));
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                startSentenceRecording();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     *
     * 考试第4项   - 准备时间
     * T = 20
     */
    private void prepareSection4Time() {
        // Question step for items[3], reached from playSpeakingSection2 and then from itself for
        // each further file. While fileIndex is 0 it shows up to four images from audioUrls at
        // once. It then plays the current question's big_stem files one per call, skipping entries
        // that are not type 4 with a url. After the last file both indexes return to 0 and
        // showOverviewPreview(false) starts the picture sequence. The labels are preset to 20
        // seconds, but no timer runs here.
        AppLogger.error(logTag, " ==== section 4 - 1 - 准备时间 ==== ");
        showCountdownTotal(20, "countdown_msg_e02_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);
                    int textLenghth;
                    String oTexts = "";
                    JSONArray sTexts = extraInfo.optJSONArray("items").
                            optJSONObject(3).optJSONArray("item_test");
                    // multiVoiceCount becomes the items[3] question count, which
                    // finishExam4Recording uses to decide whether another picture round follows.
                    multiVoiceCount = sTexts.length();
                    for (int i = 0; i < sTexts.length(); i++) {
                        if (multiVoiceIndex == i) {
                            textLenghth = sTexts.optJSONObject(i).optJSONArray("small_stem").length();
                            for (int ii = 0; ii < textLenghth; ii++) {
                                oTexts = oTexts + sTexts.optJSONObject(i).optJSONArray("small_stem").optString(ii) + "<br/>";
                            }
                        } else {
                            oTexts = oTexts + "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(oTexts, 0));
                    examQuestionImg.setVisibility(View.GONE);
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    // The all-images view is built only while fileIndex is 0; the recursive calls
                    // for later files leave it as it is.
                    if (fileIndex == 0) {
                        if (audioUrls != null && !audioUrls.isEmpty()) {
                            AppLogger.info(logTag, " >>> show all images in one views. <<<  size== " + audioUrls.size());
                            int size = audioUrls.size();
                            for (int i = 0; i < size; i++) {
                                // These addresses use the app config's speedUrl as base, unlike
                                // showPictureStep, which uses the book's multi_voice_base.
                                String imgUrl = BaseApplication.instance.appConfig.speedUrl + "/" + audioUrls.get(i);
                                AppLogger.info(logTag, " url==  " + imgUrl);
                                NetworkImageView imageView;
                                switch (i) {
                                    case 0:
                                        imageView = exam04_image_all_01;
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        imageView = exam04_image_all_02;
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        imageView = exam04_image_all_03;
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        imageView = exam04_image_all_04;
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            exam04ImageRootView.setVisibility(View.VISIBLE);
                            exam_04_image_slideshow.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            JSONArray jsonArrayLevel2 = extraInfo.optJSONArray("items").
                    optJSONObject(3).optJSONArray("item_test");
            String bigMediaUrl = jsonArrayLevel2.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optString("url");
            int bigMediaType = jsonArrayLevel2.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optInt("type");
            int length = jsonArrayLevel2.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").length();

            // 当前文件是音频的类型
            if (bigMediaType == 4 && !TextUtils.isEmpty(bigMediaUrl)) {
                final int fileCount = length;
                playNoticeAudio(bigMediaUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex = fileIndex + 1;
                        if (fileIndex <= fileCount - 1) {
                            prepareSection4Time();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            showOverviewPreview(false);
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                fileIndex = fileIndex + 1;
                if (fileIndex <= length - 1) {
                    prepareSection4Time();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    showOverviewPreview(false);
                }

            }
        } catch (Exception e) {
            exitExam();
        }
    }

    /**
     * 口语 结束特定时间录音  - 说明
     * 通知音频：录音结束 - 说明
     */
    private void finishSection1Recording() {
        // Runs when the 15-second read-sentence recording ends. After the end tone, a further
        // sub-question returns to the 30-second preparation in start_sec_01_ready_time. After the
        // last one, resetCommandCountdown starts the 10-second pause that leads to items[1].
        // Example: three small stems give recordings for indexes 0, 1 and 2, then the pause.
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examSectionComment.setVisibility(View.GONE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 3.当前大题中还有小题时
                if (multiVoiceIndex < multiVoiceCount - 1) {
                    multiVoiceIndex = multiVoiceIndex + 1;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    start_sec_01_ready_time();
                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    resetCommandCountdown();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * Runs the mock oral exam screen step by step. Each step sets the countdown labels, the bottom bar
     * and the question views, then either starts a timer or plays a prompt whose completion listener
     * starts the next step.
     */
    // 中考模拟大标题

    // 中考模拟倒计时时间



    // 中考模拟Section备注

    // 中考模拟题目文字
    // 中考模拟题目图片

    // 当前显示的小题序号
    // 小题总数

    private void start_sec_01_index_1_1() {
        // First step of the non-isType44 chain. It shows items[0]'s item_name and item_test[0]'s
        // big_stem content, then plays that big_stem's files[0] without a type check. Its
        // completion starts the 10-second preview in showSectionOnePrepare.
        AppLogger.error(logTag, " ==== Section 1 - 1 - 听指令 ==== ");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                AppLogger.info(logTag, " >>> set 1 - 1 - content TextView <<< ");
                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), Html.FROM_HTML_MODE_LEGACY));
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"), Html.FROM_HTML_MODE_LEGACY));
                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            final String path = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").
                    optJSONObject(0).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");

            AppLogger.info(logTag, " >>> play 1 - 1 - Audio <<< ");
            playNoticeAudio(path, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showSectionOnePrepare();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    exitExam();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Ten-second preview under E01_S01_02_DATIZHUNBEI that lists every small_stem of
     * items[0].item_test[0] at once and sets multiVoiceCount. When it ends, onCountdownFinished
     * sets multiVoiceIndex to 0 and falls through to start_sec_01_ready_time.
     */
    private void showSectionOnePrepare() {
        startCountDown(10, "countdown_msg_e01_s01_02_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.VISIBLE);
                    String stems = "";
                    JSONArray smallStems = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");

                    multiVoiceCount = smallStems.length();
                    for (int i = 0; i < smallStems.length(); i++) {
                        stems += smallStems.optString(i) + "<br/>";
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(stems, Html.FROM_HTML_MODE_LEGACY));

                    AppLogger.info(logTag, " >>> set examQuestion Text  <<< ");

                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Thirty-second preparation under E01_S01_READY for sub-question multiVoiceIndex, showing only
     * its stem with blank lines for the others; the end calls prepareSection1Recording. It is also
     * reached after the 3-second E01_S01_DATIZHUNBEI pause that stopRecording starts.
     */
    private void start_sec_01_ready_time() {
        AppLogger.error(logTag, " ==== section 1 - 2 - 准备时间 ==== ");

        startCountDown(30, "countdown_msg_e01_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.GONE);
                    //题目文字
                    examQuestion.setVisibility(View.VISIBLE);

                    String stems = "";
                    JSONArray smallStems = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");

                    multiVoiceCount = smallStems.length();
                    for (int i = 0; i < smallStems.length(); i++) {
                        if (multiVoiceIndex == i) {
                            stems += smallStems.optString(i) + "<br/>";
                        } else {
                            stems += "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(stems, Html.FROM_HTML_MODE_LEGACY));
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);

                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Read-word step of the isType44 chain, called only from playSpeakingAudio with both indexes
     * at 0. It shows the current small_stem of items[0].item_test[0], sets multiVoiceCount,
     * presets 10-second labels and plays the begin tone. The completion calls startReadWordRecord,
     * whose 5-second timer rewrites those labels.
     */
    private void start_sec_01_record_begin() {
        AppLogger.error(logTag, " === section 1 -3 - 录音 === ");
        showCountdownTotal(10, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.VISIBLE);
                    String stems = "";
                    JSONArray smallStems = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");

                    multiVoiceCount = smallStems.length();
                    for (int i = 0; i < smallStems.length(); i++) {
                        if (multiVoiceIndex == i) {
                            stems += smallStems.optString(i) + "<br/>";
                        } else {
                            stems += "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(stems, Html.FROM_HTML_MODE_LEGACY));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);

                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startReadWordRecord();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * Starts the last picture-talk recording of the isType44 chain, using items[3].item_test[0]'s
     * cue_info[0] and sub-question "1". The 60-second E04_S01_03_LUYIN timer ends in
     * finishSectionWithEndTone.
     */
    private void startSectionFourEvaluation() {
        try {
            String cueInfo = extraInfo.optJSONArray("items").optJSONObject(3).optJSONArray("item_test").optJSONObject(0).optJSONArray("cue_info").optString(0);

            String item_score_type= "1";
            try {
                item_score_type = extraInfo.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            }catch (Exception e){

            }
            iseEngine = activity.startRecording("04", /* bookId */ bookId, /* recordId */ recordId, "4", "1", "1",
                    cueInfo, "picture_talk", cueInfo, item_score_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏单个计时器
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                //更改底部文本
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);
                activity.bottomVoiceView.setAlpha(1.0f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        startCountDown(60, "countdown_msg_e04_s01_03_luyin");
    }

    /**
     * Intro for items[3] in the isType44 chain, reached from onRecordingEnded. It shows the item
     * name and main_stem content, loads item_test[0]'s big_stem content into the hidden WebView,
     * and plays main_stem files[0]. Its completion starts the 75-second preparation.
     */
    private void start_sec_04_index_1_4() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Title 03 " + extraInfo.optJSONArray("items").optJSONObject(3).optString("item_description"));
                    examSectionTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optString("item_name"), Html.FROM_HTML_MODE_LEGACY));
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Comment 03 " + extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"));
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optString("content"), Html.FROM_HTML_MODE_LEGACY));

                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);

                    String imgUrl = extraInfo.optJSONArray("items").optJSONObject(3).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content");
                    examQuestionImg.loadDataWithBaseURL(null, imgUrl, "text/html", "UTF-8", null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // play audio

        try {
            final String path = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam01_section04_01 audioUrl=" + path);
            playNoticeAudio(path, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showSectionFourPrepare();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    exitExam();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }

    }

    /**
     * Seventy-five-second preparation under E04_S01_02_DATIZHUNBEI, with the WebView loaded
     * earlier now visible; the end calls start_sec_04_record_intro.
     */
    private void showSectionFourPrepare() {
        startCountDown(75, "countdown_msg_e04_s01_02_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Presets 60-second labels and plays the begin tone. Its completion calls
     * startSectionFourEvaluation, which starts the recording and the timer.
     */
    private void start_sec_04_record_intro() {
        showCountdownTotal(60, "countdown_msg_e04_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏单个计时器
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //更改底部文本
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startSectionFourEvaluation();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * Last stop step of the isType44 chain. It stops the recorder, makes the bottom label visible
     * and plays the end tone; the completion calls finishToSubmitPanel, which ends the exam.
     */
    private void finishSectionWithEndTone() {
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.bottomLabelView.setVisibility(View.VISIBLE);
            }
        });

        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishToSubmitPanel();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }





    /**
     * Starts the read-word recording for sub-question multiVoiceIndex, using
     * cue_info[multiVoiceIndex] of items[0].item_test[0] with a "[word]" line prefixed in the
     * first text argument. The 5-second E01_S01_03_LUYIN timer ends in stopRecording. If the JSON
     * lookup throws, no recording starts but the timer still runs.
     */
    private void startReadWordRecord() {
        String fileName;
        String type;
        String scoreType = "1";
        String options;
        try {
            options = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("cue_info").optString(multiVoiceIndex);
            try {
                scoreType = extraInfo.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }

            fileName = "1";
            type = "read_word";
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务 <<<  ");
            iseEngine = activity.startRecording("01", bookId, recordId, "1", fileName, (multiVoiceIndex + 1) + "", "[word]\n" + options, type, options, scoreType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);

                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        startCountDown(5, "countdown_msg_e01_s01_03_luyin");
    }

    /**
     * Ends the isType44 chain. It hides the bottom label and makes the submit panel current, which
     * also hides the whole exam layout in switchPanel. It then reports duration to
     * activity.onExamFinished; showSubmitPanel does the same at the end of the other chain.
     */
    private void finishToSubmitPanel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.bottomLabelView.setVisibility(View.GONE);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        currentPanel = submitPanel;
        switchPanel();
        activity.onExamFinished(duration);
    }

    /**
     * Runs when the 5-second read-word recording ends; the bottom label text depends on
     * sixPartMode. After the end tone, an index at or past multiVoiceCount - 1 leads to
     * beginSectionTwo. Otherwise the index advances, and showAnswerPrepare's 3-second pause leads
     * onCountdownFinished to start_sec_01_ready_time. Example: with count 2, index 0 advances to 1
     * and index 1 moves on.
     */
    private void stopRecording() {
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(sixPartMode ? R.string.oralsimu_exam_hight_stop_record : R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (multiVoiceIndex >= multiVoiceCount - 1) {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    beginSectionTwo();
                } else {
                    multiVoiceIndex++;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    showAnswerPrepare();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    // ------------------------------------ ====SECTION4==== ------------------------------------

    private void playSpeakingSection2() {
        // Instructions for items[3], reached when the E03_S01_RESET pause ends. While fileIndex is
        // 0, audioUrls is rebuilt from the type-3 main_stem files that have a url; later recursive
        // calls leave it alone. Files of type 4 with a url are played and the others skipped.
        // Example: types 4, 3, 3 put two paths in audioUrls, play file 0 and skip files 1 and 2,
        // then prepareSection4Time runs with both indexes at 0.
        AppLogger.error(logTag, " >>> section 4 - 1 - 听指令 <<< ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);

                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examRelease.setVisibility(View.GONE);

                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optString("content"), 0));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            AppLogger.info(logTag, " >>> play 4 - Local - Audio(Speaking) <<< ");
            int fileLength = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").length();
            if (fileIndex == 0) {
                audioUrls.clear();
                for (int i = 0; i < fileLength; i++) {
                    int fileType = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(i).optInt("type");
                    String fileUrl = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(i).optString("url");
                    // Collected paths keep their order in files, and showPictureStep maps position
                    // 0 to picture 1.
                    if (fileType == 3 && !TextUtils.isEmpty(fileUrl)) audioUrls.add(fileUrl);
                }
            }
            int type = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String url = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");
            if (type == 4 && !TextUtils.isEmpty(url)) {
                final int fileCount = fileLength;
                playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        if (fileIndex <= fileCount - 1) {
                            playSpeakingSection2();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            prepareSection4Time();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                fileIndex += 1;
                if (fileIndex <= fileLength - 1) {
                    playSpeakingSection2();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    prepareSection4Time();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Three-second pause under E01_S01_DATIZHUNBEI between read-word sub-questions;
     * onCountdownFinished then calls start_sec_01_ready_time.
     */
    private void showAnswerPrepare() {
        showCountdownTotal(3, "countdown_msg_e01_s01_datizhunbei");
        startCountDown(3, "countdown_msg_e01_s01_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the headset image shown during items[4] and starts the 10-second E05_S01_RESET pause.
     * When the pause ends, fileIndex is reset and playSection6Command runs.
     */
    private void resetExamHeadset() {
        examHeadsetView.setVisibility(View.GONE);
        showPrepareCountdown("countdown_msg_e05_s01_reset");
    }

    // ------------------------------------ ====SECTION2==== ------------------------------------

    private void beginSectionTwo() {
        // Only forwards to the intro of items[0].item_test[1].
        playSectionTwoIntro();
    }

    /**
     * Starts the simple-expression recording for items[4] question multiVoiceIndex, with its
     * cue_info[0] as both text arguments. The 5-second E05_S01_01_LUYIN timer ends in
     * stopRecording2.
     */
    private void startSimpleExpressionRecord() {
        String type;
        String scoreType = "1";
        String options;
        try {
            options = extraInfo.optJSONArray("items").optJSONObject(4).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONArray("cue_info").optString(0);
            try {
                scoreType = extraInfo.optJSONArray("items").optJSONObject(4).optString("item_score_type");
            } catch (Exception e) {
            }
            type = "simple_expression";
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 快速问答】 <<<  ");
            iseEngine = activity.startRecording("05", bookId, recordId, "5", "1", (multiVoiceIndex + 1) + "", options, type, options, scoreType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);

                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        startCountDown(5, "countdown_msg_e05_s01_01_luyin");
    }

    /**
     * Shows items[0]'s item_name and item_test[1]'s big_stem content, then plays that big_stem's
     * files[0]. The completion starts the 10-second preview in showSmallStemQuestions.
     */
    private void playSectionTwoIntro() {
        AppLogger.error(logTag, " >>> section 2 - 1 - 听指令 <<< ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));

                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONObject("big_stem").optString("content"), 0));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        String url;
        try {
            url = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");
            playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showSmallStemQuestions();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    exitExam();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    // ------------------------------------ ====SECTION5==== ------------------------------------
    private void prepareRecording2() {
        // Pre-record step for items[4], reached after the question audio in
        // playQuestionAudio(boolean). It hides the question texts, presets 5-second labels and
        // plays the begin tone; the completion calls startSimpleExpressionRecord, which runs the
        // 5-second timer.
        AppLogger.error(logTag, " === exam 5 - 1 - 准备录音 === ");
        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_listening_order);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.GONE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.GONE);

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startSimpleExpressionRecord();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * Ten-second preview under E01_S02_02_DATIZHUNBEI that lists every small_stem of
     * items[0].item_test[1] and sets multiVoiceCount. When it ends, onCountdownFinished sets
     * multiVoiceIndex to 0 and falls through to showQuestionPrompt.
     */
    private void showSmallStemQuestions() {
        startCountDown(10, "countdown_msg_e01_s02_02_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String questions = "";
                    JSONArray jsonArraySmallStem = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONArray("small_stem");
                    multiVoiceCount = jsonArraySmallStem.length();
                    for (int i = 0; i < jsonArraySmallStem.length(); i++) {
                        questions += jsonArraySmallStem.optString(i) + "<br/>";
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(questions, 0));
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }











    /**
     * Runs when the 5-second items[4] recording ends. The index is advanced before the check, so
     * the test is index < count. Example with count 2: index 0 becomes 1 and replays the question
     * audio from fileIndex 0, while index 1 becomes 2 and ends the part. At the end,
     * multiVoiceIndex and multiVoiceCount are cleared and resetExamHeadset starts the pause.
     */
    private void stopRecording2() {
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                multiVoiceIndex++;
                if (multiVoiceIndex < multiVoiceCount) {
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    fileIndex = 0;
                    // insideKeep true keeps the advanced multiVoiceIndex after the audio, so the
                    // following recording uses this question.
                    playQuestionAudio(true);
                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    multiVoiceIndex = 0;
                    multiVoiceCount = 0;
                    resetExamHeadset();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * Shows only the current small_stem of items[0].item_test[1], refreshes multiVoiceCount,
     * presets 5-second labels and plays the begin tone. The completion calls startRecording2,
     * which runs the 8-second timer. This step is reached after the preview and after each
     * 5-second answer preparation.
     */
    private void showQuestionPrompt() {
        showCountdownTotal(5, "countdown_msg_e01_s02_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.VISIBLE);

                    int i = 0;
                    String question = "";

                    JSONArray smallStemArray = extraInfo.optJSONArray("items")
                            .optJSONObject(0)
                            .optJSONArray("item_test")
                            .optJSONObject(1)
                            .optJSONArray("small_stem");

                    multiVoiceCount = smallStemArray.length();// 问题个数

                    // 只显示当前问题，其余位置留空行
                    for (i = 0; i < smallStemArray.length(); i++) {
                        if (multiVoiceIndex == i) {
                            question += smallStemArray.optString(i) + "<br/>";
                        } else {
                            question += "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(question, 0));
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startRecording2();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * Question audio for items[4]. It hides the texts, shows the headset image and plays the
     * big_stem files of question multiVoiceIndex one per call, skipping entries that are not type
     * 4 with a url, then calls prepareRecording2. With insideKeep false, used for the first
     * question, both indexes are reset after the last file. With true, used from stopRecording2,
     * they are kept so the recording reads the current question.
     */
    private void playQuestionAudio( final boolean insideKeep) {
        AppLogger.error(logTag, " ==== section 5 - 1 - 准备时间 ==== ");
        showCountdownTotal(20, "countdown_msg_e02_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.GONE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_listening_order);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.GONE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                    examHeadsetView.setVisibility(View.VISIBLE);
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex + "multiAudioIndex== " + fileIndex);
                } catch (Exception e) {
                    AppLogger.info(logTag, "error == " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        try {
            JSONArray bigStemArray = extraInfo.optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONArray("item_test");

            // multiVoiceCount is set before playback so stopRecording2 has the items[4] question
            // count.
            multiVoiceCount = bigStemArray.length();

            String audioUrl = bigStemArray.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            int audioType = bigStemArray.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");

            int audioFileCount = bigStemArray.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").length();// 音频文件个数

            if (audioType == 4 && !TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        if (fileIndex <= (audioFileCount - 1)) {
                            playQuestionAudio(insideKeep);
                        } else {
                            if (!insideKeep) {
                                fileIndex = 0;
                                multiVoiceIndex = 0;
                            }
                            prepareRecording2();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                // Like the playback path above, the skip path zeroes the indexes at the end only
                // when insideKeep is false.
                ++fileIndex;
                if (fileIndex <= (audioFileCount - 1)) {
                    playQuestionAudio(insideKeep);
                } else {
                    if (!insideKeep) {
                        fileIndex = 0;
                        multiVoiceIndex = 0;
                    }
                    prepareRecording2();
                }
            }
        } catch (Exception e) {
            exitExam();
            AppLogger.error(logTag, "Error 2 == " + e.getMessage());
        }
    }

    /**
     * Starts the read-sentence recording for sub-question multiVoiceIndex of
     * items[0].item_test[1]. The reference text is cue_info[multiVoiceIndex], with a "[content]"
     * line prefixed in the first text argument and "2" in fifth place. The 8-second
     * E01_S02_03_LUYIN timer ends in stopAndAdvance.
     */
    private void startRecording2() {
        try {
            String rightAnswer = extraInfo.optJSONArray("items")
                    .optJSONObject(0)
                    .optJSONArray("item_test")
                    .optJSONObject(1)
                    .optJSONArray("cue_info")
                    .optString(multiVoiceIndex);
            String type = "1";
            try {
                type = extraInfo.optJSONArray("items")
                        .optJSONObject(0)
                        .optString("item_score_type");
            } catch (Exception e) {

            }
            iseEngine = activity.startRecording("01", bookId, recordId, "1", "2", (multiVoiceIndex + 1) + "", "[content]\n" + rightAnswer, "read_sentence", rightAnswer, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);
                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        startCountDown(8, "countdown_msg_e01_s02_03_luyin");
    }

    /**
     * Instructions for items[4], reached when the E04_S01_RESET pause ends; this step also hides
     * the picture area left from items[3]. It shows the "II. Listening and Speaking" heading and
     * the main_stem content, and plays the main_stem files one per call. After the last file it
     * resets both indexes and calls playQuestionAudio(false).
     */
    private void playSpeakingIntro() {
        AppLogger.error(logTag, " >>> section 5 - 1 - 听指令 <<< ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    exam04ImageRootView.setVisibility(View.GONE);
                    examRelease.setVisibility(View.GONE);
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlCompat.fromHtml("II. Listening and Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlCompat.fromHtml(extraInfo
                            .optJSONArray("items")
                            .optJSONObject(4)
                            .optJSONObject("main_stem")
                            .optString("content"), 0));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            AppLogger.info(logTag, " >>> play 4 - Local - Audio(Speaking) <<< ");
            int audioFileCount = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .length();// 音频文件个数

            int audioType = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .optJSONObject(fileIndex)
                    .optInt("type");

            String audioUrl = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .optJSONObject(fileIndex)
                    .optString("url");

            if (audioType == 4 && !TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        if (fileIndex <= (audioFileCount - 1)) {
                            playSpeakingIntro();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            playQuestionAudio(false);
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                ++fileIndex;
                if (fileIndex <= (audioFileCount - 1)) {
                    playSpeakingIntro();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    playQuestionAudio(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Runs when the 8-second E01_S02_03_LUYIN recording ends. After the end tone, a further
     * sub-question advances the index and waits 5 seconds in showAnswerPreparation before
     * showQuestionPrompt. After the last one, finishVoiceSection starts the items[1] intro.
     */
    private void stopAndAdvance() {
        // 停止录音
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (multiVoiceIndex < multiVoiceCount - 1) {
                    multiVoiceIndex++;
                    showAnswerPreparation();
                } else {
                    finishVoiceSection();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    // 显示考试提交面板
    private void showSubmitPanel() {
        // End of the chain that runs through items[5]. It hides the bottom label and switches to
        // the submit panel, which also hides the exam layout, then reports duration to
        // activity.onExamFinished.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.bottomLabelView.setVisibility(View.GONE);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        currentPanel = submitPanel;
        switchPanel();
        activity.onExamFinished(duration);
    }

    // 答题准备
    private void showAnswerPreparation() {
        // Five-second pause under E01_S02_DATIZHUNBEI. Its end calls showQuestionPrompt for the
        // advanced sub-question, without the multiVoiceIndex reset that the preview key triggers.
        showCountdownTotal(5, "countdown_msg_e01_s02_datizhunbei");
        startCountDown(5, "countdown_msg_e01_s02_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
    }

    // 开始回答
    private void startTopicRecording() {
        // Starts the topic recording for items[5] question multiVoiceIndex, using its cue_info[0].
        // The timer is 30 seconds for the first question and 60 for later ones, the same split as
        // showSection6PrepareTime; E06_S01_01_LUYIN ends in stopRecordingAndAdvance. Example:
        // index 0 gives 30 seconds, index 1 gives 60.
        try {
            String rightAnswer = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(5)
                    .optJSONArray("item_test")
                    .optJSONObject(multiVoiceIndex)
                    .optJSONArray("cue_info")
                    .optString(0);
            String type = "1";
            try {
                type = extraInfo.optJSONArray("items")
                        .optJSONObject(5)
                        .optString("item_score_type");
            } catch (Exception e) {

            }
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 快速问答】 <<<  ");
            iseEngine = activity.startRecording("06", bookId, recordId, "6", "1", (multiVoiceIndex + 1) + "", rightAnswer, "topic", rightAnswer, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        startCountDown(multiVoiceIndex > 0 ? 60 : 30, "countdown_msg_e06_s01_01_luyin");
    }

    /**
     * Only forwards to the items[1] intro.
     */
    private void finishVoiceSection() {
        playSection1Audio();
    }

    // 准备录音
    private void prepareRecording3() {
        // Reached when the items[5] preparation timer ends. It presets the labels to 30 seconds
        // and plays the begin tone; the completion calls startTopicRecording, whose timer sets the
        // real 30 or 60.
        AppLogger.error(logTag, " === exam 6 - 1 - 准备录音 === ");
        showCountdownTotal(30, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startTopicRecording();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }


    // 测试部分的欢迎页
    public static final String STEP_WELCOM = "step_welcom";
    /**
     * REC_PRESET_STUDENTNO and REC_PRESET_TIME fill the fourth and fifth places of
     * activity.startRecording in startReadingRecording; other recordings pass literals there. The
     * COUNTDOWN_MSG keys below name the timer that just ended and are compared by string content.
     * Several methods pass the same text as a literal, so each constant and its literals must stay
     * equal.
     */
    private static final String REC_PRESET_STUDENTNO = "2";
    private static final String REC_PRESET_TIME = "1";
    private static final String COUNTDOWN_MSG_PLEASE_WAIT = "countdown_mseg_please_wait";
    public static final String COUNTDOWN_MSG_E01_S01_READY = "countdown_msg_e01_s01_ready";
    public static final String COUNTDOWN_MSG_E01_S01_RESET = "countdown_msg_e01_s01_reset";
    public static final String COUNTDOWN_MSG_E01_S01_DATIZHUNBEI = "countdown_msg_e01_s01_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S01_01_LUYIN = "countdown_msg_e01_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E01_S01_02_DATIZHUNBEI = "countdown_msg_e01_s01_02_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S01_03_LUYIN = "countdown_msg_e01_s01_03_luyin";
    public static final String COUNTDOWN_MSG_E02_S01_RESET = "countdown_msg_e02_s01_reset";
    public static final String COUNTDOWN_MSG_E02_S01_01_LUYIN = "countdown_msg_e02_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E02_S01_02_DENGKAISHI = "countdown_msg_e02_s01_02_dengkaishi";
    public static final String COUNTDOWN_MSG_E02_S01_READY = "countdown_msg_e02_s01_ready";
    public static final String COUNTDOWN_MSG_E02_S01_04_DATIZHUNBEI = "countdown_msg_e02_s01_04_datizhunbei";
    public static final String COUNTDOWN_MSG_E02_S01_05_LUYIN = "countdown_msg_e02_s01_05_luyin";
    public static final String COUNTDOWN_MSG_E03_S01_RESET = "countdown_msg_e03_s01_reset";
    public static final String COUNTDOWN_MSG_E03_S01_01_LUYIN = "countdown_msg_e03_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E03_S01_03_DATIZHUNBEI = "countdown_msg_e03_s01_03_datizhunbei";
    public static final String COUNTDOWN_MSG_E03_S01_04_LUYIN = "countdown_msg_e03_s01_04_luyin";
    public static final String COUNTDOWN_MSG_E04_S01_RESET = "countdown_msg_e04_s01_reset";
    public static final String COUNTDOWN_MSG_E04_S01_01_LUYIN = "countdown_msg_e04_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E04_S01_02_DATIZHUNBEI = "countdown_msg_e04_s01_02_datizhunbei";
    public static final String COUNTDOWN_MSG_E04_S01_03_LUYIN = "countdown_msg_e04_s01_03_luyin";
    public static final String COUNTDOWN_MSG_E04_S01_FINISH = "countdown_msg_e04_s01_finish";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_01 = "countdown_msg_e04_s01_pictures_01";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_02 = "countdown_msg_e04_s01_pictures_02";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_03 = "countdown_msg_e04_s01_pictures_03";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_04 = "countdown_msg_e04_s01_pictures_04";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_FINISH = "countdown_msg_e04_s01_pictures_finish";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_ALL = "countdown_msg_e04_s01_pictures_all";
    public static final String COUNTDOWN_MSG_E05_S01_RESET = "countdown_msg_e05_s01_reset";
    public static final String COUNTDOWN_MSG_E05_S01_01_LUYIN = "countdown_msg_e05_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E06_S01_READY = "countdown_msg_e06_s01_ready";
    public static final String COUNTDOWN_MSG_E06_S01_01_LUYIN = "countdown_msg_e06_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E01_S02_DATIZHUNBEI = "countdown_msg_e01_s02_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S02_02_DATIZHUNBEI = "countdown_msg_e01_s02_02_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S02_03_LUYIN = "countdown_msg_e01_s02_03_luyin";
    private static final String AUDIO_REC_END = "oralsimu_rec_end.mp3";
    /**
     * Evaluation type passed for the items[1] read-aloud recording in startReadingRecording.
     */
    private static final String EVAL_TYPE_ALOUD = "read_chapter";


    /**
     * 当前页面
     */


    /**
     * 是否从历史记录进入
     */

    /**
     * 评分界面 分析按钮 使用的 requestId
     */


    private void sendE02ResetMessage() {
        // Ends the items[1] read-aloud part with the 10-second E02_S01_RESET pause, which leads to
        // playSpeakingCommand.
        showPrepareCountdown(COUNTDOWN_MSG_E02_S01_RESET);
    }

    private void stopRecordingAndAdvance() {
        // Runs when the items[5] topic recording ends. The index is advanced before the check. A
        // further question gets fileIndex 0 and its prompts from playSection6Prompts; after the
        // last, both indexes are cleared and showSubmitPanel ends the exam. Example: two questions
        // give index 1 (next question), then 2 (end).
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio(AUDIO_REC_END, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                multiVoiceIndex++;
                if (multiVoiceIndex < multiVoiceCount) {
                    fileIndex = 0;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    playSection6Prompts();
                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    showSubmitPanel();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }

    private void startReadingRecording() {
        // Starts the items[1] read-aloud recording for sub-question multiVoiceIndex, using
        // cue_info[multiVoiceIndex] of items[1].item_test[0] with a "[content]" line prefixed in
        // the first text argument. The 30-second E02_S01_01_LUYIN timer ends in
        // stopRecordingPrompt.
        try {
            String question = extraInfo.optJSONArray("items")
                    .optJSONObject(1)
                    .optJSONArray("item_test")
                    .optJSONObject(0)
                    .optJSONArray("cue_info")
                    .optString(multiVoiceIndex);

            String type = "1";
            try {
                type = extraInfo.optJSONArray("items")
                        .optJSONObject(1)
                        .optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 朗读句子】 <<<  ");
            iseEngine = activity.startRecording("02", bookId, recordId, REC_PRESET_STUDENTNO, REC_PRESET_TIME, (multiVoiceIndex + 1) + "", "[content]\n" + question, EVAL_TYPE_ALOUD, question, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        startCountDown(30, COUNTDOWN_MSG_E02_S01_01_LUYIN);
    }

    private void showQuestionAndPlayAudio() {
        // Question preview for items[5], reached from playSection6Command with both indexes at 0.
        // It lists every small_stem of every items[5] question and plays the main_stem files one
        // per call. Only files of type 7 with a url are played here, not type 4 as in the intros.
        // After the last file both indexes are 0 and playSection6Prompts starts the first
        // question.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_reading_question);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String question = "";

                    JSONArray questionNodes = extraInfo.optJSONArray("items").optJSONObject(5).optJSONArray("item_test");
                    // multiVoiceCount becomes the items[5] question count, the same value that
                    // playSection6Prompts writes.
                    multiVoiceCount = questionNodes.length();
                    for (int i = 0; i < questionNodes.length(); i++) {
                        int smallStemCount = questionNodes.optJSONObject(i).optJSONArray("small_stem").length();

                        for (int j = 0; j < smallStemCount; j++) {
                            String smallStem = questionNodes.optJSONObject(i)
                                    .optJSONArray("small_stem")
                                    .optString(j);
                            question = question + smallStem + "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(question, 0));
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            AppLogger.info(logTag, " >>> play 6 - Local - Audio(Speaking read subject) <<< ");
            int mediaArrSize = extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optJSONArray("files").length();
            int type = extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String url = extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            if (type == 7 && !TextUtils.isEmpty(url)) {
                int finalMediaCount = mediaArrSize;
                playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        fileIndex++;
                        if (fileIndex <= finalMediaCount - 1) {
                            showQuestionAndPlayAudio();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;

                            playSection6Prompts();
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
                if (fileIndex <= mediaArrSize - 1) {
                    showQuestionAndPlayAudio();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;

                    playSection6Prompts();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * Opens the score panel for a finished exam. A call whose examSerialNo differs from this
     * fragment's is logged and ignored. Otherwise the requestId is kept for the score buttons,
     * showScoreDetails runs on the UI thread, and the score panel becomes current, which hides the
     * exam layout.
     */
    public void onExamFinished(long examSerialNo, String requestId) {
        AppLogger.info("WebSocket_Result", "\n");
        AppLogger.info("WebSocket_Result", "==== exam_finish ====");
        AppLogger.logVvp("【中考模拟】==== exam_finish ====");

        if (examSerialNo != this.examSerialNo) {
            AppLogger.logVvp("【中考模拟】exam_finish err: " + "this.examSerialNo=[" + this.examSerialNo + "], examSerialNo=[" + examSerialNo + "]," + "requestId=[" + requestId + "]");
            return;
        }

        currentAudioUrl = requestId;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showScoreDetails();
            }
        });

        currentPanel = scorePanel;
        switchPanel();
    }

    /**
     * Dispatches a finished countdown by its key; each case starts the step that follows that
     * timer, and unknown keys do nothing. The circle progress is reset to 0 first, so the next
     * step starts with an empty circle.
     */
    @Override
    protected void onCountdownFinished(String message) {
        super.onCountdownFinished(message);
        countdownCircle.setProgress(0);

        switch (message) {
            case COUNTDOWN_MSG_E06_S01_READY:
                prepareRecording3();
                break;
            case COUNTDOWN_MSG_E06_S01_01_LUYIN:
                stopRecordingAndAdvance();
                break;
            case COUNTDOWN_MSG_E01_S01_READY:
                prepareSection1Recording();
                break;
            case COUNTDOWN_MSG_E01_S01_RESET:
                playSpeakingSection();
                break;
            // No break: after resetting multiVoiceIndex to 0 this case falls through into the next
            // one, so both messages end in start_sec_01_ready_time(). Adding a break here would skip
            // that call.
            case COUNTDOWN_MSG_E01_S01_02_DATIZHUNBEI:
                multiVoiceIndex = 0;
            case COUNTDOWN_MSG_E01_S01_DATIZHUNBEI:
                start_sec_01_ready_time();
                break;
            case COUNTDOWN_MSG_E01_S01_01_LUYIN:
                finishSection1Recording();
                break;
            case COUNTDOWN_MSG_E01_S01_03_LUYIN:
                stopRecording();
                break;
            case COUNTDOWN_MSG_E01_S02_02_DATIZHUNBEI:
                // No break here either: the E01_S02 preview key resets multiVoiceIndex to 0 and
                // continues into showQuestionPrompt, which the E01_S02 answer-preparation key
                // calls on its own.
                multiVoiceIndex = 0;
            case COUNTDOWN_MSG_E01_S02_DATIZHUNBEI:
                showQuestionPrompt();
                break;
            case COUNTDOWN_MSG_E01_S02_03_LUYIN:
                stopAndAdvance();
                break;
            case COUNTDOWN_MSG_E02_S01_RESET:
                playSpeakingCommand();
                break;
            case COUNTDOWN_MSG_E02_S01_READY:
                playRecordBeginPrompt();
                break;
            case COUNTDOWN_MSG_E02_S01_01_LUYIN:
                stopRecordingPrompt();
                break;
            case COUNTDOWN_MSG_E02_S01_02_DENGKAISHI:
                // The index is reset before playQuestionAudio(), which reads question
                // multiVoiceIndex of items[1].
                multiVoiceIndex = 0;
                playQuestionAudio();
                break;
            case COUNTDOWN_MSG_E02_S01_04_DATIZHUNBEI:
                playRecordBeginCue();
                break;
            case COUNTDOWN_MSG_E02_S01_05_LUYIN:
                onRecordingStopped();
                break;
            case COUNTDOWN_MSG_E03_S01_RESET:
                playSpeakingSection2();
                break;
            case COUNTDOWN_MSG_E03_S01_01_LUYIN:
                stopRecordingAndContinue();
                break;
            case COUNTDOWN_MSG_E03_S01_03_DATIZHUNBEI:
                startRecordingCue();
                break;
            case COUNTDOWN_MSG_E03_S01_04_LUYIN:
                playRecordEndAudio();
                break;
            case COUNTDOWN_MSG_E04_S01_RESET:
                playSpeakingIntro();
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_01:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_01);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_02:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_02);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_03:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_03);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_04:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_04);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_FINISH:
                prepareExam4Recording();
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_ALL:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_ALL);
                break;
            case COUNTDOWN_MSG_E04_S01_01_LUYIN:
                finishExam4Recording();
                break;
            case COUNTDOWN_MSG_E04_S01_FINISH:
                showOverviewPreview(true);
                break;
            case COUNTDOWN_MSG_E04_S01_02_DATIZHUNBEI:
                start_sec_04_record_intro();
                break;
            case COUNTDOWN_MSG_E04_S01_03_LUYIN:
                finishSectionWithEndTone();
                break;
            case COUNTDOWN_MSG_E05_S01_RESET:
                // playSection6Command reads the main_stem file at fileIndex. The last
                // playQuestionAudio(true) of the items[4] part leaves fileIndex at that question's
                // file count, so it is reset here first.
                fileIndex = 0;
                playSection6Command();
                break;
            case COUNTDOWN_MSG_E05_S01_01_LUYIN:
                stopRecording2();
                break;
            case COUNTDOWN_MSG_PLEASE_WAIT:
                playQuestionAudioTwice();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the labels on each tick from the base class's static totalSeconds and tickCount;
     * nothing happens while totalSeconds is 0 or less. Example: totalSeconds 10 and tickCount 3
     * show 8 in the single label and 3/10 in the combined one. The keys listed in the switch
     * return before the circle progress is set, and every other key fills the circle tick by tick.
     */
    @Override
    protected void onCountdownTick(long millisUntilFinished, String message) {
        super.onCountdownTick(millisUntilFinished, message);
        if (OralSimuBaseFragment.totalSeconds <= 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setText((OralSimuBaseFragment.totalSeconds - OralSimuBaseFragment.tickCount + 1) + "");
                countdownLabelAll.setText(OralSimuBaseFragment.tickCount + "/" + OralSimuBaseFragment.totalSeconds);
            }
        });

        switch (message) {
            case COUNTDOWN_MSG_E02_S01_02_DENGKAISHI:
            case COUNTDOWN_MSG_E03_S01_RESET:
            case COUNTDOWN_MSG_E04_S01_02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E03_S01_03_DATIZHUNBEI:
            case COUNTDOWN_MSG_E02_S01_04_DATIZHUNBEI:
            case COUNTDOWN_MSG_E05_S01_RESET:
            case COUNTDOWN_MSG_E01_S02_02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E01_S01_02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E02_S01_RESET:
            case COUNTDOWN_MSG_E01_S02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E04_S01_RESET:
            case COUNTDOWN_MSG_E01_S01_DATIZHUNBEI:
            case COUNTDOWN_MSG_PLEASE_WAIT:
            case COUNTDOWN_MSG_E01_S01_RESET:
                return;
            default:
        }
        countdownCircle.setProgress(OralSimuBaseFragment.tickCount);
    }

    /**
     * Only presets the labels to secondSum and 0/secondSum; no timer starts. Steps use it while a
     * prompt plays and leave the clock to a later startCountDown.
     */
    protected void showCountdownTotal(int secondSum, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setText(secondSum + "");
                countdownLabelAll.setText("0/" + secondSum);
            }
        });
    }

    /**
     * Registers the four panels for switchPanel. onViewCreated calls it once the views are bound,
     * before any step runs.
     */
    public void initExamPanels() {
        AppLogger.logVvp("【中考模拟】==== initExamPanels ====");
        panels.add(examWelcomePanel);
        panels.add(examPanel);
        panels.add(submitPanel);
        panels.add(scorePanel);
    }

    /**
     * Stores the host activity that the steps use for the bottom bar, recording, playback and
     * UI-thread posting.
     */
    public void setActivity(OralSimuActivity activity1) {
        this.activity = activity1;
    }

    /**
     * Sets the same flag as the is_from_history argument; onViewCreated overwrites it when
     * arguments are present.
     */
    public void setFromHistory(boolean v) {
        this.examStarted = v;
    }

    /**
     * Starts the base class timer and prepares the display. The five RESET keys put the circle in
     * its non-counting-down mode, and every other key in counting-down mode. Each call adds its
     * seconds to activity.timeConsuming, pauses included, and gives the circle one segment per
     * second, so a 60-second timer draws 60 segments.
     */
    @Override
    protected void startCountDown(final int seconds, String message) {
        AppLogger.error(logTag, " >>> startCountDown <<<  time== " + seconds + " message== " + message);
        super.startCountDown(seconds, message);
        switch (message) {
            case COUNTDOWN_MSG_E02_S01_RESET:
            case COUNTDOWN_MSG_E01_S01_RESET:
            case COUNTDOWN_MSG_E04_S01_RESET:
            case COUNTDOWN_MSG_E03_S01_RESET:
            case COUNTDOWN_MSG_E05_S01_RESET:
                countdownCircle.setCountingDown(false);
                break;
            default:
                countdownCircle.setCountingDown(true);
                break;
        }
        activity.timeConsuming += seconds;
        countdownCircle.setSegmentCount(seconds);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setText(seconds + "");
                countdownLabelAll.setText("0/" + seconds);
            }
        });
    }

    /**
     * Asks the activity to prepare for exit and then performs its back action. Every playback
     * error and many JSON failures in the steps end here.
     */
    protected void exitExam() {
        activity.prepareExit();
        activity.onBackPressed();
    }

    /**
     * Inflates the exam layout and binds the views with ButterKnife, keeping the unbinder in the
     * base class field. A clickable root consumes touches, so they do not reach views behind the
     * fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_oralsimu_exam, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        rootView.setClickable(true);
        return rootView;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each score row button broadcasts the same action, carrying its row number from 1 to 6 and
     * the requestId that onExamFinished stored.
     */
    @OnClick({R.id.scoreDetailExam01ShowBtn})
    public void scoreDetailExam01ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 1);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam02ShowBtn})
    public void scoreDetailExam02ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 2);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam03ShowBtn})
    public void scoreDetailExam03ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 3);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam04ShowBtn})
    public void scoreDetailExam04ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 4);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    /**
     * Row five is visible only when showScoreDetails took the isType44 branch.
     */
    @OnClick({R.id.scoreDetailExam05ShowBtn})
    public void scoreDetailExam05ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 5);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    /**
     * Row six is visible only when showScoreDetails took the isType44 branch.
     */
    @OnClick({R.id.scoreDetailExam06ShowBtn})
    public void scoreDetailExam06ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 6);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    /**
     * Reads the history flag and requestId from the arguments and registers the panels. It then
     * either starts the welcome step or, for a history entry, calls onExamFinished with this
     * fragment's own serial number, so the serial check passes and the score panel opens for
     * requestId.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        String requestId = null;
        if (bundle != null) {
            // newHistoryInstance always stores this key as a Boolean, so the cast and unboxing
            // find a value.
            this.examStarted = (Boolean) bundle.getSerializable("is_from_history");
            requestId = bundle.getString("requestId");
        }

        initExamPanels();

        if (!this.examStarted) { // 新开始考试时显示欢迎页
            onStepChanged(STEP_WELCOM);
        } else { // 从历史记录进入时直接显示评分
            onExamFinished(this.examSerialNo, requestId);
        }

    }
}
