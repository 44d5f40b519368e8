package com.bravano.vvportal.exam.oralsimu;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;

import p0.HtmlText;

import app.bookview.TypeChecks;

import app.log.AppLogger;

public class OralSimuExamFragment extends OralSimuBaseFragment {

    private IflytekIse iseEngine;              // iFlytek ISE evaluation session started for the current recording

    /**
     * Index of the current playback or answer within a repeated step; it is only meaningful while
     * it stays below multiVoiceCount.
     */
    private static int multiVoiceIndex = 0;
    /**
     * Number of times the current step repeats; 0 until the intro audio sets it, so with the
     * starting values the check in stopRecordingAndContinue goes straight to resetExam.
     */
    private static int multiVoiceCount = 0;

    // =========================================================================================
    // PRIVATE HELPER METHODS
    // =========================================================================================

    /**
     * 停止录音然后放停止提示音并继续下一个环节
     */
    private void stopRecordingAndContinue() {
        // The evaluation is stopped before the end tone so that the recording does not capture the
        // tone itself.
        activity.stopEvaluation(iseEngine);
        // View changes are posted to the UI thread because this method can be reached from media
        // player or countdown callbacks that run on other threads.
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

        // The next step only starts when the end tone completes; an error from the player leaves
        // the exam instead of continuing.
        playAudio("oralsimu_rec_end.mp3",
                new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // multiVoiceIndex and multiVoiceCount are static, so they are shared by
                        // every instance of this fragment and survive it being recreated;
                        // whichever flow last set them decides whether this branch repeats or ends
                        // the round.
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
                        // Returning true marks the error as handled, so the player does not also
                        // call the completion listener and start the next step.
                        return true;
                    }
                });
    }

    // =========================================================================================
    // BINDING VIEWS
    // =========================================================================================

    @BindView(R.id.countdown_icon) ImageView countdownIcon;
    @BindView(R.id.countdown_label_single) TextView countdownLabelSingle;
    @BindView(R.id.countdown_label_all) TextView countdownLabelAll;


    @BindView(R.id.exam_section_title) TextView examSectionTitle;
    @BindView(R.id.exam_section_comment) TextView examSectionComment;
    @BindView(R.id.exam_question) TextView examQuestion;
    @BindView(R.id.exam_question_img) WebView examQuestionImg;


    @BindView(R.id.score) TextView scoreText;
    @BindView(R.id.score_detail_part01_title) TextView scoreDetailExamPart01Title;
    @BindView(R.id.score_detail_part02_title) TextView scoreDetailExamPart02Title;


    @BindView(R.id.score_detail_exam01_title) TextView scoreDetailExam01Title;
    @BindView(R.id.score_detail_exam02_title) TextView scoreDetailExam02Title;
    @BindView(R.id.score_detail_exam03_title) TextView scoreDetailExam03Title;
    @BindView(R.id.score_detail_exam04_title) TextView scoreDetailExam04Title;
    @BindView(R.id.score_detail_exam05_title) TextView scoreDetailExam05Title;
    @BindView(R.id.score_detail_exam06_title) TextView scoreDetailExam06Title;

    @BindView(R.id.score_detail_exam01_point) TextView scoreDetailExam01Point;
    @BindView(R.id.score_detail_exam02_point) TextView scoreDetailExam02Point;
    @BindView(R.id.score_detail_exam03_point) TextView scoreDetailExam03Point;
    @BindView(R.id.score_detail_exam04_point) TextView scoreDetailExam04Point;
    @BindView(R.id.score_detail_exam05_point) TextView scoreDetailExam05Point;
    @BindView(R.id.score_detail_exam06_point) TextView scoreDetailExam06Point;

    @BindView(R.id.score_detail_exam05) ConstraintLayout scoreDetailExam05;
    @BindView(R.id.score_detail_exam06) ConstraintLayout scoreDetailExam06;

    /**
     * 显示分数详细
     */
    private void showScoreDetails() {
        // Any failure while reading the item list, such as fewer items than this layout expects,
        // is caught here, and the score screen is left partly filled.
        try {

            // The type 44 exam shows six items in two parts and reads the "full" totals and
            // scores; every other type shows only the first four items with the plain scores.
            if(TypeChecks.isType44(activity.getExamType())){

                scoreDetailExamPart01Title.setVisibility(View.VISIBLE);
                scoreDetailExamPart02Title.setVisibility(View.VISIBLE);
                scoreDetailExam05.setVisibility(View.VISIBLE);
                scoreDetailExam06.setVisibility(View.VISIBLE);

                // Appending an empty string turns the numeric score into text; passing a bare int
                // to setText would be taken as a string resource id.
                scoreText.setText(activity.getFullTotalScore()+"");

                AppLogger.verbose("考试成绩 Show", " ============================= ");
                AppLogger.verbose("考试成绩 Show", " 总分 == " + activity.getFullTotalScore());

                // Item titles are taken by position from extraInfo "items", so the server order
                // has to match the order of the rows on screen.
                scoreDetailExam01Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));
                scoreDetailExam01Point.setText(activity.getFullItem1Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第一题 == " + activity.getFullItem1Score());

                scoreDetailExam02Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optString("item_name"), 0));
                // Items 2, 5 and 6 use the same getters in both branches, while items 1, 3 and 4
                // and the total switch to their full variants.
                scoreDetailExam02Point.setText(activity.getItem2Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第二题 == " + activity.getItem2Score());

                scoreDetailExam03Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optString("item_name"), 0));
                scoreDetailExam03Point.setText(activity.getFullItem3Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第三题 == " + activity.getFullItem3Score());

                scoreDetailExam04Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optString("item_name"), 0));
                scoreDetailExam04Point.setText(activity.getFullItem4Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第四题 == " + activity.getFullItem4Score());

                scoreDetailExam05Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(4).optString("item_name"), 0));
                scoreDetailExam05Point.setText(activity.getItem5Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第五题 == " + activity.getItem5Score());

                scoreDetailExam06Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(5).optString("item_name"), 0));
                scoreDetailExam06Point.setText(activity.getItem6Score() + " 分");
                AppLogger.verbose("考试成绩 Show", " 第五题 == " + activity.getItem6Score());

            }else{

                scoreDetailExamPart01Title.setVisibility(View.GONE);
                scoreDetailExamPart02Title.setVisibility(View.GONE);
                // Rows 5 and 6 and both part headers are hidden for the four item layout so that
                // no empty rows are left on screen.
                scoreDetailExam05.setVisibility(View.GONE);
                scoreDetailExam06.setVisibility(View.GONE);

                scoreText.setText(activity.getTotalScore()+"");

                Log.e("中考模拟——Bug", " ============================= ");
                Log.e("中考模拟——Bug", " 总分 == " +  activity.getTotalScore());

                scoreDetailExam01Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));
                scoreDetailExam01Point.setText(activity.getItem1Score() + " 分");
                Log.e("中考模拟——Bug", " 第一题 == " + activity.getItem1Score());

                scoreDetailExam02Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optString("item_name"), 0));
                scoreDetailExam02Point.setText(activity.getItem2Score() + " 分");
                Log.e("中考模拟——Bug", " 第二题 == " + activity.getItem2Score());

                scoreDetailExam03Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optString("item_name"), 0));
                scoreDetailExam03Point.setText(activity.getItem3Score() + " 分");
                Log.e("中考模拟——Bug", " 第三题 == " + activity.getItem3Score());

                scoreDetailExam04Title.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optString("item_name"), 0));
                scoreDetailExam04Point.setText(activity.getItem4Score() + " 分");
                Log.e("中考模拟——Bug", " 第四题 == " + activity.getItem4Score());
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
                    // The section title and the main stem both come from item index 2, the third
                    // item, which this fragment handles.
                    examSectionTitle.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optString("item_name"), 0));
                    examSectionComment.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Comment 02 " + extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"));
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optJSONObject("main_stem").optString("content"), 0));
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                    String questionHtml = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content");
                    // The question HTML is loaded with a null base URL, so it can only use
                    // absolute links for images or styles.
                    examQuestionImg.loadDataWithBaseURL(null, questionHtml, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // The intro audio is the first file of the main stem of item 2; if any level is
            // missing the optional getters return null, the resulting NullPointerException is
            // caught below, and the exam is left.
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(2).optJSONObject("main_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam03_section_01_01 audioUrl=" + audioUrl);
            // 播放语音
            playNoticeAudio(audioUrl,
                    new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The question audio is played twice
                            multiVoiceIndex = 0;
                            // With a count of 2 the question audio plays for index 0 and then once
                            // more for index 1; the check index < count - 1 is what allows exactly
                            // one repeat.
                            multiVoiceCount = 2;
                            playQuestionAudio();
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
            // Without this audio the flow has no next step, so the exam is exited rather than left
            // waiting.
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * 播放问题音频
     */
    private void playQuestionAudio() {
        // Change layout
        activity.runOnUiThread(new Runnable() {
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
            // The question audio is the first file of the big stem of the first test in item 2,
            // the same node whose HTML is shown as the question.
            audioUrl = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam02_section_01_02 audioUrl=" + audioUrl);
            // 播放语音
            playNoticeAudio(audioUrl,
                    new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On the first pass (index 0, count 2) the index moves to 1 and the
                            // wait screen is shown; on the second pass (index 1) the check fails
                            // and answer preparation starts instead.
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
        // The total countdown is shown while the start tone plays, but recording and its own 60
        // second countdown only begin once the tone has finished.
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
                        // Recording starts only after the start tone completes, so the tone is not
                        // part of the evaluated audio.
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
            // Defaults to "1", but optString returns an empty string rather than throwing when the
            // key is absent, so the default is only kept if reading the item itself fails.
            String total_score="1";
            try{
                total_score = extraInfo.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            }catch (Exception e){
            }

            // If starting the evaluation throws, iseEngine keeps its previous value, while the
            // layout and countdown below still run as if recording had started.
            iseEngine = activity.startEvaluation(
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
        activity.stopEvaluation(iseEngine);
        // Change layout
        activity.runOnUiThread(new Runnable() {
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
        proceedAfterRecording();
    }

}
