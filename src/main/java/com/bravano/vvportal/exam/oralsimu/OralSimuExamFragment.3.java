package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;

import java.util.ArrayList;

import org.json.JSONArray;

import html.HtmlText;

import app.bookview.TypeChecks;

import app.log.AppLogger;

public class OralSimuExamFragment extends OralSimuBaseFragment {
    // 控制播放文件、录音使用
    private static int multiVoiceCount;
    private static int multiVoiceIndex;
    // 控制播放文件使用
    private static int fileIndex;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.exam_section_title)
    TextView examSectionTitle;
    @BindView(R.id.exam_section_comment)
    TextView examSectionComment;
    @BindView(R.id.exam_question_img)
    WebView examQuestionImg;
    @BindView(R.id.exam_question)
    TextView examQuestion;
    @BindView(R.id.countdown_icon)
    ImageView countdownIcon;
    @BindView(R.id.countdown_label_all)
    TextView countdownLabelAll;
    @BindView(R.id.countdown_label_single)
    TextView countdownLabelSingle;
    @BindView(R.id.please_view)
    TextView pleaseView;
    @BindView(R.id.exam_welcom_title)
    TextView examWelcomTitle;
    @BindView(R.id.exam_welcom_title_sub)
    TextView examWelcomTitleSub;
    @BindView(R.id.ll)
    ConstraintLayout examRelease;
    @BindView(R.id.continue_constraint)
    ConstraintLayout examTitleBgView;
    @BindView(R.id.score_panel)
    ConstraintLayout scorePanel;
    @BindView(R.id.submit_panel)
    ConstraintLayout submitPanel;
    private ArrayList<ConstraintLayout> panels = new ArrayList<>();
    private ConstraintLayout currentPanel;

    private String currentStep;
    private IflytekIse iseEngine;

    /**
     * 录音结束：停止评测，进入下一题或结束本部分
     */
    private void onRecordingStopped() {
        // 停止评估
        activity.stopEvaluation(iseEngine);

        // The UI is restored to the "listen to instructions" state while the end tone plays. This
        // disables the volume button and hides the seek bar.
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
        // The end tone finishes before the decision on the next question is made, and a playback
        // error ends the exam.
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLogger.logVvp("【中考模拟】exam01_section01_03_luyin_rec_end multiVoiceIndex=" + multiVoiceIndex + ", multiVoiceTotal=" + multiVoiceCount);
                // multiVoiceIndex is zero-based and multiVoiceCount is the item_test length, so
                // the next question is played only while another one remains. With 3 questions,
                // indices 0 and 1 advance, and index 2 ends the section.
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

    private void finishAudioSection() {
        finishSection1();
    }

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
                    examSectionTitle.setText(HtmlText.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);//加粗

                    examSectionComment.setVisibility(View.VISIBLE);
                    // The section comment is the content of items[1].main_stem. Any missing level
                    // throws, and the catch only logs it, so the view keeps its previous text.
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optString("content"), 0));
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

            // If items, index 1, main_stem or files is missing, a null pointer exception occurs
            // here. The catch below then leaves the exam.
            final int fileCount = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").length();
            int fileType = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            if (fileType == 4 && !com.stkouyu.util.httputil.TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;

                        // fileIndex has already been incremented here. With 2 files, index 1
                        // repeats the method for the second file and index 2 ends the loop.
                        if (fileIndex <= fileCount - 1) {
                            // This recursion runs once per file of items[1].main_stem. It redraws
                            // the speaking header each time and then plays the file at the new
                            // fileIndex.
                            playSpeakingSection();
                        } else {
                            // Both counters go back to 0 before the prepare step, because the next
                            // section reads them from question 0 and file 0.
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
                // Entries that are not type 4 or that have an empty url are skipped, but they
                // still advance fileIndex, so the walk through main_stem files always moves on.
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
        AppLogger.error(logTag, " === exam 3 - 1 - 准备录音 === ");

        // The preparation countdown lasts 5 seconds. The question text is drawn on the UI thread
        // while the start tone begins playing.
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
                // multiVoiceCount is refreshed from the data each time the question is drawn.
                // onRecordingStopped relies on this value to decide whether another question
                // follows.
                multiVoiceCount = question.length();

                // One line is written per question in item_test. Only the current question shows
                // its small_stem lines, and every other question adds a blank line, so the current
                // text keeps its vertical position. With 3 questions at index 1 the result is
                // "<br/>", then stem lines each followed by "<br/>", then "<br/>".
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

                examQuestion.setText(HtmlText.fromHtml(s, 0));

                examQuestion.setTextColor(Color.parseColor("#ff333333"));
                AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                examQuestionImg.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });

        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        // Recording starts only after the start tone has finished playing. This keeps the tone out
        // of the recorded audio.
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
            // The reference text given to the evaluator is the first cue_info entry of the current
            // question. If that lookup fails, the catch leaves iseEngine unchanged, and the
            // countdown still starts.
            String contentText = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONArray("cue_info").optString(0);

            // 科大讯飞录音
            String item_score_type = "1";
            try {
                // 获取 “item_score_type” 字段
                item_score_type = extraInfo.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            } catch (Exception ignored) {
            }

            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 朗读句子】 <<<  ");
            // The question number passed in is one-based, multiVoiceIndex + 1. Index 0 is sent as
            // "1".
            iseEngine = activity.startEvaluation("03", bookId, recordId, "3", "1", (multiVoiceIndex + 1) + "", contentText, "simple_expression", contentText, item_score_type);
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

        // The recording window lasts 20 seconds.
        startCountDown(20, "countdown_msg_e03_s01_01_luyin");
    }

    /**
     * 切换到下一个步骤
     */
    private void switchStep() {
        String newStep = null;
        AppLogger.info("[高考模拟]", "bookType== " + examType);
        if (TypeChecks.isType44(examType)) {
            // For type 44 exams, only the welcome step has a successor. Every other step leaves
            // newStep null, and no change happens.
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

                // step_04 wraps back to the welcome step, so the non-44 sequence is a cycle.
                case "step_04":
                    newStep = "step_welcom";
                    break;
            }
        }

        // A step with no mapping produces no call, so the current step stays as it is.
        if (newStep != null) {
            onStepChanged(newStep);
        }
    }

    /**
     * 重头来过
     */
    private void resetExam() {
        showPrepareCountdown("countdown_msg_e03_s01_reset");
    }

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
                // The volume button is dimmed only when the current question index is 1. In every
                // case the button stays disabled.
                activity.bottomVolumeBtn.setAlpha(multiVoiceIndex == 1 ? 0.5F : 1.0F);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
    }

    private void showPrepareHint() {
        // In six-part mode the welcome titles are replaced. Otherwise the layout's text is kept.
        if (sixPartMode) {
            examWelcomTitle.setText(R.string.oralsimu_welcome_hight);
            examWelcomTitleSub.setText(R.string.oralsimu_welcome_sub_hight);
        }

        SpannableStringBuilder c = new SpannableStringBuilder("请考生做好 “听音” 和 “答题” 准备！");
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.argb(255, 255, 165, 30));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.argb(255, 255, 165, 30));
        // The span offsets are character indices into the fixed prompt string and mark the two
        // quoted words. Changing that text means these ranges must be recalculated.
        c.setSpan(colorSpan1, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        c.setSpan(colorSpan2, 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pleaseView.setText(c);
    }

    /**
     * 听指令读题，倒计时准备，开始播放音频
     */
    private void startReadyCountdown() {
        AppLogger.error(logTag, " ==== section 1 - 2 - 准备时间 ==== ");

        // The reading time lasts 20 seconds. The question's big_stem audio starts at the same time
        // and does not wait for the countdown.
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

                examQuestion.setText(HtmlText.fromHtml(s, 0));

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
            // url. Otherwise nothing is played and prepareRecording is never reached from this
            // path.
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
            }
        } catch (Exception e) {
            exitExam();
        }
    }

    private void switchPanel() {
        AppLogger.logVvp("【中考模拟】==== switcthPanel ====");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < panels.size(); i++) {
                    ConstraintLayout panel = panels.get(i);

                    // Null entries in panels are skipped, so panels that were never bound do not
                    // cause a failure.
                    if (panel != null) {
                        if (panel == currentPanel) {
                            panel.setVisibility(View.VISIBLE);

                            // When a score or submit panel is shown, the main exam layout is
                            // hidden as well. Showing any other panel does not make it visible
                            // again.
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

    public static OralSimuExamFragment newInstance() {
        return new OralSimuExamFragment();
    }

    public static OralSimuExamFragment newHistoryInstance(boolean isFromHistory, String recordId) {
        Bundle bundle = new Bundle();
        // isFromHistory is stored as a Serializable under "is_from_history", and the record id is
        // stored under "requestId".
        bundle.putSerializable("is_from_history", isFromHistory);
        bundle.putString("requestId", recordId);
        OralSimuExamFragment fragment = new OralSimuExamFragment();
        fragment.f5(bundle);
        return fragment;
    }
}
